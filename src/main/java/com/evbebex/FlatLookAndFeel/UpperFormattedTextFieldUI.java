package com.evbebex.FlatLookAndFeel;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Implementacion del UI para los campos de texto formateados
 * 
 */
public class UpperFormattedTextFieldUI extends UpperTextFieldUI {

	public UpperFormattedTextFieldUI( JComponent c )
	{
		super( c );
	}

    public static ComponentUI createUI( JComponent c )
	{
		return new UpperFormattedTextFieldUI( c );
	}

}
