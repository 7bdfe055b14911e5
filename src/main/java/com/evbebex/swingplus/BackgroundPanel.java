package com.evbebex.swingplus;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.io.IOException;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

/**
 * Background Panel extends JPanel to add an image background.
 * 
 */
public class BackgroundPanel extends JPanel implements Observer {
    /**
     * Drawn unscaled at the top-left corner; null means only the panel's own background is
     * painted.
     */
    private java.awt.Image bgImage = null;
    private String imgPath;
    private boolean autosize;
    /**
     * Returns the image path.
     * @return the image path.
     */
    public String getImgPath() {
        return imgPath;
    }
    /**
     * Loads the background image from the specified path.
     * @param imgPath the image path.
     */
    public void setImgPath(String imgPath) {

        // The path is resolved as a class resource relative to this class; a read failure is only
        // logged and the previous image stays.
        try {
            this.setBgImage(ImageIO.read(getClass().getResource(imgPath)));
        } catch (IOException | IllegalArgumentException ex) {
            Logger.getLogger(BackgroundPanel.class.getName()).log(Level.SEVERE, null, ex);
        }

        // Stored even when loading failed, so this reports the last requested path, not
        // necessarily the image shown.
        this.imgPath = imgPath;
    }
    /**
     * Queries if the panel is autosized.
     * @return true if the panel is autosized.
     */
    public boolean isAutosize() {
        return autosize;
    }
    /**
     * Sets if the panel is autosized.
     * @param autosize if the panel is autosized.
     */
    public void setAutosize(boolean autosize) {
        this.autosize = autosize;
        // Turning autosize off keeps the last computed preferred size; only turning it on
        // recomputes it.
        if(autosize){
            resize();
        }
    }
    /**
     * Gets the background image.
     * @return the background image.
     */
    public java.awt.Image getBgImage() {
        return bgImage;
    }
    /**
     * Sets the background image.
     * @param bgImage the background image to set.
     */
    public void setBgImage(java.awt.Image bgImage) {
        this.bgImage = bgImage;
        if(autosize){
            resize();
        }
    }
    /**
     * Resizes the panel to the background image size.
     */
    private void resize(){
        if (bgImage != null) {
            // getWidth and getHeight return -1 while the image size is not yet known.
            setPreferredSize(new Dimension(bgImage.getWidth(this), bgImage.getHeight(this)));
        }
    }
    /**
     * Creates a new background panel.
     * @param img the background image.
     */
    public BackgroundPanel(java.awt.Image img) throws IOException {
        // Assigned directly, so the autosize rule in setBgImage does not apply here.
        this.bgImage = img;
        initComponents();
    }
    /**
     * Creates a new background panel.
     */
    public BackgroundPanel() throws IOException {
        initComponents();
    }
    /**
     * Paints the background image.
     * @param g Graphics.
     */
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (bgImage != null) {
            g.drawImage(bgImage, 0, 0, null);
        }
    }
    /**
     * Initiates the panel.
     */
    private void initComponents() {
        this.setLayout(new BorderLayout());
    }
    /**
     * Fires an update.
     * @param o observable.
     * @param arg args.
     */
    @Override
    public void update(Observable o, Object arg) {
        // Ignores the observable and its argument and resizes even when autosize is off.
        resize();
    }
}
