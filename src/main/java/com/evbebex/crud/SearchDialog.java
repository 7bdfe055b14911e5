/*
 * Builds an undecorated search dialog with a title row and underline, a prompt label, a text field
 * with a button beside it, and a scroll pane to the right, all arranged by GroupLayout inside the
 * inner pane of a TransparentPanel. The constructor creates every component, then styles them,
 * reads their texts from a resource bundle, lays them out, packs, and finally forces an 800 by 480
 * size at the screen origin. main tries to install Nimbus, then builds and shows a modal dialog on
 * the event dispatch thread that ends the JVM when its window is closing.
 */
package com.evbebex.crud;

import com.evbebex.swingplus.TransparentPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class SearchDialog extends JDialog {

    private TransparentPanel controlsPane;
    private JLabel jLabel1;
    private JSeparator jSeparator1;
    private JTextField lastName;
    private JButton newButton;
    private JScrollPane searchScrollPane;
    private JLabel titleLabel;
    private JPanel titlePanel;

    /**
     * Strings come from the "com/evbebex/crud/Bundle" bundle for the default locale, so a missing key
     * throws MissingResourceException while the dialog is being built.
     */
    public SearchDialog(java.awt.Frame parent, boolean modal) {
        // With modal true, setVisible(true) does not return to its caller until the dialog is
        // hidden.
        super(parent, modal);
        // Every component is created before any is configured, because the layout groups below
        // refer to all of them at once.
        controlsPane = new TransparentPanel();
        searchScrollPane = new JScrollPane();
        newButton = new JButton();
        lastName = new JTextField();
        titlePanel = new JPanel();
        titleLabel = new JLabel();
        jSeparator1 = new JSeparator();
        jLabel1 = new JLabel();

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // Must precede pack() and the translucent setBackground below: a displayable dialog
        // rejects setUndecorated, and a decorated window rejects a background with alpha below
        // 255.
        setUndecorated(true);

        searchScrollPane.setFont(new Font("Segoe UI Light", Font.PLAIN, 24));

        newButton.setBackground(Common.getNewButtonBgColor());
        newButton.setFont(new Font("Segoe UI Light", Font.PLAIN, 18));
        newButton.setForeground(Common.getNewButtonFgColor());

        // Loaded once and reused for the button, title and prompt label texts.
        ResourceBundle messages = ResourceBundle.getBundle("com/evbebex/crud/Bundle");   //NOI18N
        newButton.setText(messages.getString("SearchDialog.newButton.text"));   // NOI18N
        newButton.setFocusPainted(false);
        // The horizontal group below pins the button width at 110 (minimum and maximum follow
        // preferred), so only the height of 48 from this preferred size takes effect.
        newButton.setPreferredSize(new Dimension(100, 48));
        newButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            }
        });

        // BorderLayout ignores maximum sizes, so the CENTER label and the PAGE_END separator are
        // sized from the panel's bounds and their preferred heights.
        titlePanel.setMaximumSize(new Dimension(785, 34));
        titlePanel.setMinimumSize(new Dimension(40, 34));
        titlePanel.setOpaque(false);
        titlePanel.setPreferredSize(new Dimension(800, 34));
        titlePanel.setLayout(new BorderLayout());

        titleLabel.setFont(new Font("Segoe UI Light", Font.PLAIN, 24));
        titleLabel.setText(messages.getString("SearchDialog.titleLabel.text"));   // NOI18N
        titleLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
        titleLabel.setMaximumSize(new Dimension(785, 32));
        titleLabel.setMinimumSize(new Dimension(775, 32));
        titleLabel.setPreferredSize(new Dimension(775, 24));
        titlePanel.add(titleLabel, BorderLayout.CENTER);

        // In PAGE_END the separator is stretched to the panel width despite its 200 maximum, and
        // keeps its preferred height of 2 as a thin underline.
        jSeparator1.setBorder(BorderFactory.createLineBorder(new Color(0, 173, 233)));
        jSeparator1.setMaximumSize(new Dimension(200, 2));
        jSeparator1.setMinimumSize(new Dimension(0, 2));
        jSeparator1.setPreferredSize(new Dimension(50, 2));
        titlePanel.add(jSeparator1, BorderLayout.PAGE_END);

        jLabel1.setFont(new Font("Segoe UI Light", Font.PLAIN, 18));
        jLabel1.setText(messages.getString("SearchDialog.jLabel1.text"));   // NOI18N

        // GroupLayout must be built for the same container that uses it, so both lines refer to
        // the inner pane; passing a different host makes layout fail.
        javax.swing.GroupLayout innerPaneLayout = new javax.swing.GroupLayout(controlsPane.getInnerPane());
        controlsPane.getInnerPane().setLayout(innerPaneLayout);
        // The left column is created with resizable false, so it stays at its preferred width
        // while the scroll pane, starting at 385 and allowed up to Short.MAX_VALUE, takes any
        // extra width.
        innerPaneLayout.setHorizontalGroup(
                innerPaneLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, innerPaneLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(innerPaneLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                                .addComponent(jLabel1)
                                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, innerPaneLayout.createSequentialGroup()
                                        .addComponent(lastName)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(newButton, javax.swing.GroupLayout.PREFERRED_SIZE, 110, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addComponent(titlePanel, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(searchScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 385, Short.MAX_VALUE))
        );
        // The scroll pane spans the full height beside a column of: label, an 18 pixel gap, the
        // field and button row (field fixed at 48 high), a related gap, the title panel, and a
        // bottom gap of at least 269 that absorbs spare height.
        innerPaneLayout.setVerticalGroup(
                innerPaneLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(searchScrollPane)
                .addGroup(innerPaneLayout.createSequentialGroup()
                        .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addGroup(innerPaneLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(newButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(lastName, javax.swing.GroupLayout.PREFERRED_SIZE, 48, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(titlePanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(269, Short.MAX_VALUE))
        );

        // The dialog's content pane uses BorderLayout, so CENTER makes the panel fill the whole
        // dialog.
        getContentPane().add(controlsPane, BorderLayout.CENTER);

        // pack() makes the dialog displayable and computes preferred sizes; the setSize below then
        // overrides the packed size.
        pack();

        // Alpha 50 of 255 asks for a mostly see-through window, which only works on an undecorated
        // dialog on a platform with per-pixel translucency.
        setBackground(new Color(255, 255, 255, 50));
        // A fixed 800 by 480 at the top-left corner, regardless of what pack() computed.
        Dimension rsz = new Dimension(800, 480);
        this.setLocation(0, 0);
        this.setSize(rsz);
    }

    public static void main(String args[]) {
        try {
            // Takes the first installed look and feel named Nimbus; if none matches, the loop ends
            // and the default stays.
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            // Each failure is logged at SEVERE and startup continues with the current look and
            // feel.
            Logger.getLogger(SearchDialog.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(SearchDialog.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(SearchDialog.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(SearchDialog.class.getName()).log(Level.SEVERE, null, ex);
        }

        // Swing components are created and shown on the event dispatch thread.
        java.awt.EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The new JFrame serves only as owner and is never shown.
                SearchDialog dialog = new SearchDialog(new javax.swing.JFrame(), true);
                // Here this is the Runnable; the listener calls System.exit(0) as soon as the
                // window is closing, before the dispose that DISPOSE_ON_CLOSE triggers.
                dialog.addWindowListener(new ExitOnCloseListener(this));
                dialog.setVisible(true);
            }
        });
    }
}
