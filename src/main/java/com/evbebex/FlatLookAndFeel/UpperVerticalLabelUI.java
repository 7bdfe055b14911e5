/*
 * Label UI that paints a JLabel's icon and text a quarter turn around: clockwise when the
 * constructor flag is set, counterclockwise otherwise. It reports a preferred size with width and
 * height swapped. paint lays out into bounds swapped the same way through the inherited layoutCL,
 * then rotates the Graphics, paints, and restores the transform. The layout rectangles are static
 * and shared by every instance, so painting relies on Swing's single painting thread.
 */
package com.evbebex.FlatLookAndFeel;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.plaf.basic.BasicLabelUI;
import javax.swing.text.View;

public class UpperVerticalLabelUI extends BasicLabelUI{
	protected boolean clockwise;
	
	public UpperVerticalLabelUI(boolean clockwise){
		super(); 
		this.clockwise=clockwise;
	}
	
	public Dimension getPreferredSize(JComponent c){
		Dimension dim = super.getPreferredSize(c);
		// A label that prefers 80x16 horizontally reports 16x80.
		return new Dimension(dim.height, dim.width);
	}
	
	public void paint(Graphics g, JComponent c){
		JLabel label = (JLabel)c;
		String text = label.getText();
		// Disabled labels use the disabled icon; with neither an icon nor text, nothing is
		// painted.
		Icon icon = (label.isEnabled()) ? label.getIcon() : label.getDisabledIcon();
		if((icon == null) && (text == null)) {
			return;
		}
		FontMetrics fm = g.getFontMetrics();
		String clippedText = text;

		viewInsets = c.getInsets(viewInsets);

		viewBounds.x =viewInsets.left;
		viewBounds.y = viewInsets.top;

		// Height and width are swapped so layoutCL lays out along the rotated axis.
		viewBounds.height = c.getWidth() - (viewInsets.left + viewInsets.right);
		viewBounds.width = c.getHeight() - (viewInsets.top + viewInsets.bottom);

		iconBounds.height = 0;
		iconBounds.width = 0;
		iconBounds.y = 0;
		iconBounds.x = 0;

		textBounds.height = 0;
		textBounds.width = 0;
		textBounds.y = 0;
		textBounds.x = 0;

		clippedText = (layoutCL(label, fm, text, icon, viewBounds, iconBounds, textBounds));
		Graphics2D g2d = (Graphics2D)g;
		AffineTransform tr = g2d.getTransform();
		// Clockwise maps a rotated point (px, py) to device (width - py, px), so text reads top to
		// bottom. Counterclockwise maps it to (py, height - px), so text reads bottom to top.
		if(clockwise){
			g2d.rotate(Math.PI * 0.5D);
			g2d.translate(0, -c.getWidth());
		}else{
			g2d.rotate(Math.PI * -0.5D);
			g2d.translate(-c.getHeight(), 0);
		}
		
		if (icon != null) {
			icon.paintIcon(c, g, iconBounds.x, iconBounds.y);
		}

		if (text != null) {
			int textX = textBounds.x;
			int textY = textBounds.y + fm.getAscent();

			if (label.isEnabled()) {
				if(text.startsWith("<html>")){
					View v = BasicHTML.createHTMLView(c, text);
					v.paint(g2d, textBounds);
				}else{
					paintEnabledText(label, g, clippedText, textX, textY);
				}
			}else{
				if(text.startsWith("<html>")){
					View v = BasicHTML.createHTMLView(c, text);
					v.paint(g2d, textBounds);
				}else{
					paintDisabledText(label, g, clippedText, textX, textY); 
				}
			}
		}
		g2d.setTransform(tr);
	}

	// replaces the shared instance inherited from BasicLabelUI
	static {
		labelUI = new UpperVerticalLabelUI(false);
	}
	private static Rectangle iconBounds = new Rectangle();
	private static Rectangle textBounds = new Rectangle();
	private static Rectangle viewBounds = new Rectangle();
	private static Insets viewInsets = new Insets(0,0,0,0);
}
