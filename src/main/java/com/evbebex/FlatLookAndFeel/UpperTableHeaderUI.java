package com.evbebex.FlatLookAndFeel;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicTableHeaderUI;

/**
 * UI de las cabeceras de las tablas: el de Basic con fondo azul oscuro (UpperTheme.DBLUE), porque
 * TableHeader.foreground es el color claro getControlHighlight.
 */
public class UpperTableHeaderUI extends BasicTableHeaderUI
{
	public static ComponentUI createUI( JComponent c )
	{
		return new UpperTableHeaderUI();
	}

	protected void installDefaults()
	{
		super.installDefaults();
		// Only a UIResource background is replaced; a colour set by the application stays.
		if( header.getBackground() instanceof UIResource )
			header.setBackground( UpperTheme.DBLUE );
	}
}
