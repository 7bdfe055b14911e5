/*
 * Swing UI delegate for internal frames that keeps the Metal behaviour but swaps in its own title
 * pane, its own border and a non-opaque frame.
 */
package com.evbebex.FlatLookAndFeel;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalInternalFrameUI;

public class UpperInternalFrameUI
    	extends MetalInternalFrameUI
{

	private UpperInternalFrameTitlePane titlePane;

	public UpperInternalFrameUI( JInternalFrame b )
	{
		super( b );
	}

    public static ComponentUI createUI( JComponent b )
	{
		return new UpperInternalFrameUI( ( JInternalFrame )b );
	}

    /**
     * The Metal setup runs first, but its pane is discarded and the custom title pane is returned
     * and kept in a field instead. Making the frame non-opaque and installing the custom border
     * happen here as side effects of building the north pane.
     */
    protected JComponent createNorthPane( JInternalFrame w )
	{
		super.createNorthPane( w );
		titlePane = new UpperInternalFrameTitlePane( w );
		w.setOpaque( false );
	    w.setBorder( new UpperBorders.UpperInternalFrameBorder() );
		return titlePane;
	}

    public void update( Graphics g, JComponent c )
	{
		// We don't want to do the logic that MetalInternalFrameUI does,
		// implement it in ancestor.
		paint( g, c );
	}
}
