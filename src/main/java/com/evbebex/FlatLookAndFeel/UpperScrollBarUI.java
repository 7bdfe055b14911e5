package com.evbebex.FlatLookAndFeel;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalScrollBarUI;

/**
 * UI de las barras de scroll: el de Metal con el tumbador (ScrollBar.horizontalTumb o
 * ScrollBar.verticalTumb) centrado en el thumb cuando cabe.
 */
public class UpperScrollBarUI extends MetalScrollBarUI
{
	public static ComponentUI createUI( JComponent c )
	{
		return new UpperScrollBarUI();
	}

	protected void paintThumb( Graphics g, JComponent c, Rectangle thumbBounds )
	{
		super.paintThumb( g, c, thumbBounds );
		Icon tumb = UIManager.getIcon( scrollbar.getOrientation() == JScrollBar.HORIZONTAL ?
				"ScrollBar.horizontalTumb" : "ScrollBar.verticalTumb" );
		// The grip is drawn only if it fits in both directions; smaller thumbs show the plain
		// Metal thumb.
		if( tumb.getIconWidth() <= thumbBounds.width && tumb.getIconHeight() <= thumbBounds.height )
			tumb.paintIcon( c, g, thumbBounds.x + ( thumbBounds.width - tumb.getIconWidth() ) / 2,
					thumbBounds.y + ( thumbBounds.height - tumb.getIconHeight() ) / 2 );
	}
}
