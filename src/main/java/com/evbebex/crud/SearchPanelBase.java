/*
 * Builds a see-through panel whose center holds an empty container with a 20 pixel border, framed
 * on all four sides by transparent 20 pixel spacer strips under BorderLayout. Callers place their
 * own layout and components in the container returned by getInnerPane; the panel itself fills it
 * only with a gap. Preferred size works out to 840 wide (20 + 760 + 2×20 border + 20) by 505 high
 * (20 + 425 + 2×20 + 20).
 */
package com.evbebex.crud;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JPanel;

public class SearchPanelBase extends JPanel {

    private JPanel controlsPane;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;

    public SearchPanelBase() {
        controlsPane = new JPanel();
        jPanel2 = new JPanel();
        jPanel3 = new JPanel();
        jPanel4 = new JPanel();
        jPanel5 = new JPanel();

        setBackground(new Color(0, 0, 0));
        setLayout(new BorderLayout());

        // This border plus the 20 pixel strip outside it keeps content 40 pixels from each edge of
        // the panel.
        controlsPane.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));

        // A single stretchable gap gives a preferred 760 by 425 and a minimum of zero; setting a
        // new layout on the inner pane replaces it.
        GroupLayout innerPaneLayout = new GroupLayout(controlsPane);
        controlsPane.setLayout(innerPaneLayout);
        innerPaneLayout.setHorizontalGroup(
                innerPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGap(0, 760, Short.MAX_VALUE)
        );
        innerPaneLayout.setVerticalGroup(
                innerPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGap(0, 425, Short.MAX_VALUE)
        );

        add(controlsPane, BorderLayout.CENTER);

        // Non-opaque strips paint no background, so they act only as margins.
        jPanel2.setOpaque(false);
        // BorderLayout uses only the preferred height of 20 for PAGE_START and PAGE_END; the width
        // is stretched to the panel.
        jPanel2.setPreferredSize(new Dimension(840, 20));
        jPanel2.setRequestFocusEnabled(false);

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGap(0, 840, Short.MAX_VALUE)
        );
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGap(0, 20, Short.MAX_VALUE)
        );

        add(jPanel2, BorderLayout.PAGE_START);

        jPanel3.setOpaque(false);
        jPanel3.setPreferredSize(new Dimension(840, 20));
        jPanel3.setRequestFocusEnabled(false);

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGap(0, 840, Short.MAX_VALUE)
        );
        jPanel3Layout.setVerticalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGap(0, 20, Short.MAX_VALUE)
        );

        add(jPanel3, BorderLayout.PAGE_END);

        jPanel4.setOpaque(false);
        // An explicit preferred size replaces the one computed by the layout below, so this strip
        // reports 441 rather than 465 high; in LINE_END only its width of 20 is used.
        jPanel4.setPreferredSize(new Dimension(20, 441));

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGap(0, 20, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGap(0, 465, Short.MAX_VALUE)
        );

        add(jPanel4, BorderLayout.LINE_END);

        jPanel5.setOpaque(false);
        jPanel5.setPreferredSize(new Dimension(20, 441));

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
                jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGap(0, 20, Short.MAX_VALUE)
        );
        jPanel5Layout.setVerticalGroup(
                jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGap(0, 465, Short.MAX_VALUE)
        );

        add(jPanel5, BorderLayout.LINE_START);

        // Alpha 0 makes the background transparent, and the panel is not opaque, so Swing paints
        // what lies beneath it.
        setBackground(new Color(0, 0, 0, 0));
        setOpaque(false);
    }

    /**
     * Returns the live center container, not a copy, so anything added or laid out there shows
     * directly in this panel.
     */
    public Container getInnerPane() {
        return controlsPane;
    }
}
