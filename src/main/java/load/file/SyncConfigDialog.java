/*
 * A modal dialog for copying settings between scales. The user picks source and destination scales
 * from MainApp.scaleEntries, ticks which of four kinds of settings to copy, and starts a run on a
 * ConfigSynchronizer. The constructor builds the components, registers the dialog as the
 * synchronizer's progress callback, and fills both lists from the same rows. The start button
 * clears the log, disables itself, and passes the options and the selected IPs to the synchronizer
 * before starting it. The callbacks then drive the progress bar and the log, and they re-enable
 * the button when a run ends. Closing the window shuts the synchronizer down.
 */
package load.file;

import com.evbebex.lang.LocaleUtil;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;

public class SyncConfigDialog extends javax.swing.JDialog implements ConfigSynchronizer.SyncProgressCallback {

    /**
     * One synchronizer serves the dialog's whole life and is reused by every run; options and IPs
     * are set again before each start, so nothing from an earlier run's selection carries over.
     */
    private final ConfigSynchronizer synchronizer = new ConfigSynchronizer();

    public SyncConfigDialog(Window owner) {
        // Application-modal, so a caller's setVisible(true) blocks until the dialog closes, and
        // the other windows of the application get no input meanwhile.
        super(owner, ModalityType.APPLICATION_MODAL);
        // Must run before loadScaleList, because it creates lstOrigen and lstDestino; filling the
        // lists first would dereference null fields.
        initComponents();
        // Registered before any start can happen, so progress from the very first run reaches this
        // dialog.
        synchronizer.setProgressCallback(this);
        // Each list gets its own model built from the same rows, so source and destination
        // selections are independent of each other.
        loadScaleList(lstOrigen);
        loadScaleList(lstDestino);
        // Comes after pack() in initComponents, so the dialog already has its final size when it
        // is centred on the owner.
        setLocationRelativeTo(owner);
    }

    // Llena una lista con las balanzas conocidas (filas "numero|nombre|/ip" de MainApp); el valor es la fila.
    private void loadScaleList(JList<Utils.ListItemDevices> list) {
        DefaultListModel<Utils.ListItemDevices> model = new DefaultListModel<>();
        for (String row : MainApp.scaleEntries) {
            // The pipe is escaped because split takes a regular expression, where a bare | means
            // alternation and would split between every character.
            String[] device = row.split("\\|");
            // A row counts as full only when the split gives an element at index SCALE_IP; shorter
            // rows show "X" for number and name, but are still handed to getScaleIp.
            boolean full = device.length > MainApp.SCALE_IP;
            // The visible text joins the localized labels with the values, while the untouched row
            // is kept as the item's value so that getSelectedIps can split it again later.
            model.addElement(new Utils.ListItemDevices(LocaleUtil.getMessage("Nro:") + (full ? device[MainApp.SCALE_NUMBER] : "X")
                    + LocaleUtil.getMessage("Nom:") + (full ? device[MainApp.SCALE_NAME] : "X")
                    + LocaleUtil.getMessage("IP:") + MainApp.getScaleIp(device), row));
        }
        // Replacing the model drops any selection the list had.
        list.setModel(model);
    }

    /**
     * Returns one IP per selected item, in list order, by re-splitting the row stored as the
     * item's value; with nothing selected it returns an empty list, which is passed on unchanged.
     */
    private static List<String> getSelectedIps(JList<Utils.ListItemDevices> list) {
        List<String> ips = new ArrayList<>();
        for (Utils.ListItemDevices item : list.getSelectedValuesList())
            ips.add(MainApp.getScaleIp(item.getValue().split("\\|")));
        return ips;
    }

    private void appendLine(String text) {
        txtProgreso.append(text + "\n");
    }

    // ConfigSynchronizer llama a estos métodos en el hilo de Swing.
    @Override
    public void onProgress(String message, int completed, int total) {
        // The maximum is set before the value because JProgressBar clamps the value to the current
        // maximum: with the default maximum of 100, setting 150 of 200 first would show 100, and
        // only then would the maximum become 200.
        pbProgreso.setMaximum(total);
        pbProgreso.setValue(completed);
        // For example, completed 3 of total 10 logs "[3/10] " followed by the message.
        appendLine("[" + completed + "/" + total + "] " + message);
    }

    @Override
    public void onSuccess(String operation, String message) {
        appendLine(operation + ": " + message);
    }

    @Override
    public void onError(String ip, String error) {
        // An error with an IP logs "ERROR <ip>: <error>"; one with an empty IP logs just "ERROR "
        // and the error text.
        appendLine("ERROR " + (ip.isEmpty() ? "" : ip + ": ") + error);
        // Un error sin IP termina la corrida (validación o falla inesperada).
        if (ip.isEmpty())
            btnIniciar.setEnabled(true);
    }

    @Override
    public void onComplete(boolean success, String message) {
        // Only a successful run fills the bar; after a failure the bar stays at the last count
        // reported, while the button is re-enabled in both cases.
        if (success)
            pbProgreso.setValue(pbProgreso.getMaximum());
        appendLine(message);
        btnIniciar.setEnabled(true);
    }

    /**
     * Builds the layout: a top row with the two scale lists side by side, a centre holding the
     * option checkboxes, the progress bar and the log, and a bottom row of right-aligned buttons.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        lblOrigen = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        lstOrigen = new javax.swing.JList<>();
        jPanel3 = new javax.swing.JPanel();
        lblDestino = new javax.swing.JLabel();
        jScrollPane2 = new javax.swing.JScrollPane();
        lstDestino = new javax.swing.JList<>();
        jPanel4 = new javax.swing.JPanel();
        chkBarcode = new javax.swing.JCheckBox();
        chkAdvertising = new javax.swing.JCheckBox();
        chkSetup = new javax.swing.JCheckBox();
        chkLabels = new javax.swing.JCheckBox();
        jPanel5 = new javax.swing.JPanel();
        pbProgreso = new javax.swing.JProgressBar();
        jScrollPane3 = new javax.swing.JScrollPane();
        txtProgreso = new javax.swing.JTextArea();
        jPanel6 = new javax.swing.JPanel();
        btnIniciar = new javax.swing.JButton();
        btnCerrar = new javax.swing.JButton();

        // DISPOSE_ON_CLOSE makes the window's close box dispose the dialog, which fires
        // windowClosed and so reaches formWindowClosed, the same path the close button takes.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Every label text comes from this bundle; a missing key makes getString throw
        // MissingResourceException while the dialog is being built.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("load/file/Bundle");
        setTitle(bundle.getString("SyncConfigDialog.title")); // NOI18N
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        // One row and two equal columns with an 8-pixel horizontal gap, one for each list.
        jPanel1.setLayout(new java.awt.GridLayout(1, 2, 8, 0));

        jPanel2.setLayout(new java.awt.BorderLayout());

        lblOrigen.setFont(new java.awt.Font("Calibri", 1, 14)); // NOI18N
        lblOrigen.setText(bundle.getString("SyncConfigDialog.lblOrigen.text")); // NOI18N
        jPanel2.add(lblOrigen, java.awt.BorderLayout.PAGE_START);

        // A fixed cell height lets the list size its rows without measuring each item's renderer.
        lstOrigen.setFixedCellHeight(32);
        jScrollPane1.setViewportView(lstOrigen);

        jPanel2.add(jScrollPane1, java.awt.BorderLayout.CENTER);

        jPanel1.add(jPanel2);

        jPanel3.setLayout(new java.awt.BorderLayout());

        lblDestino.setFont(new java.awt.Font("Calibri", 1, 14)); // NOI18N
        lblDestino.setText(bundle.getString("SyncConfigDialog.lblDestino.text")); // NOI18N
        jPanel3.add(lblDestino, java.awt.BorderLayout.PAGE_START);

        lstDestino.setFixedCellHeight(32);
        jScrollPane2.setViewportView(lstDestino);

        jPanel3.add(jScrollPane2, java.awt.BorderLayout.CENTER);

        jPanel1.add(jPanel3);

        jPanel1.setBorder(javax.swing.BorderFactory.createEmptyBorder(8, 8, 8, 8));
        jPanel1.setPreferredSize(new java.awt.Dimension(700, 220));
        getContentPane().add(jPanel1, java.awt.BorderLayout.PAGE_START);

        jPanel4.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("SyncConfigDialog.jPanel4.border.title"))); // NOI18N
        // A 2 by 2 grid holds the four option checkboxes.
        jPanel4.setLayout(new java.awt.GridLayout(2, 2));

        chkBarcode.setText(bundle.getString("SyncConfigDialog.chkBarcode.text")); // NOI18N
        jPanel4.add(chkBarcode);

        chkAdvertising.setText(bundle.getString("SyncConfigDialog.chkAdvertising.text")); // NOI18N
        jPanel4.add(chkAdvertising);

        chkSetup.setText(bundle.getString("SyncConfigDialog.chkSetup.text")); // NOI18N
        jPanel4.add(chkSetup);

        chkLabels.setText(bundle.getString("SyncConfigDialog.chkLabels.text")); // NOI18N
        jPanel4.add(chkLabels);

        jPanel5.setLayout(new java.awt.BorderLayout(0, 4));
        jPanel5.add(jPanel4, java.awt.BorderLayout.PAGE_START);

        // String painting shows the percentage complete inside the bar.
        pbProgreso.setStringPainted(true);
        jPanel5.add(pbProgreso, java.awt.BorderLayout.CENTER);

        // The log is read-only; only appendLine writes to it.
        txtProgreso.setEditable(false);
        txtProgreso.setColumns(60);
        txtProgreso.setRows(12);
        jScrollPane3.setViewportView(txtProgreso);

        jPanel5.add(jScrollPane3, java.awt.BorderLayout.PAGE_END);

        jPanel5.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 8, 0, 8));
        getContentPane().add(jPanel5, java.awt.BorderLayout.CENTER);

        jPanel6.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        btnIniciar.setText(bundle.getString("SyncConfigDialog.btnIniciar.text")); // NOI18N
        btnIniciar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnIniciarActionPerformed(evt);
            }
        });
        jPanel6.add(btnIniciar);

        btnCerrar.setText(bundle.getString("SyncConfigDialog.btnCerrar.text")); // NOI18N
        btnCerrar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCerrarActionPerformed(evt);
            }
        });
        jPanel6.add(btnCerrar);

        getContentPane().add(jPanel6, java.awt.BorderLayout.PAGE_END);

        // pack() sizes the dialog to the preferred sizes set above, including the 700 by 220 list
        // area.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void btnIniciarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnIniciarActionPerformed
        txtProgreso.setText("");
        pbProgreso.setValue(0);
        // Disabling prevents a second start while a run is in progress; it is re-enabled only by
        // onComplete or by an onError with an empty IP.
        btnIniciar.setEnabled(false);
        // The options are passed in the order barcode, advertising, setup, labels, matching the
        // checkbox order.
        synchronizer.setSyncOptions(chkBarcode.isSelected(), chkAdvertising.isSelected(),
                chkSetup.isSelected(), chkLabels.isSelected());
        // Source IPs come first, then destination IPs, each list in its own selection order.
        synchronizer.setIPs(getSelectedIps(lstOrigen), getSelectedIps(lstDestino));
        synchronizer.startSynchronization();
    }//GEN-LAST:event_btnIniciarActionPerformed

    private void btnCerrarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCerrarActionPerformed
        // dispose() fires windowClosed, so closing through this button also shuts the synchronizer
        // down.
        dispose();
    }//GEN-LAST:event_btnCerrarActionPerformed

    private void formWindowClosed(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosed
        // Una sincronización en curso termina igual; después terminan los hilos del pool.
        synchronizer.shutdown();
    }//GEN-LAST:event_formWindowClosed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnCerrar;
    private javax.swing.JButton btnIniciar;
    private javax.swing.JCheckBox chkAdvertising;
    private javax.swing.JCheckBox chkBarcode;
    private javax.swing.JCheckBox chkLabels;
    private javax.swing.JCheckBox chkSetup;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JLabel lblDestino;
    private javax.swing.JLabel lblOrigen;
    /**
     * Both lists hold ListItemDevices whose value is the full scale row, not the text that is
     * displayed.
     */
    private javax.swing.JList<Utils.ListItemDevices> lstDestino;
    private javax.swing.JList<Utils.ListItemDevices> lstOrigen;
    private javax.swing.JProgressBar pbProgreso;
    private javax.swing.JTextArea txtProgreso;
    // End of variables declaration//GEN-END:variables
}
