package com.evbebex.FlatLookAndFeel;

import java.awt.Color;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * Tema Metal cuyos colores se cambian con los setters (los usa FlatPaintUtils.applyTheme con los
 * valores del fichero de tema y de los -D).
 */
public class UpperTheme extends DefaultMetalTheme
{
	//Azul oscuro de los separadores y de las barras de scroll
	public static final ColorUIResource DBLUE = new ColorUIResource( 31, 58, 95 );

	/**
	 * Each field starts from DefaultMetalTheme's value, so any colour not set keeps Metal's.
	 */
	private ColorUIResource primary1 = super.getPrimary1();
	private ColorUIResource primary2 = super.getPrimary2();
	private ColorUIResource primary3 = super.getPrimary3();
	private ColorUIResource secondary1 = super.getSecondary1();
	private ColorUIResource secondary2 = super.getSecondary2();
	private ColorUIResource secondary3 = super.getSecondary3();
	private ColorUIResource white = super.getWhite();
	private ColorUIResource black = super.getBlack();
	/**
	 * No range check is made here or in the setters.
	 */
	private int menuOpacity = 195;
	private int frameOpacity = 180;

	/**
	 * Color de seleccion: queda como primary2 (fondo de menu seleccionado, foco), primary1 mas
	 * oscuro y primary3 mas claro.
	 */
	public void setPrimary( Color c )
	{
		// darker() scales by 0.7 and brighter() divides by it: (100,150,200) gives (70,105,140)
		// and (142,214,255).
		setPrimary1( c.darker() );
		setPrimary2( c );
		setPrimary3( c.brighter() );
	}

	/**
	 * Color de fondo: queda como secondary3 (fondo de los controles), secondary2 y secondary1 cada
	 * vez mas oscuros.
	 */
	public void setSecondary( Color c )
	{
		// Two darker() steps: (200,200,200) gives (140,140,140), then (98,98,98).
		setSecondary1( c.darker().darker() );
		setSecondary2( c.darker() );
		setSecondary3( c );
	}

	/**
	 * Wrapped as ColorUIResource so the colour is replaced on a look and feel change. A null c
	 * throws.
	 */
	public void setPrimary1( Color c ) { primary1 = new ColorUIResource( c ); }
	public void setPrimary2( Color c ) { primary2 = new ColorUIResource( c ); }
	public void setPrimary3( Color c ) { primary3 = new ColorUIResource( c ); }
	public void setSecondary1( Color c ) { secondary1 = new ColorUIResource( c ); }
	public void setSecondary2( Color c ) { secondary2 = new ColorUIResource( c ); }
	public void setSecondary3( Color c ) { secondary3 = new ColorUIResource( c ); }
	public void setWhite( Color c ) { white = new ColorUIResource( c ); }
	public void setBlack( Color c ) { black = new ColorUIResource( c ); }
	public void setMenuOpacity( int opacity ) { menuOpacity = opacity; }
	public void setFrameOpacity( int opacity ) { frameOpacity = opacity; }

	public int getMenuOpacity() { return menuOpacity; }
	public int getFrameOpacity() { return frameOpacity; }

	/**
	 * The getters return the current fields, so a setter affects values read after it.
	 */
	protected ColorUIResource getPrimary1() { return primary1; }
	protected ColorUIResource getPrimary2() { return primary2; }
	protected ColorUIResource getPrimary3() { return primary3; }
	protected ColorUIResource getSecondary1() { return secondary1; }
	protected ColorUIResource getSecondary2() { return secondary2; }
	protected ColorUIResource getSecondary3() { return secondary3; }
	protected ColorUIResource getWhite() { return white; }
	protected ColorUIResource getBlack() { return black; }
}
