/*
 * A Metal combo box UI whose arrow button shows the ComboBox.buttonDownIcon image.
 */
package com.evbebex.FlatLookAndFeel;

import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalComboBoxButton;
import javax.swing.plaf.metal.MetalComboBoxUI;

/**
 * UI de los combos: el de Metal con la flecha ComboBox.buttonDownIcon.
 */
public class UpperComboBoxUI extends MetalComboBoxUI
{
	public static ComponentUI createUI( JComponent c )
	{
		return new UpperComboBoxUI();
	}

	protected JButton createArrowButton()
	{
		// The icon and the combo's editable flag are both read once, when the button is built. The
		// button shares the UI's value pane and list so it can paint and open them.
		JButton button = new MetalComboBoxButton( comboBox, UIManager.getIcon( "ComboBox.buttonDownIcon" ),
				comboBox.isEditable(), currentValuePane, listBox );
		button.setMargin( new Insets( 0, 1, 1, 3 ) );
		return button;
	}
}
