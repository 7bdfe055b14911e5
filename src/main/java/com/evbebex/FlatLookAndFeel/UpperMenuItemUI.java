/*
 * Menu item UI delegate that narrows the text-to-icon gap and draws its own background and
 * highlight. An item with an explicit background is filled with either the disabled control colour
 * or that background. An armed item, or a selected non-top-level menu, then gets focus-coloured
 * bands, a shadow outline and an icon from the UI defaults near its right edge.
 */
package com.evbebex.FlatLookAndFeel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicMenuItemUI;

public class UpperMenuItemUI
		extends BasicMenuItemUI
{
	public static ComponentUI createUI( JComponent c )
	{
		return new UpperMenuItemUI();
	}

	@Override
	protected void installDefaults()
	{
		super.installDefaults();
		// Set after the superclass defaults so this 3-pixel gap overrides whatever value they
		// installed.
		defaultTextIconGap = 3;
	}

	@Override
	protected void uninstallDefaults()
	{
		super.uninstallDefaults();
		// The item stays opaque after this delegate is removed.
		menuItem.setOpaque( true );
	}


	@Override
	public void paintBackground(Graphics g, JMenuItem item, Color bgColor)
	{
        ButtonModel model = menuItem.getModel();
	    Color oldColor = g.getColor();
	    int menuWidth = menuItem.getWidth();
	    int menuHeight = menuItem.getHeight();
		Color bc = item.getBackground();

		Graphics2D g2 = (Graphics2D) g;
		
		if( menuItem.isBackgroundSet() )
		{
		    if( !item.isEnabled() )
		    {
		        g.setColor( UpperEssentialLookAndFeel.getControlDisabled() );
		        g.fillRect( 0, 0, menuWidth, menuHeight );
		    }
		    else
		    {
				g2.setColor( bc );
				g2.fillRect( 0, 0, menuWidth, menuHeight );
		    }
		}
	    
	    // Dibujar el estilo de cada opcion de los menus
		if( ( menuItem instanceof JMenu && !( (JMenu)menuItem ).isTopLevelMenu() && model.isSelected() )|| model.isArmed())
		{
      		// The highlight is four bands, not a full fill: 6 px at the top, 5 at the bottom, 5 on
      		// the left and 14 on the right. For a 100x20 item, the interior from x 5 to 85 and y 6
      		// to 14 is left unpainted.
      		g2.setPaint( UpperEssentialLookAndFeel.getFocusColor() );
			g2.fillRect(0, 0, menuWidth, 6 );
			g2.fillRect(0, menuHeight-5, menuWidth, 5 );

			g2.fillRect(0, 0, 5, menuHeight );
			g2.fillRect(menuWidth-14, 0, 14, menuHeight );
			
			g2.setColor( UpperEssentialLookAndFeel.getControlShadow() );
			g2.drawRect( 0, 1, menuWidth-1, menuHeight-3 );
			
		    Icon icon =  UIManager.getIcon( "WarevalidPalomaIcon" );
		    // The icon sits 12 px from the right edge, inside the 14 px band, and is centred
		    // vertically by integer halving.
		    icon.paintIcon( item, g, menuWidth-12, ( menuHeight / 2 - icon.getIconHeight() / 2 ) );
		}
		
		//Vuelve a restablecer el color
		g.setColor( oldColor );
	}
}
