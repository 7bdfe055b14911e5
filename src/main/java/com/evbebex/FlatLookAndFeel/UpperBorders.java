package com.evbebex.FlatLookAndFeel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Area;
import java.awt.geom.RoundRectangle2D;

import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.metal.MetalBorders;

/**
 * Bordes del look and feel. Todos son UIResource, asi se cambian al cambiar de look and feel.
 */
public class UpperBorders
{
	/**** Borde redondeado de los campos de texto y spinners ****/
	public static Border getRoundBorder()
	{
		// Arc 8 rounds the corners; the insets keep text 4 px clear of the line vertically and 6
		// px horizontally.
		return new UpperLineBorder( 8, new Insets( 4, 6, 4, 6 ) );
	}

	/**** Borde rectangular de las areas de texto y scrollpanes ****/
	public static Border getRectBorder()
	{
		return new UpperLineBorder( 0, new Insets( 2, 2, 2, 2 ) );
	}

	public static Border getToolTipBorder()
	{
		return new UpperLineBorder( 0, new Insets( 3, 6, 3, 6 ) );
	}

	public static Border getCheckBoxBorder()
	{
		return new BorderUIResource.EmptyBorderUIResource( 2, 2, 2, 2 );
	}

	public static Border getInternalFrameBorder()
	{
		return new UpperInternalFrameBorder();
	}

	public Border getUpperBorder()
	{
		return getUpperBorder( true, true, true, true );
	}

	/**
	 * Borde hecho con las imagenes BordeGen* en los lados indicados (arriba, izquierda, abajo,
	 * derecha); las esquinas solo donde se juntan dos lados.
	 */
	public Border getUpperBorder( boolean top, boolean left, boolean bottom, boolean right )
	{
		return new UpperImageBorder( top, left, bottom, right );
	}

	/**
	 * Linea de 2 pixeles del color de sombra de los controles; con arco 0 es un rectangulo.
	 */
	static class UpperLineBorder extends AbstractBorder implements UIResource
	{
		private final int arc;
		private final Insets insets;

		UpperLineBorder( int arc, Insets insets )
		{
			this.arc = arc;
			this.insets = insets;
		}

		public void paintBorder( Component c, Graphics g, int x, int y, int w, int h )
		{
			// Both shapes start 1 px in from the edge, but the rectangle is 1 px smaller per
			// direction: for w = 100 it spans 97 px, the rounded one 98 px.
			if( arc == 0 )
				FlatPaintUtils.drawRoundBorder( g, x + 1, y + 1, w - 3, h - 3, 0, 0, UpperEssentialLookAndFeel.getControlShadow() );
			else
				FlatPaintUtils.drawRoundBorder( g, x + 1, y + 1, w - 2, h - 2, arc, arc, UpperEssentialLookAndFeel.getControlShadow() );
		}

		public Insets getBorderInsets( Component c, Insets i )
		{
			// Copies into the caller's Insets, so the stored instance shared by this border is
			// never handed out.
			i.set( insets.top, insets.left, insets.bottom, insets.right );
			return i;
		}
	}

	/**
	 * Sides tiled from the BordeGen* images. A key missing for an enabled side or corner throws
	 * NullPointerException while painting.
	 */
	static class UpperImageBorder extends AbstractBorder implements UIResource
	{
		private final boolean top, left, bottom, right;

		UpperImageBorder( boolean top, boolean left, boolean bottom, boolean right )
		{
			this.top = top;
			this.left = left;
			this.bottom = bottom;
			this.right = right;
		}

		public void paintBorder( Component c, Graphics g, int x, int y, int w, int h )
		{
			// Read on every paint, so a change in the defaults table shows at the next repaint.
			Icon sup = UIManager.getIcon( "BordeGenSup" );
			Icon inf = UIManager.getIcon( "BordeGenInf" );
			Icon izq = UIManager.getIcon( "BordeGenIzq" );
			Icon der = UIManager.getIcon( "BordeGenDer" );
			//Primero los lados, en mosaico, luego las esquinas por encima
			if( top )
				for( int i = x; i < x + w; i += sup.getIconWidth() )
					sup.paintIcon( c, g, i, y );
			if( bottom )
				for( int i = x; i < x + w; i += inf.getIconWidth() )
					inf.paintIcon( c, g, i, y + h - inf.getIconHeight() );
			if( left )
				for( int j = y; j < y + h; j += izq.getIconHeight() )
					izq.paintIcon( c, g, x, j );
			if( right )
				for( int j = y; j < y + h; j += der.getIconHeight() )
					der.paintIcon( c, g, x + w - der.getIconWidth(), j );
			// Corners go after the sides so they cover the ends of the tiles.
			if( top && left )
				UIManager.getIcon( "BordeGenSupIzq" ).paintIcon( c, g, x, y );
			if( top && right )
			{
				Icon esq = UIManager.getIcon( "BordeGenSupDer" );
				esq.paintIcon( c, g, x + w - esq.getIconWidth(), y );
			}
			if( bottom && left )
			{
				Icon esq = UIManager.getIcon( "BordeGenInfIzq" );
				esq.paintIcon( c, g, x, y + h - esq.getIconHeight() );
			}
			if( bottom && right )
			{
				Icon esq = UIManager.getIcon( "BordeGenInfDer" );
				esq.paintIcon( c, g, x + w - esq.getIconWidth(), y + h - esq.getIconHeight() );
			}
		}

		public Insets getBorderInsets( Component c, Insets i )
		{
			// Each inset is the thickness of the image on an enabled side and 0 on a disabled one.
			i.set( top ? UIManager.getIcon( "BordeGenSup" ).getIconHeight() : 0,
					left ? UIManager.getIcon( "BordeGenIzq" ).getIconWidth() : 0,
					bottom ? UIManager.getIcon( "BordeGenInf" ).getIconHeight() : 0,
					right ? UIManager.getIcon( "BordeGenDer" ).getIconWidth() : 0 );
			return i;
		}
	}

	/**** El de las barras de herramientas es el de Metal ****/
	public static class UpperToolBarBorder extends MetalBorders.ToolBarBorder
	{
	}

	/**
	 * Marco redondeado de las InternalFrames, del color del titulo con la opacidad de frame del
	 * tema. Las esquinas quedan sin pintar (la frame se pone no opaca).
	 */
	public static class UpperInternalFrameBorder extends AbstractBorder implements UIResource
	{
		/**
		 * Ring width; getBorderInsets and the hole cut in paintBorder both use it.
		 */
		private static final int GROSOR = 4;
		private static final int ARCO = 10;

		public void paintBorder( Component c, Graphics g, int x, int y, int w, int h )
		{
			// c must be a JInternalFrame, or the cast throws.
			Color color = UIManager.getColor( ( (JInternalFrame) c ).isSelected() ? "InternalFrame.activeTitleBackground" : "InternalFrame.inactiveTitleBackground" );

			Area marco = new Area( new RoundRectangle2D.Float( x, y, w, h, ARCO, ARCO ) );
			// Only the ring is filled. For w = 200 the hole is 192 wide and starts 4 px in.
			marco.subtract( new Area( new Rectangle( x + GROSOR, y + GROSOR, w - 2 * GROSOR, h - 2 * GROSOR ) ) );
			// Antialiasing and colour go on a copy, so the outline drawn afterwards on g does not
			// inherit them.
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
			g2.setColor( FlatPaintUtils.withAlpha( color, FlatPaintUtils.getFrameOpacity() ) );
			g2.fill( marco );
			g2.dispose();
			FlatPaintUtils.drawRoundBorder( g, x, y, w, h, ARCO, ARCO, color.darker() );
		}

		public Insets getBorderInsets( Component c, Insets i )
		{
			i.set( GROSOR, GROSOR, GROSOR, GROSOR );
			return i;
		}
	}
}
