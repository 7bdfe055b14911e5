package com.evbebex.FlatLookAndFeel;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicCheckBoxMenuItemUI;

/**
 * UI de los check box de los menus: el de Basic con los colores y bordes que pone
 * UpperEssentialLookAndFeel en la tabla de defaults.
 */
public class UpperCheckBoxMenuItemUI extends BasicCheckBoxMenuItemUI
{
	/**
	 * Returns a new instance on every call; no state is shared between menu items.
	 */
	public static ComponentUI createUI( JComponent c )
	{
		return new UpperCheckBoxMenuItemUI();
	}
}
