package com.evbebex.FlatLookAndFeel;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.metal.MetalTabbedPaneUI;

/**
 * UI de las pestanas: el de Metal con las pestanas en azul oscuro (UpperTheme.DBLUE) y la
 * seleccionada del color de seleccion, porque TabbedPane.foreground es el color claro
 * getControlHighlight.
 */
public class UpperTabbedPaneUI extends MetalTabbedPaneUI
{
	public static ComponentUI createUI( JComponent c )
	{
		return new UpperTabbedPaneUI();
	}

	protected void installDefaults()
	{
		super.installDefaults();
		// Set after super, which fills selectColor from the defaults.
		selectColor = UpperEssentialLookAndFeel.getMenuSelectedBackground();
		// Only a UIResource background is replaced, so a colour set by the application is kept.
		if( tabPane.getBackground() instanceof UIResource )
			tabPane.setBackground( UpperTheme.DBLUE );
	}
}
