package com.evbebex.swingplus;

import java.awt.Frame;

/**
 * Modal message dialog with up to three buttons. The first button answers YES, the second one
 * answers what setSecondButtonModalResult says (YES unless changed) and the third one answers
 * CANCEL. Only the second button is visible until the others are shown. Closing the dialog in
 * any other way answers CANCEL.
 */
public class MessageDialog extends javax.swing.JDialog {

    /**
     * Starts as CANCEL, so closing the window by any means other than a button answers CANCEL. It
     * is never reset, so a dialog shown again keeps the last answer until a button is pressed.
     */
    private ModalResult modalResult = ModalResult.CANCEL;
    /**
     * Read only when the second button is pressed, so it can be changed at any time before that.
     */
    private ModalResult secondButtonModalResult = ModalResult.YES;

    /**
     * Creates new form MessageDialog
     * @param parent owner frame, may be null.
     * @param title dialog title.
     * @param modal true to block until a button is pressed.
     */
    public MessageDialog(Frame parent, String title, boolean modal) {
        super(parent, title, modal);
        // Must run before titleLabel is used, because the label is created there.
        initComponents();
        titleLabel.setText(title);
    }

    public void setFirstButtonVisible(boolean visible) {
        firstButton.setVisible(visible);
    }

    public void setThirdButtonVisible(boolean visible) {
        thirdButton.setVisible(visible);
    }

    public void setSecondButtonText(String text) {
        secondButton.setText(text);
    }

    public void setSecondButtonModalResult(ModalResult result) {
        secondButtonModalResult = result;
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }

    /**
     * Returns the answer: the result of the button pressed, or CANCEL.
     */
    public ModalResult getModalResult() {
        return modalResult;
    }

    /**
     * Stores the answer before hiding, so a caller blocked in a modal setVisible(true) can read it
     * as soon as that call returns. The dialog is hidden, not disposed.
     */
    private void close(ModalResult result) {
        modalResult = result;
        setVisible(false);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        messagePanel = new javax.swing.JPanel();
        titleLabel = new javax.swing.JLabel();
        messageText = new javax.swing.JTextArea();
        buttonsPanel = new javax.swing.JPanel();
        firstButton = new javax.swing.JButton();
        secondButton = new javax.swing.JButton();
        thirdButton = new javax.swing.JButton();

        // A window close does not go through close(), so modalResult stays as it was.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Must come before pack(), because Swing refuses to change decoration once the dialog is
        // displayable. With no title bar, titleLabel shows the title instead.
        setUndecorated(true);
        getContentPane().setBackground(new java.awt.Color(51, 51, 51));
        getContentPane().setLayout(new java.awt.GridBagLayout());

        messagePanel.setBackground(new java.awt.Color(255, 255, 255));
        messagePanel.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 173, 233), 2), javax.swing.BorderFactory.createEmptyBorder(10, 20, 10, 20)));
        messagePanel.setPreferredSize(new java.awt.Dimension(560, 220));
        messagePanel.setLayout(new java.awt.BorderLayout(0, 10));

        titleLabel.setFont(new java.awt.Font("Segoe UI Light", 0, 24)); // NOI18N
        titleLabel.setForeground(new java.awt.Color(0, 173, 233));
        messagePanel.add(titleLabel, java.awt.BorderLayout.PAGE_START);

        messageText.setEditable(false);
        messageText.setBorder(null);
        messageText.setFont(new java.awt.Font("Segoe UI Light", 0, 18)); // NOI18N
        messageText.setLineWrap(true);
        messageText.setWrapStyleWord(true);
        // Keeps focus on the buttons rather than on the read-only text.
        messageText.setFocusable(false);
        messageText.setOpaque(false);
        messagePanel.add(messageText, java.awt.BorderLayout.CENTER);

        buttonsPanel.setOpaque(false);
        // Buttons sit right-aligned in the order first, second, third. Hidden buttons take no
        // space.
        buttonsPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT, 5, 0));

        firstButton.setFont(new java.awt.Font("Segoe UI Light", 0, 18)); // NOI18N
        firstButton.setText("SI");
        firstButton.setFocusPainted(false);
        firstButton.setPreferredSize(new java.awt.Dimension(150, 48));
        firstButton.setVisible(false);
        firstButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                close(ModalResult.YES);
            }
        });
        buttonsPanel.add(firstButton);

        secondButton.setFont(new java.awt.Font("Segoe UI Light", 0, 18)); // NOI18N
        secondButton.setText("ACEPTAR");
        secondButton.setFocusPainted(false);
        secondButton.setPreferredSize(new java.awt.Dimension(150, 48));
        secondButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                close(secondButtonModalResult);
            }
        });
        buttonsPanel.add(secondButton);

        thirdButton.setFont(new java.awt.Font("Segoe UI Light", 0, 18)); // NOI18N
        thirdButton.setText("CANCELAR");
        thirdButton.setFocusPainted(false);
        thirdButton.setPreferredSize(new java.awt.Dimension(150, 48));
        thirdButton.setVisible(false);
        thirdButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                close(ModalResult.CANCEL);
            }
        });
        buttonsPanel.add(thirdButton);

        messagePanel.add(buttonsPanel, java.awt.BorderLayout.PAGE_END);

        gridBagConstraints = new java.awt.GridBagConstraints();
        getContentPane().add(messagePanel, gridBagConstraints);

        pack();
        // Centers the dialog on screen using the size from pack(). Later text changes do not move
        // it.
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel buttonsPanel;
    private javax.swing.JButton firstButton;
    private javax.swing.JPanel messagePanel;
    private javax.swing.JTextArea messageText;
    private javax.swing.JButton secondButton;
    private javax.swing.JButton thirdButton;
    private javax.swing.JLabel titleLabel;
    // End of variables declaration//GEN-END:variables
}
