package com.evbebex.FlatLookAndFeel;

import java.awt.Component;
import java.awt.Graphics;
import java.io.Serializable;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;

/**
 * Iconos dinamicos: leen sus imagenes de UIManager al pintarse, segun el estado del boton que los
 * pinta, por eso pueden crearse antes de que esten las imagenes en la tabla de defaults.
 */
public class UpperIconFactory
{
	/**** Base siempre, y la marca encima si el item esta seleccionado ****/
	public static Icon getCheckBoxMenuItemIcon()
	{
		return new BaseTickIcon( "MenuCheckBox.iconBase", "MenuCheckBox.iconTick" );
	}

	public static Icon getRadioButtonMenuItemIcon()
	{
		return new BaseTickIcon( "MenuRadioButton.iconBase", "MenuRadioButton.iconTick" );
	}

	public static Icon getFrameCloseIcon()
	{
		return new FrameButtonIcon( "InternalFrame.UpperCloseIcon" );
	}

	/**** El de restaurar una frame maximizada usa las mismas imagenes que el de maximizar ****/
	public static Icon getFrameAltMaximizeIcon()
	{
		// Same key as getFrameMaxIcon, so a maximized frame's restore button looks like maximize.
		return new FrameButtonIcon( "InternalFrame.UpperMaxIcon" );
	}

	public static Icon getFrameMaxIcon()
	{
		return new FrameButtonIcon( "InternalFrame.UpperMaxIcon" );
	}

	public static Icon getFrameMinIcon()
	{
		return new FrameButtonIcon( "InternalFrame.UpperMinIcon" );
	}

	/**
	 * Base and tick are read from UIManager on each call; c must be an AbstractButton.
	 */
	private static class BaseTickIcon implements Icon, UIResource, Serializable
	{
		private final String base;
		private final String tick;

		BaseTickIcon( String base, String tick )
		{
			this.base = base;
			this.tick = tick;
		}

		public void paintIcon( Component c, Graphics g, int x, int y )
		{
			UIManager.getIcon( base ).paintIcon( c, g, x, y );
			if( ( (AbstractButton) c ).getModel().isSelected() )
			{
				Icon marca = UIManager.getIcon( tick );
				// The tick is centred on the base: a 16 px base and a 10 px tick give an offset of
				// 3.
				marca.paintIcon( c, g, x + ( getIconWidth() - marca.getIconWidth() ) / 2,
						y + ( getIconHeight() - marca.getIconHeight() ) / 2 );
			}
		}

		/**
		 * The size is always the base image's, whether or not the tick is shown. A missing key
		 * throws.
		 */
		public int getIconWidth()
		{
			return UIManager.getIcon( base ).getIconWidth();
		}

		public int getIconHeight()
		{
			return UIManager.getIcon( base ).getIconHeight();
		}
	}

	/**
	 * Boton de la barra de titulo: clave, clave+"Push" mientras se pulsa, clave+"Roll" con el
	 * raton encima.
	 */
	private static class FrameButtonIcon implements Icon, UIResource, Serializable
	{
		private final String key;

		FrameButtonIcon( String key )
		{
			this.key = key;
		}

		public void paintIcon( Component c, Graphics g, int x, int y )
		{
			ButtonModel model = ( (AbstractButton) c ).getModel();
			String estado = "";
			// Push needs pressed and armed. Dragging out while pressed shows Roll or the plain
			// image.
			if( model.isPressed() && model.isArmed() )
				estado = "Push";
			else if( model.isRollover() )
				estado = "Roll";
			// Requires key, key + "Push" and key + "Roll" all in the defaults table.
			UIManager.getIcon( key + estado ).paintIcon( c, g, x, y );
		}

		public int getIconWidth()
		{
			// The size comes from the plain key in every state, so the Push and Roll images should
			// match it.
			return UIManager.getIcon( key ).getIconWidth();
		}

		public int getIconHeight()
		{
			return UIManager.getIcon( key ).getIconHeight();
		}
	}
}
