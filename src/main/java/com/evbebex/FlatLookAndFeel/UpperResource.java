package com.evbebex.FlatLookAndFeel;

import javax.swing.plaf.ColorUIResource;

/**
 * Medidas y colores fijos que comparten los UI del look and feel.
 */
public class UpperResource
{
	//Alto fijo de las filas de las listas
	private static final int CELL_HEIGHT = 24;
	//-1: el ancho lo calcula la lista a partir del contenido
	private static final int CELL_WIDTH = -1;
	/**
	 * One shared instance; as a ColorUIResource it is replaced when the look and feel changes.
	 */
	private static final ColorUIResource COLOR_GRIS = new ColorUIResource( 200, 200, 200 );

	public static int getCellHeight()
	{
		return CELL_HEIGHT;
	}

	public static int getCellWidth()
	{
		return CELL_WIDTH;
	}

	public static ColorUIResource getColorGris()
	{
		return COLOR_GRIS;
	}
}
