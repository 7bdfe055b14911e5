/*
 * A Basic spinner UI whose next and previous buttons are plain JButtons, built by one helper from
 * defaults-table icons and a shared border.
 */
package com.evbebex.FlatLookAndFeel;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSpinnerUI;

/**
 * UI de los spinners: el de Basic con botones de iconos Spinner.nextIcon / Spinner.previousIcon
 * y borde Spinner.arrowButtonBorder.
 */
public class UpperSpinnerUI extends BasicSpinnerUI
{
	public static ComponentUI createUI( JComponent c )
	{
		return new UpperSpinnerUI();
	}

	protected Component createNextButton()
	{
		Component c = createArrowButton( "Spinner.nextIcon" );
		c.setName( "Spinner.nextButton" );
		// Without these listeners the button would be drawn but would not change the spinner's
		// value.
		installNextButtonListeners( c );
		return c;
	}

	protected Component createPreviousButton()
	{
		Component c = createArrowButton( "Spinner.previousIcon" );
		c.setName( "Spinner.previousButton" );
		installPreviousButtonListeners( c );
		return c;
	}

	private Component createArrowButton( String iconKey )
	{
		JButton b = new JButton( UIManager.getIcon( iconKey ) );
		b.setBorder( UIManager.getBorder( "Spinner.arrowButtonBorder" ) );
		// A right-click on an arrow button then shows the spinner's popup menu instead of none.
		b.setInheritsPopupMenu( true );
		return b;
	}
}
