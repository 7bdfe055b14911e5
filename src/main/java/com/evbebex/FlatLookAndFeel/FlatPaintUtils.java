/*
 * Static painting helpers shared by the look and feel's UI classes: colour arithmetic (alpha
 * replacement and one-third blends), rounded selection and border drawing, text drawn over a
 * convolved shadow image, icon loading and scaling, and applying string-valued settings to an
 * UpperTheme. The rounded-shape helpers switch antialiasing on for their own drawing and set the
 * default hint again before returning. The focus colour is read once from UIManager and kept in a
 * static cache. The opacity getters read the look and feel's current theme and fall back to fixed
 * values when reading it throws.
 */
package com.evbebex.FlatLookAndFeel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

final class FlatPaintUtils {
	/**
	 * Filled by getFocusColor on its first call and never reset by this class, so later changes to
	 * the UIManager "Button.focus" value do not reach it.
	 */
	protected static Color focusColorCache=null;
	
	 // Kernels for the shadowed text 
	static Kernel shadowKernel;
						 
	static Kernel blurKernel;
	
	static Color getShadowColor() {
		// Moves one third of the way from black toward the dark shadow colour, then sets alpha 64
		// so the result is translucent over whatever lies beneath.
		return FlatPaintUtils.withAlpha(FlatPaintUtils.blendColors(UpperEssentialLookAndFeel.getControlDarkShadow(), Color.black), 64);
	}
	
	static Color getHighlightColor() {
		return FlatPaintUtils.withAlpha(FlatPaintUtils.blendColors(UpperEssentialLookAndFeel.getControlHighlight(), Color.white), 64);
	}
	
	private static Color getShadowTint(){
		return new Color(20, 20, 20, 50);
	}
	
	private static Color getLightTint(){
		return new Color(255, 255, 255, 64);
	}
	
	/**
	 * A null argument leaves the theme's current value in place. Colours go through Color.decode,
	 * so "#336699" becomes RGB 51,102,153, and opacities go through Integer.parseInt. Either call
	 * throws NumberFormatException on malformed text, after earlier setters have already run. The
	 * same theme object is returned.
	 */
	static UpperTheme applyTheme(UpperTheme theme,String primary, String secondary,
			String primary1, String primary2, String primary3, String secondary1, String secondary2,
			String secondary3, String white, String black, String menuOpacity, String frameOpacity) {

		if(primary!=null)
			theme.setPrimary(Color.decode(primary));
		if(secondary!=null)
			theme.setSecondary(Color.decode(secondary));
		if(primary1!=null)
			theme.setPrimary1(Color.decode(primary1));
		if(primary2!=null)
			theme.setPrimary2(Color.decode(primary2));
		if(primary3!=null)
			theme.setPrimary3(Color.decode(primary3));
		if(secondary1!=null)
			theme.setSecondary1(Color.decode(secondary1));
		if(secondary2!=null)
			theme.setSecondary2(Color.decode(secondary2));
		if(secondary3!=null)
			theme.setSecondary3(Color.decode(secondary3));
		if(white!=null)
			theme.setWhite(Color.decode(white));
		if(black!=null)
			theme.setBlack(Color.decode(black));
		if(menuOpacity!=null)
			theme.setMenuOpacity(Integer.parseInt(menuOpacity));
		if(frameOpacity!=null)
			theme.setFrameOpacity(Integer.parseInt(frameOpacity));
		
		return theme;
	}
	
	/**
	 * The name is resolved through UpperEssentialLookAndFeel.getResourceAsStream, so a name
	 * without a leading slash is relative to that class's package, and the whole resource is read
	 * into memory for Toolkit to build the image. A missing resource gives a null stream whose
	 * read throws inside readStream. That and any other exception are printed and become a null
	 * return, so callers must handle null.
	 */
	static ImageIcon loadIcon(String name) { 
	  try { 
	  return new ImageIcon(Toolkit.getDefaultToolkit() 
	  .createImage( 
	  FlatPaintUtils.readStream( 
	  UpperEssentialLookAndFeel.class.getResourceAsStream(name)))); 
	  } catch(Exception e) { 
	  e.printStackTrace(); 
	  System.out.println("No se puede cargar el recurso " + name); 
	  return null; 
	  } 
	}
	
	private static byte[] readStream(InputStream str) throws IOException{

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[256];
		int read = 0;
		// Reads until end of stream, 256 bytes at a time, then closes the stream.
		try (str) {
			while((read = str.read(buf, 0, buf.length)) != -1){
				out.write(buf, 0, read);
			}
		}
		return out.toByteArray();
	}
	
	/**
	 * Paints the item's own background when opaque. For an armed item or a selected submenu it
	 * then adds a rounded highlight: a solid colour fill, a darker outline, and a translucent
	 * light-to-dark gradient over the same shape.
	 */
	static void paintMenuItemSelection(Graphics g,JMenuItem item, Color color) {
		ButtonModel model = item.getModel();
		Color oldColor = g.getColor();

		int menuWidth = item.getWidth();
		int menuHeight = item.getHeight();

		if (item.isOpaque()) {
			g.setColor(item.getBackground());
			g.fillRect(0, 0, menuWidth, menuHeight);
		}

		// && binds tighter than ||, so an armed item of any kind is highlighted, while a selected
		// JMenu counts only when it is not a top-level menu on the bar.
		if ((item instanceof JMenu && ((!((JMenu) item).isTopLevelMenu())
				&& model.isSelected()) || model.isArmed())) {
			RoundRectangle2D.Float r2D = new RoundRectangle2D.Float();
			r2D.x = 1;
			r2D.y = 0;
			// The shape starts at x 1 and is 3 px narrower and 1 px shorter than the item, so its
			// outline stays within the item. A 100x20 item gives a 97x19 shape spanning x 1 to 98.
			r2D.width = menuWidth - 3;
			r2D.height = menuHeight - 1;
			r2D.arcwidth = 8f;
			r2D.archeight = 8f;

			// The gradient runs from the light tint near the top (y 1) to the shadow tint at the
			// item's bottom edge, and is painted last as an overlay.
			GradientPaint paint1 = new GradientPaint(1.0f, 1.0f, FlatPaintUtils.getLightTint(),
					0.0f, menuHeight, FlatPaintUtils.getShadowTint());
			
			Graphics2D g2d=(Graphics2D)g;
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			g.setColor(color);
			g2d.fill( r2D );
			g.setColor(color.darker());
			g2d.draw( r2D );
			g2d.setPaint(paint1);
			g2d.fill( r2D );
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_DEFAULT);
		}

		// On a Graphics2D, setting a colour also replaces the gradient paint, so the caller's
		// later drawing is not gradient-filled.
		g.setColor(oldColor);
	}
	
	/**
	 * Fixed 2 px stroke variant.
	 */
	static void drawRoundBorder(Graphics g, int x,int y,int width, int height, int arcWidth,int arcHeight,Color c) {
		FlatPaintUtils.drawStrokedRoundBorder(g,x,y,width,height,arcWidth,arcHeight,2,c);
	}
	
	static void drawRoundBorderStroked(Graphics g,  int x,int y,int width, int height, int arcWidth,int arcHeight,Color c, float stroke) {
		FlatPaintUtils.drawStrokedRoundBorder(g,x,y,width,height,arcWidth,arcHeight,stroke,c);
	}
	
	private static void drawStrokedRoundBorder(Graphics g,  int x,int y,int width, int height, int arcWidth,int arcHeight,float stroke, Color c) {
		Graphics2D g2=(Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		// The caller's stroke is saved and put back after drawing, so the wider stroke does not
		// carry into later painting.
		Stroke s1=g2.getStroke();
		g2.setColor(c);
		g2.setStroke(new BasicStroke(stroke));
		
		// With both arcs zero, drawRect covers width+1 by height+1 pixels. Otherwise the rounded
		// outline is given width-1 and height-1, so it ends on the last pixel of the given size.
		if( arcWidth==0 && arcHeight==0 ){
			 g.drawRect(x,y,width,height);
		}else{
			g.drawRoundRect( x, y, width-1,height-1,arcWidth,arcHeight);
		}
	
		g2.setStroke(s1);	
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_DEFAULT);
	}	
	
	static Color getFocusColor(){
		if(focusColorCache==null)
			focusColorCache=FlatPaintUtils.withAlpha(UIManager.getColor("Button.focus"),40);
		return focusColorCache;
	}
	
	/**
	 * Keeps the RGB channels and replaces any existing alpha with a, which must be 0 to 255 or the
	 * Color constructor throws IllegalArgumentException.
	 */
	static Color withAlpha( Color c, int a){
		return new Color( c.getRed(), c.getGreen(), c.getBlue(), a);
	}
	
	/**
	 * Moves each channel from b one third of the way toward a, with integer division truncating
	 * toward zero. A grey of 90 blended with black gives 0 + 90/3 = 30; a grey of 100 with white
	 * gives 255 + (-155)/3 = 204. The result is opaque and a ColorUIResource.
	 */
	static ColorUIResource blendColors(Color a, Color b) {
		return new ColorUIResource(b.getRed() + (a.getRed() - b.getRed()) / 3,
				b.getGreen() + (a.getGreen() - b.getGreen()) / 3, b.getBlue()
						+ (a.getBlue() - b.getBlue()) / 3);
	}
	
	static void drawShadowedText(Graphics g,String text,int x, int y,Color foreground){
		// Black shadow offset 1 px right and 1 px down.
		FlatPaintUtils.drawTextWithShadow(g, text, x, y, foreground, Color.black, 1, 1, 0);
	}
	
	 //-----------------------------------------------------------------------------------------------------
	 // Draws text with a blurred shadow behind it
	 // text - text to draw
	 // foreground - foreground color for the text (or null for none)
	 // background - shadow color for the text (or null for none)
	 // horizontalOffset horizontal displacement for shadow
	 // verticalOffset vertical displacement of the shadow
	 // powerOfTwo - not used
	 //
	 // The shadow is rendered into an ARGB image before being drawn
	private static void drawTextWithShadow( Graphics g, String text, int x, int y, Color foreground, Color background, int horizontalOffset, int verticalOffset, int powerOfTwo){
		Font font=g.getFont();
		if( background!=null ){
		   int factor=15;
		   // The mask gets a 15 px margin on every side, and the baseline is placed 15 px in, so
		   // the convolved shadow has room to spread. Text measuring 60x14 gives a 90x44 mask.
		   int offset=15;
		   Rectangle2D size=g.getFontMetrics().getStringBounds(text, g);
		   int width= (int)size.getWidth()+factor*2;
		   int height=(int)size.getHeight()+factor*2;
		   BufferedImage maskImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		   BufferedImage shadowImage = new BufferedImage(width, height,BufferedImage.TYPE_INT_ARGB);
		   Graphics2D g2 = maskImage.createGraphics();
		   g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		   g2.setFont(font);
		   g2.setColor(background);
		   g2.drawString(text, offset,offset);
		   // With EDGE_NO_OP, the outer band of pixels, where the kernel does not fit, is copied
		   // into shadowImage unfiltered.
		   ConvolveOp convolveOp = new ConvolveOp(FlatPaintUtils.shadowKernel,ConvolveOp.EDGE_NO_OP,null);
		   convolveOp.filter(maskImage, shadowImage);
		   // Subtracting offset cancels the 15 px margin so the mask's baseline lands on (x, y);
		   // the shadow offsets then shift it.
		   g.drawImage( shadowImage, x-offset+horizontalOffset, y-offset+verticalOffset, null );
		}
		// The text is drawn after the shadow so it sits on top of it.
		if( foreground!=null ){
		   g.setFont(font);
		   g.setColor(foreground);
		   g.drawString(text, x,y);
		}
	}

	/**
	 * Null stays null, and an icon already at the requested size is returned unchanged. Otherwise
	 * the icon is painted at its own size into an ARGB buffer, which keeps transparency, and
	 * resampled with SCALE_SMOOTH into a new ImageIcon.
	 */
	static Icon scaleIcon( Icon icon, int width, int height){
		if( icon==null )return null;
		
		if( icon.getIconHeight()==height && icon.getIconWidth()==width)return icon;
		BufferedImage bi =new BufferedImage(icon.getIconWidth(),icon.getIconHeight(),BufferedImage.TYPE_INT_ARGB);  
		Graphics g = bi.createGraphics();  
		icon.paintIcon(null, g, 0,0);  
		g.dispose();
		Image scaledImage=bi.getScaledInstance(width, height,Image.SCALE_SMOOTH);
		return new ImageIcon( scaledImage );
	}
	
	/**
	 * Catching Throwable turns a ClassCastException (theme not an UpperTheme) or a
	 * NullPointerException (no theme) into the 195 fallback.
	 */
	static int getMenuOpacity(){
		int resultado = 195;
		try {
		UpperTheme tema = (UpperTheme) UpperEssentialLookAndFeel.theme; 
		resultado = tema.getMenuOpacity();
		}catch (Throwable e) {
		resultado = 195;
		}
		return resultado;
	}

	/**
	 * Same pattern as getMenuOpacity, with 180 as the fallback.
	 */
	static int getFrameOpacity(){
		int resultado = 180;
		try {
		UpperTheme tema = (UpperTheme) UpperEssentialLookAndFeel.theme; 
		resultado = tema.getFrameOpacity();
		}catch (Throwable e) {
		resultado = 180;
		}
		return resultado;
	}

}
