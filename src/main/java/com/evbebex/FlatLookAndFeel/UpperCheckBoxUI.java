/*
 * Wraps the Metal check box icon so that, whenever the button's model is selected, the
 * CheckBox.iconTick image is painted centred over the box.
 */
package com.evbebex.FlatLookAndFeel;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalCheckBoxUI;

/**
 * UI de los check box: la caja de Metal, y CheckBox.iconTick encima cuando esta marcado.
 */
public class UpperCheckBoxUI extends MetalCheckBoxUI
{
	public static ComponentUI createUI( JComponent c )
	{
		return new UpperCheckBoxUI();
	}

	public void installDefaults( AbstractButton b )
	{
		super.installDefaults( b );
		// Keeps the box icon that super.installDefaults just installed, so the wrapper can
		// delegate to it; this must run after the super call.
		final Icon caja = icon;
		icon = new Icon()
		{
			public void paintIcon( Component c, Graphics g, int x, int y )
			{
				caja.paintIcon( c, g, x, y );
				if( ( (AbstractButton) c ).getModel().isSelected() )
				{
					Icon tick = UIManager.getIcon( "CheckBox.iconTick" );
					// Centres the tick on the box's size: for example, a 13-pixel box and a
					// 9-pixel tick give x + 2.
					tick.paintIcon( c, g, x + ( getIconWidth() - tick.getIconWidth() ) / 2,
							y + ( getIconHeight() - tick.getIconHeight() ) / 2 );
				}
			}

			public int getIconWidth()
			{
				return caja.getIconWidth();
			}

			public int getIconHeight()
			{
				return caja.getIconHeight();
			}
		};
	}
}
