package com.evbebex.FlatLookAndFeel;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalPopupMenuSeparatorUI;

/**
 * UI de los separadores de los menus: el de Metal con los colores y bordes que pone
 * UpperEssentialLookAndFeel en la tabla de defaults.
 */
public class UpperPopupMenuSeparatorUI extends MetalPopupMenuSeparatorUI
{
	/**
	 * Returns a new instance on every call; nothing is shared between separators.
	 */
	public static ComponentUI createUI( JComponent c )
	{
		return new UpperPopupMenuSeparatorUI();
	}
}
