/*
 * List UI delegate that fixes every cell's size from shared resources and paints selected rows
 * twice so that a label renderer shows white text. Each cell is first drawn by the basic
 * implementation with text antialiasing on. Selected rows are then rendered again on top through
 * the renderer pane.
 */
package com.evbebex.FlatLookAndFeel;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicListUI;

public class UpperListUI 
	extends BasicListUI
{

	/**
	 * Fixed width and height mean the list does not measure renderer components for layout. The
	 * component must be a JList or the cast fails.
	 */
	public UpperListUI( JComponent c )
	{
		super( );
		((JList) c).setFixedCellHeight( UpperResource.getCellHeight() );
		((JList) c).setFixedCellWidth( UpperResource.getCellWidth() );
	}

	public static ComponentUI createUI( JComponent c )
	{
		return new UpperListUI( c );
	}
 

	protected void paintCell(Graphics g, int row, Rectangle rowBounds, ListCellRenderer cellRenderer,
			ListModel dataModel, ListSelectionModel selModel, int leadIndex)
	{
		Object value = dataModel.getElementAt( row );
		boolean cellHasFocus = list.hasFocus() && (row == leadIndex);
		boolean isSelected = selModel.isSelectedIndex( row );

		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON );

		// The antialiasing hint is set on the same graphics object before this call, so it applies
		// to both the basic pass and the overlay pass.
		super.paintCell(g, row, rowBounds, cellRenderer, dataModel, selModel, leadIndex);

		// Selected rows get a second pass. The label text is wrapped in HTML with a white font,
		// painted, then restored, so the shared renderer carries no colour change into the next
		// cell.
		if (list.isSelectedIndex( row ))
		{
			String s = "";
			Component comp = cellRenderer.getListCellRendererComponent( list, value, row, isSelected, cellHasFocus );

			if (comp instanceof JLabel)
			{
				s = ( (JLabel) comp).getText();
				( (JLabel) comp).setText( 
						"<html><font color=#ffffff>" 
						+ s 
						+ "</font></html>" );
			}

			rendererPane.paintComponent( g, comp, list, rowBounds.x, rowBounds.y, rowBounds.width, rowBounds.height, true );

			// Si es una etiqueta, reestablecer el texto original
			if (comp instanceof JLabel)
				( (JLabel) comp).setText( s );
		}
	}
}
