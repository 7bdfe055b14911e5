package com.evbebex.swingplus;

import java.awt.Dimension;
import java.awt.event.MouseListener;

/**
 * Header strip of a collapsible child panel. Clicks on it go to the listener given.
 * 
 */
class CollapHeaderPanel extends javax.swing.JPanel {
    /**
     * Creates a new header.
     * @param id panel id.
     * @param ml headers listener.
     */
    public CollapHeaderPanel(int id, MouseListener ml) {
        // Clicks anywhere on the header go to ml.
        this.setBackground(new java.awt.Color(0, 153, 204));
        this.addMouseListener(ml);
    }
    /**
     * Gets the preferred size.
     * @return preferred size.
     */
    @Override
    public Dimension getPreferredSize() {
        // Always 300 x 24, whatever the header contains.
        return new Dimension(300, 24);
    }
}
