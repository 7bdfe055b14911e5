package com.evbebex.FlatLookAndFeel;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalInternalFrameTitlePane;

/**
 * Barra de titulo de Metal pintada con un degradado entre los colores
 * InternalFrame.active/inactiveTitleBackground y ...TitleGradient (en esta tabla son colores, no
 * la lista de Metal), y el icono de la frame llevado al tamano
 * UpperInternalFrameIconLit.width x UpperInternalFrameIconLit.height.
 */
public class UpperInternalFrameTitlePane extends MetalInternalFrameTitlePane
{
	public UpperInternalFrameTitlePane( JInternalFrame f )
	{
		super( f );
		// The frame icon is scaled here, once, when the pane is built.
		f.setFrameIcon( FlatPaintUtils.scaleIcon( f.getFrameIcon(),
				UIManager.getInt( "UpperInternalFrameIconLit.width" ),
				UIManager.getInt( "UpperInternalFrameIconLit.height" ) ) );
	}

	public void paintComponent( Graphics g )
	{
		// Palettes keep Metal's own painting.
		if( isPalette )
		{
			super.paintComponent( g );
			return;
		}
		boolean activa = frame.isSelected();
		int width = getWidth();
		int height = getHeight();

		Color fondo = UIManager.getColor( activa ? "InternalFrame.activeTitleBackground" : "InternalFrame.inactiveTitleBackground" );
		Color degradado = UIManager.getColor( activa ? "InternalFrame.activeTitleGradient" : "InternalFrame.inactiveTitleGradient" );
		Graphics2D g2 = (Graphics2D) g;
		// The gradient runs vertically, from the background colour at the top to the gradient
		// colour at the bottom.
		g2.setPaint( new GradientPaint( 0, 0, fondo, 0, height, degradado ) );
		g2.fillRect( 0, 0, width, height );

		//El icono a la izquierda, luego el titulo hasta el primer boton
		int x = 5;
		Icon icon = frame.getFrameIcon();
		if( icon != null )
		{
			// The icon is centred vertically, and the title starts 5 px after it.
			icon.paintIcon( frame, g, x, ( height - icon.getIconHeight() ) / 2 );
			x += icon.getIconWidth() + 5;
		}

		String titulo = frame.getTitle();
		if( titulo != null )
		{
			g.setFont( getFont() );
			FontMetrics fm = g.getFontMetrics();
			int limite = width;
			// Buttons not added to this pane are skipped; the title stops at the leftmost button
			// present.
			for( JButton b : new JButton[] { iconButton, maxButton, closeButton } )
				if( b.getParent() == this )
					limite = Math.min( limite, b.getX() );
			// Leaves a 5 px gap before that button, shortening the title if it does not fit.
			titulo = getTitle( titulo, fm, limite - x - 5 );
			g.setColor( activa ? selectedTextColor : notSelectedTextColor );
			// Centres the text: height 20, font height 14 and ascent 11 give a baseline at 14.
			g.drawString( titulo, x, ( height - fm.getHeight() ) / 2 + fm.getAscent() );
		}
	}
}
