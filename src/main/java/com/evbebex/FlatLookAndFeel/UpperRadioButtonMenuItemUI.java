package com.evbebex.FlatLookAndFeel;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicRadioButtonMenuItemUI;

/**
 * UI de los radio buttons de los menus: el de Basic con los colores y bordes que pone
 * UpperEssentialLookAndFeel en la tabla de defaults.
 */
public class UpperRadioButtonMenuItemUI extends BasicRadioButtonMenuItemUI
{
	/**
	 * Returns a new instance on every call; nothing is shared between menu items.
	 */
	public static ComponentUI createUI( JComponent c )
	{
		return new UpperRadioButtonMenuItemUI();
	}
}
