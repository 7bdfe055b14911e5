package com.evbebex.FlatLookAndFeel;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalTextFieldUI;

/**
 * Implementacion del UI para los campos de texto; el borde redondeado viene de TextField.border
 * 
 */
public class UpperTextFieldUI extends MetalTextFieldUI {

	/**
	 * The component is not used; each text field gets its own instance.
	 */
	public UpperTextFieldUI( JComponent c )
	{
		super();
	}

    public static ComponentUI createUI( JComponent c )
	{
		return new UpperTextFieldUI( c );
	}

}
