/*
 * Button UI, built on MetalButtonUI, that paints a button a quarter turn counterclockwise so its
 * text and icon run from bottom to top. update records whether the component was opaque in
 * oldOpaque, then paints with opacity switched off so the inherited update does not fill the
 * background; paint decides the background from oldOpaque instead. paint therefore depends on
 * update having run first. paint rotates the Graphics, fills the background by model state, draws
 * the focus border, icon and text in rotated space, and then restores the transform. MiListener
 * toggles rollover and repaints around the button on mouse, focus and enabled changes.
 */
package com.evbebex.FlatLookAndFeel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.RoundRectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.plaf.metal.MetalBorders;
import javax.swing.plaf.metal.MetalButtonUI;
import javax.swing.text.View;

public class UpperVerticalButtonUI extends MetalButtonUI {
	
	/**
	 * Holds one listener per installed button. uninstallListeners removes this same instance, so
	 * it must not be replaced between install and uninstall.
	 */
	protected MiListener listener;
	/**
	 * The opacity the component had when update last ran. paint and paintButtonPressed read it
	 * because the component is non-opaque while painting.
	 */
	protected boolean oldOpaque;	
	
	public static ComponentUI createUI(JComponent b) {
	    // A fresh UI is created per button because listener and oldOpaque hold per-button state.
	    return new UpperVerticalButtonUI();
	}
	
	public void installDefaults(AbstractButton b) {
        super.installDefaults(b);	
        // No border is kept while this UI is installed; uninstallDefaults puts the Metal button
        // border back.
        b.setBorder(null);
        b.setForeground(UpperEssentialLookAndFeel.getBlack());
        selectColor = UpperEssentialLookAndFeel.getFocusColor();
	}
	    
    public void uninstallDefaults(AbstractButton b) {
        super.uninstallDefaults(b);
        b.setBorder(MetalBorders.getButtonBorder());
    }
	    
    public void installListeners(AbstractButton c) {
        super.installListeners(c);
        listener= new MiListener(c);
        c.addMouseListener(listener);
        c.addPropertyChangeListener(listener);
        c.addFocusListener(listener);
    }		
	    
    protected void uninstallListeners(AbstractButton c) {
        super.uninstallListeners(c);
        c.removeMouseListener(listener);
        c.removePropertyChangeListener(listener);
        c.removeFocusListener(listener);
    }

    /**
     * Does nothing for a button that was non-opaque at update. Otherwise, when the content area is
     * filled, it fills the full unrotated bounds with the look and feel's black.
     */
    protected void paintButtonPressed(Graphics g, AbstractButton b) {
        if(!oldOpaque)
        	return;
		if (b.isContentAreaFilled()) {
		    g.setColor(UpperEssentialLookAndFeel.getBlack());
		    Graphics2D g2=(Graphics2D) g;
		    RoundRectangle2D.Float r2D = createBackgroundShape(b);
		    g2.fill(r2D);
		}
    }
	    
    public void update(Graphics g, JComponent c) {
    	this.oldOpaque = c.isOpaque();
    	// Inside a JToolBar, the button is made non-opaque and borderless, given a preferred width
    	// of 150 at its current height, and its opacity is not restored. Elsewhere, opacity is
    	// switched off only for the inherited update and restored afterwards.
    	if(c.getParent() instanceof JToolBar){
    		c.setOpaque(false);
	    	c.setBorder(null);
	    	c.setPreferredSize(new Dimension(150, c.getHeight()));
	    	super.update(g, c);
    	}else{
    		c.setOpaque(false);
    		super.update(g, c);
    		c.setOpaque(oldOpaque);
    	}
    }
    
    @Override
    public void paint(Graphics g, JComponent c) {
    	Graphics2D g2 = (Graphics2D) g;
        AbstractButton b = (AbstractButton) c; 
        ButtonModel model = b.getModel();
        Dimension size = b.getSize();

        FontMetrics fm = g.getFontMetrics();
        int iconTextGap =b.getIconTextGap();
        // offset applied to icon and text while pressed or rolled over
        int pressOffset = 0;

        Rectangle viewRect = new Rectangle(size);
        Rectangle iconRect = new Rectangle();
        Rectangle textRect = new Rectangle();
	        
	    // Default text colour; the state branches below replace it.
	    Color textColor = UpperEssentialLookAndFeel.getWhite();
	        
        // layout the text and icon
        String text = SwingUtilities.layoutCompoundLabel(fm, b.getText(), b.getIcon(), b.getVerticalAlignment(),
									                    b.getHorizontalAlignment(),b.getVerticalTextPosition(),b.getHorizontalTextPosition(), 
									                    viewRect, iconRect, textRect,iconTextGap);
	 
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		  
        //region para el filtrado del fondo
        // Width and height are swapped because the background is filled after the quarter-turn
        // rotation.
        Shape clipShape = new RoundRectangle2D.Float(0, 0, c.getHeight(), c.getWidth(), 0f, 0f);
        
        // Same swapped bounds as clipShape; the toolbar branch uses it for its state fill.
        RoundRectangle2D.Float background2D = new RoundRectangle2D.Float(); 
		background2D.x = 0; 
		background2D.y = 0; 
		background2D.width = c.getHeight();
		background2D.height = c.getWidth(); 
		background2D.arcwidth = 0f; 
		background2D.archeight = 0f;

		Rectangle r = new Rectangle();
        Insets i = c.getInsets(new Insets(0,0,0,0));
        r.x = i.left;
        r.y = i.top;
        r.height = c.getWidth() - (i.left + i.right);
        r.width = c.getHeight() - (i.top + i.bottom);
        iconRect.height = 0;
        iconRect.width = 0;
        iconRect.y = 0;
        iconRect.x = 0;
	        
        textRect.height = 0;
        textRect.width = 0;
        textRect.y = 0;
        textRect.x = 0;
        
        // Saved so the rotation can be undone at the end; otherwise later painting on this
        // Graphics would stay rotated.
        AffineTransform af = g2.getTransform();
        
        // Rotating by -90 degrees and then shifting by the height maps a rotated point (px, py) to
        // device (py, height - px). For a 30x120 button, rotated (0, 0) lands at the bottom-left
        // (0, 120) and (120, 30) lands at the top-right (30, 0). The rotated space is therefore
        // height wide and width tall.
        g2.rotate(Math.PI * -0.5D);
        g2.translate(-c.getHeight(), 0);
        
        // Toolbar buttons first get a state fill and a full-size focus outline. Pressed or
        // selected uses the dark shadow, rollover uses the primary control colour, disabled uses
        // the disabled colour, and an idle enabled button gets no fill.
        if(c.getParent() instanceof JToolBar){
        	//region background
			if (model.isPressed() || model.isSelected()) {
				g2.setColor(UpperEssentialLookAndFeel.getControlDarkShadow());
				g2.fill(background2D);
			} else if (model.isRollover() || (model.isPressed() || b.isSelected())) {
				
				g2.setColor(UpperEssentialLookAndFeel.getPrimaryControl());
				g2.fill(background2D);
			} else if (!model.isEnabled()) {
				g2.setColor(UpperEssentialLookAndFeel.getControlDisabled());
				g2.fill(background2D);
			}
			//endregion background
			
			// region children animation
			
			if (b.isFocusOwner() && b.isFocusPainted()) {
				FlatPaintUtils.drawRoundBorderStroked(g2,
						0, 0, b.getHeight(),
						b.getWidth(), 8, 8,
						UpperEssentialLookAndFeel.getFocusColor(), 2f);
			}
        }
        
        //region background
		if (!oldOpaque) {
			// A button that was non-opaque at update paints no background and only picks a text
			// colour. An opaque one is clipped to the rotated bounds, given a primary-control
			// base, then overpainted with the state colour.
			if (!model.isEnabled()) {
				textColor = UpperEssentialLookAndFeel.getControlHighlight();
			} else {
				textColor = c.getForeground();
			}
			g2.setColor(textColor);
		} else {
			g2.clip(clipShape);

			g2.setColor(UpperEssentialLookAndFeel.getPrimaryControl());
			g2.fill(clipShape);

			// Pressed or selected takes priority over rollover, which takes priority over
			// disabled. pressOffset (2 or 1) shifts the text and, while pressed and armed, the
			// icon.
			if (model.isPressed() || model.isSelected()) {
				pressOffset = 2;
				g2.setColor(UpperEssentialLookAndFeel.getBlack());
				textColor = UpperEssentialLookAndFeel.getWhite();
			} else if (model.isRollover()) {
				pressOffset = 1;
				g2.setColor(UpperEssentialLookAndFeel.getPrimaryControl());
				textColor = UpperEssentialLookAndFeel.getWhite();
			} else if (!model.isEnabled()) {
				g2.setColor(UpperEssentialLookAndFeel.getControlDisabled());
				textColor = UpperEssentialLookAndFeel.getHighlightedTextColor();
			} else {
			   	g2.setColor(c.getBackground());
			   	textColor = c.getForeground();
			}

        	g2.fill(clipShape);
			//endregion background
		}
			
		//region children animation
		 
		if (b.isFocusOwner() && b.isFocusPainted()) {
			// Inset by 3 px on each side, hence the 6 px reduction, with width and height swapped
			// to match the rotated space.
			FlatPaintUtils.drawRoundBorderStroked(g2,
					3, 3, b.getHeight() - 6,
					b.getWidth() - 6, 2, 2,
					UpperEssentialLookAndFeel.getFocusColor(), 2f);
		}
		
		//endregion
        
	    
        // region icon
        
		Icon icon = null;
		// State icons are tried in the order selected, disabled, pressed-and-armed, rollover, and
		// the plain icon is used when that state has none. No icon is painted unless a plain icon
		// is set.
		if (b.getIcon() != null) {
			if (model.isSelected()) {
				icon = b.getSelectedIcon();
			} else if (!model.isEnabled()) {
				icon = b.getDisabledIcon();
			} else if (model.isPressed() && model.isArmed()) {
				icon = b.getPressedIcon();
			} else if (model.isRollover()) {
				icon = b.getRolloverIcon();
			}

			if (icon == null) {
				icon = b.getIcon();
			}

			if (model.isPressed() && model.isArmed()) {
				// g is the same object as g2, so the icon is also painted in the rotated space.
				icon.paintIcon(c, g, iconRect.x + pressOffset, iconRect.y + pressOffset);
			} else {
				icon.paintIcon(c, g, iconRect.x, iconRect.y);
			}
		}

		//endregion icon
		
		//region text

		g2.setColor(textColor);

		// HTML text is painted through a fresh view on every paint, without the press offset.
		if(b.getText() != null && b.getText().startsWith("<html>")){
			 View v = BasicHTML.createHTMLView(c, b.getText());
				v.paint(g2, textRect);
		} else {
			// BasicGraphicsUtils underlines the mnemonic character. The y value adds the font
			// ascent because drawString takes a baseline, not a top edge.
			BasicGraphicsUtils.drawString(g2,text,model.getMnemonic(),textRect.x + pressOffset, textRect.y + fm.getAscent() + pressOffset);
		}
		
		//endregion
		g2.setTransform(af);
    }
    
    /**
     * Full unrotated bounds with square corners, used by paintButtonPressed.
     */
    private static RoundRectangle2D.Float createBackgroundShape(JComponent c){
		RoundRectangle2D.Float r2D = new RoundRectangle2D.Float(); 
		r2D.x = 0; 
		r2D.y = 0; 
		r2D.width = c.getWidth(); 
		r2D.height = c.getHeight(); 
		r2D.arcwidth = 0f; 
		r2D.archeight = 0f;
		return r2D;
    }
    
    /**
     * Inner class bound to the enclosing UI instance. Each handler updates the model's rollover
     * flag where relevant and then asks the parent to repaint.
     */
    public class MiListener extends MouseInputAdapter implements FocusListener, PropertyChangeListener {
    	 private AbstractButton button;
    	 private UpperVerticalButtonUI owner;
    	 MiListener(AbstractButton button) {
    		 super();
    		 this.owner = UpperVerticalButtonUI.this;
    		 this.button = button;
    	 }
    	 public void refresh(){
    		 // Repaints the parent over the button's bounds plus 5 px on every side, so a 40x100
    		 // button at (10, 20) repaints (5, 15, 50, 110). Nothing happens before the button has
    		 // a parent.
    		 if (this.button != null && this.button.getParent() != null) {
    			 this.button.getParent().repaint(this.button.getX() - 5, this.button.getY() - 5, this.button.getWidth() + 10, this.button.getHeight() + 10);
    		 }
    	 }
    	 public void mouseEntered(MouseEvent e) {
    		 this.button.getModel().setRollover(true);
    		 this.refresh();
    	 }
    	 public void mouseExited(MouseEvent e) {
    		 this.button.getModel().setRollover(false);
    		 this.refresh();
    	 }
    	 public void mousePressed(MouseEvent e) {
    		 // Pressing and releasing both clear the rollover flag that mouseEntered set.
    		 this.button.getModel().setRollover(false);
    		 this.refresh();
    	 }
    	 public void mouseReleased(MouseEvent e) {
    		 this.button.getModel().setRollover(false);
    		 this.refresh();
    	 }
    	 public void propertyChange(PropertyChangeEvent e) {
    		 String propertyName = e.getPropertyName();
    		 // Only changes to "enabled" trigger a repaint here.
    		 if (propertyName.equals("enabled")) {
    			 this.refresh();
    		 }
    	 }
    	 public void focusGained(FocusEvent e) {
    		 this.refresh();
    	 }
    	 public void focusLost(FocusEvent e) {
    		 this.refresh();
    	 }
    }

}
