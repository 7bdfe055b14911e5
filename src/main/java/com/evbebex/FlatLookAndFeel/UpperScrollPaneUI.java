package com.evbebex.FlatLookAndFeel;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalScrollPaneUI;

/**
 * UI de los scrollpanes: el de Metal con los colores y bordes que pone
 * UpperEssentialLookAndFeel en la tabla de defaults.
 */
public class UpperScrollPaneUI extends MetalScrollPaneUI
{
	/**
	 * Returns a new instance on every call.
	 */
	public static ComponentUI createUI( JComponent c )
	{
		return new UpperScrollPaneUI();
	}
}
