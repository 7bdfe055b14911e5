/*
 * Menu UI delegate that highlights top-level menus itself in update and hands the background of
 * nested menus to a shared painting helper.
 */
package com.evbebex.FlatLookAndFeel;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicMenuUI;

public class UpperMenuUI
	extends BasicMenuUI
{
	public static ComponentUI createUI( JComponent c )
	{
		return new UpperMenuUI();
	}

    public void update( Graphics g, JComponent c )
	{
		JMenu menu = (JMenu) c;

		// A top-level menu is made non-opaque and, when armed or selected, gets a rounded
		// focus-colour fill. The basic painting then runs on top of it. Nested menus lose their
		// border and their opacity instead.
		if( menu.isTopLevelMenu() ) 
        {
	        menu.setOpaque( false );

			ButtonModel model = menu.getModel();
	
		    if( model.isArmed()|| model.isSelected() )
			{
				g.setColor( UpperEssentialLookAndFeel.getFocusColor() );
				g.fillRoundRect( 1, 1, c.getWidth()-2, c.getHeight()-3, 2, 2 );
			}
		}
	    else
	    {
	        menuItem.setBorderPainted( false );
	        menuItem.setOpaque( false );
	    }

	    super.update( g, c );
	}

	/**
	 * Background and selection drawing are passed to the shared helper along with the requested
	 * colour.
	 */
	protected void paintBackground( Graphics g, JMenuItem menuItem, Color bgColor )
	{
		FlatPaintUtils.paintMenuItemSelection( g, menuItem, bgColor);
    }
}
