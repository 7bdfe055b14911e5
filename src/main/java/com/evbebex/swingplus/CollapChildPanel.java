package com.evbebex.swingplus;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseListener;

import javax.swing.JPanel;

/**
 * Collapsible child panel.
 * 
 */
class CollapChildPanel extends javax.swing.JPanel {
    private javax.swing.JPanel contentPane;
    private int id;
    /**
     * Creates a new Collapsible child panel.
     * @param id panel id.
     * @param ml headers listener.
     * @param contentPanel child content panel.
     */
    public CollapChildPanel(int id, MouseListener ml, JPanel contentPanel) {
        this.id=id;
        contentPane=contentPanel;
        this.setLayout(new BorderLayout());
        // The same id and mouse listener go to the header, and the content fills the center.
        this.add(new CollapHeaderPanel(id,ml),BorderLayout.PAGE_START);
        this.add(contentPanel);
    }
    /**
     * Gets the preferred size.
     * @return preferred size.
     */
    @Override
    public Dimension getPreferredSize() {
        // Fixed at 300x150 whatever the content needs.
        return new Dimension(300, 150);
    }
    /**
     * Gets the panel's id.
     * @return panel id.
     */
    public int getId() {
        return id;
    }
}
