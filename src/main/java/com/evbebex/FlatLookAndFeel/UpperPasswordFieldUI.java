package com.evbebex.FlatLookAndFeel;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicPasswordFieldUI;

/**
 * UI de los campos de contrasena: el de Basic con los colores y bordes que pone
 * UpperEssentialLookAndFeel en la tabla de defaults.
 */
public class UpperPasswordFieldUI extends BasicPasswordFieldUI
{
	/**
	 * Returns a new instance on every call.
	 */
	public static ComponentUI createUI( JComponent c )
	{
		return new UpperPasswordFieldUI();
	}
}
