/*
 * Menu bar UI delegate whose paint fills the whole bar with solid red, whether or not a background
 * colour has been set on the menu bar.
 */
package com.evbebex.FlatLookAndFeel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicMenuBarUI;

public class UpperMenuBarUI extends BasicMenuBarUI
{
	public static ComponentUI createUI( JComponent c )
	{
		return new UpperMenuBarUI();
	}

	/**
	 * The superclass paint is not called, so this red fill is all that this method draws for the
	 * bar.
	 */
	public void paint(Graphics g, JMenuBar menuBar)
	{
        int width = menuBar.getWidth();
        int height = menuBar.getHeight();

        
        if( menuBar.isBackgroundSet() )
        {
			Graphics2D g2d = (Graphics2D) g;
			g2d.setColor( Color.red );
			g2d.fillRect( 0, 0, width, height );
        }
		

		Graphics2D g2d = (Graphics2D) g;
		g2d.setColor( Color.red );
		g2d.fillRect( 0, 0, menuBar.getWidth(), menuBar.getHeight());

    }
}
