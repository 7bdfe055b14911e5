/*
 * Modal settings dialog: the constructor builds the controls and loads them from ConfigFile.
 * Cancel, or closing the window, discards the edits. Save writes every control back into
 * ConfigFile, persists it, pushes the two mode choices to ChooseDevices when MainApp.chooseDev
 * exists, and then switches the locale. The two mode combos map stored values onto item indexes,
 * and the language combo's selected index is used to index LocaleUtil.getSupportedLocales. The
 * Sync button opens SyncConfigDialog with this dialog as owner.
 */
package load.file;

import com.evbebex.lang.LocaleUtil;

import java.io.IOException;

import javax.swing.DefaultComboBoxModel;

import load.file.ConfigProperties.ConfigFile;

/**
 * Diálogo de configuración del importador: edita y guarda los valores de
 * ConfigFile y cambia el idioma de la aplicación.
 */
public class ShowConfigs extends javax.swing.JDialog {

    /**
     * initComponents must run first, because loadValues writes into the controls it creates.
     * Calling loadValues earlier would reach null fields.
     */
    public ShowConfigs() {
        initComponents();
        loadValues();
    }

    // Carga en los controles los valores actuales de la configuración
    private void loadValues() {
        // The selection changes only when the stored value equals one of the FileType items in the
        // model. Otherwise the first item, selected when the model was set, stays selected.
        cmbFileType.setSelectedItem(ConfigFile.getFiletype());
        txtFilePath.setText(ConfigFile.getFilePath());
        txtFilePathNovedades.setText(ConfigFile.getFilePathNovedades());
        txtFilePathImagenes.setText(ConfigFile.getFilePathImagenes());
        txtSeparator.setText(ConfigFile.getSeparator());
        // A stored "0" selects the second item. Any other value, including "2", selects the first,
        // and Save later writes the first item back as "1".
        cmbModeArchive.setSelectedIndex(ConfigFile.getModeArchive().trim().equals("0") ? 1 : 0);
        // The import mode uses the same mapping, so a stored "0" selects the prices-only item.
        cmbModeImport.setSelectedIndex(ConfigFile.getModeImport().trim().equals("0") ? 1 : 0);
        txtScanNetwork.setText(ConfigFile.getScanNetwork());
        // Math.max turns a negative index from LocaleUtil into 0, the first language in the list.
        cmbLanguage.setSelectedIndex(Math.max(0, LocaleUtil.getCurrentLocaleIndex()));
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        // This is a two-column GridBagLayout. Labels sit in column 0, anchored to the line start
        // with 8-pixel side insets. Editors sit in column 1 with weightx 1, so they take the extra
        // width when the dialog grows. Each row gets a fresh constraints object, so no setting
        // leaks between cells.
        java.awt.GridBagConstraints gridBagConstraints;

        jPanel1 = new javax.swing.JPanel();
        lblFileType = new javax.swing.JLabel();
        cmbFileType = new javax.swing.JComboBox<>();
        lblFilePath = new javax.swing.JLabel();
        txtFilePath = new javax.swing.JTextField();
        lblFilePathNovedades = new javax.swing.JLabel();
        txtFilePathNovedades = new javax.swing.JTextField();
        lblFilePathImagenes = new javax.swing.JLabel();
        txtFilePathImagenes = new javax.swing.JTextField();
        lblSeparator = new javax.swing.JLabel();
        txtSeparator = new javax.swing.JTextField();
        lblModeArchive = new javax.swing.JLabel();
        cmbModeArchive = new javax.swing.JComboBox<>();
        lblModeImport = new javax.swing.JLabel();
        cmbModeImport = new javax.swing.JComboBox<>();
        lblScanNetwork = new javax.swing.JLabel();
        txtScanNetwork = new javax.swing.JTextField();
        lblLanguage = new javax.swing.JLabel();
        cmbLanguage = new javax.swing.JComboBox<>();
        jPanel2 = new javax.swing.JPanel();
        btnSync = new javax.swing.JButton();
        btnCancel = new javax.swing.JButton();
        btnSave = new javax.swing.JButton();

        // Closing with the window button disposes the dialog without saving, the same as Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(LocaleUtil.getMessage("ShowConfigs.title")); // NOI18N
        // The dialog is modal, so setVisible on it blocks the caller until dispose runs.
        setModal(true);

        jPanel1.setLayout(new java.awt.GridBagLayout());

        lblFileType.setText(LocaleUtil.getMessage("ShowConfigs.lblFileType.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 8, 5, 8);
        jPanel1.add(lblFileType, gridBagConstraints);

        // The items are the FileType enum constants, so Save stores the selected constant's
        // toString.
        cmbFileType.setModel(new DefaultComboBoxModel<>(ConfigFile.FileType.values()));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 8);
        jPanel1.add(cmbFileType, gridBagConstraints);

        lblFilePath.setText(LocaleUtil.getMessage("ShowConfigs.lblFilePath.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 8, 5, 8);
        jPanel1.add(lblFilePath, gridBagConstraints);

        txtFilePath.setColumns(30);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 8);
        jPanel1.add(txtFilePath, gridBagConstraints);

        lblFilePathNovedades.setText(LocaleUtil.getMessage("ShowConfigs.lblFilePathNovedades.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 8, 5, 8);
        jPanel1.add(lblFilePathNovedades, gridBagConstraints);

        txtFilePathNovedades.setColumns(30);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 8);
        jPanel1.add(txtFilePathNovedades, gridBagConstraints);

        lblFilePathImagenes.setText(LocaleUtil.getMessage("ShowConfigs.lblFilePathImagenes.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 8, 5, 8);
        jPanel1.add(lblFilePathImagenes, gridBagConstraints);

        txtFilePathImagenes.setColumns(30);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 8);
        jPanel1.add(txtFilePathImagenes, gridBagConstraints);

        lblSeparator.setText(LocaleUtil.getMessage("ShowConfigs.lblSeparator.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 8, 5, 8);
        jPanel1.add(lblSeparator, gridBagConstraints);

        txtSeparator.setColumns(3);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        // The separator field is anchored rather than filled, so it keeps its three-column width
        // instead of stretching.
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 8);
        jPanel1.add(txtSeparator, gridBagConstraints);

        lblModeArchive.setText(LocaleUtil.getMessage("ShowConfigs.lblModeArchive.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 8, 5, 8);
        jPanel1.add(lblModeArchive, gridBagConstraints);

        // Item order matters: loadValues and Save treat index 0 as stored "1" and index 1 as
        // stored "0".
        cmbModeArchive.setModel(new DefaultComboBoxModel<>(new String[] {
            LocaleUtil.getMessage("ChooseDevices.optArchivoCompleto.text"),
            LocaleUtil.getMessage("ChooseDevices.optArchivoNovedades.text") }));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 8);
        jPanel1.add(cmbModeArchive, gridBagConstraints);

        lblModeImport.setText(LocaleUtil.getMessage("ShowConfigs.lblModeImport.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 8, 5, 8);
        jPanel1.add(lblModeImport, gridBagConstraints);

        // This combo uses the same index-to-value mapping as the archive mode combo. The first
        // label is shared with the ChooseDevices option.
        cmbModeImport.setModel(new DefaultComboBoxModel<>(new String[] {
            LocaleUtil.getMessage("ChooseDevices.optTodosLosDatos.text"),
            LocaleUtil.getMessage("ShowConfigs.soloPrecios") }));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 8);
        jPanel1.add(cmbModeImport, gridBagConstraints);

        lblScanNetwork.setText(LocaleUtil.getMessage("ShowConfigs.lblScanNetwork.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 8, 5, 8);
        jPanel1.add(lblScanNetwork, gridBagConstraints);

        // The field is anchored, not filled, so it stays 15 columns wide. Its text is the prefix
        // to which DiscoverScales appends ".1" to ".254".
        txtScanNetwork.setColumns(15);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 8);
        jPanel1.add(txtScanNetwork, gridBagConstraints);

        lblLanguage.setText(LocaleUtil.getMessage("ShowConfigs.lblLanguage.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 8, 5, 8);
        jPanel1.add(lblLanguage, gridBagConstraints);

        // Item order must match LocaleUtil.getSupportedLocales, because Save indexes that array
        // with this combo's selected index.
        cmbLanguage.setModel(new DefaultComboBoxModel<>(LocaleUtil.getLangNames()));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 8);
        jPanel1.add(cmbLanguage, gridBagConstraints);

        getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

        // Buttons are right-aligned in the bottom panel in the order Sync, Cancel, Save.
        jPanel2.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        btnSync.setText(LocaleUtil.getMessage("ShowConfigs.btnSync.text")); // NOI18N
        btnSync.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSyncActionPerformed(evt);
            }
        });
        jPanel2.add(btnSync);

        btnCancel.setText(LocaleUtil.getMessage("ShowConfigs.btnCancel.text")); // NOI18N
        btnCancel.setPreferredSize(new java.awt.Dimension(100, 42));
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });
        jPanel2.add(btnCancel);

        btnSave.setText(LocaleUtil.getMessage("ShowConfigs.btnSave.text")); // NOI18N
        btnSave.setPreferredSize(new java.awt.Dimension(100, 42));
        btnSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSaveActionPerformed(evt);
            }
        });
        jPanel2.add(btnSave);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        // pack sizes the dialog to the preferred sizes of its two panels, including the 100x42
        // buttons.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void btnSyncActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSyncActionPerformed
        // Nothing here reloads this dialog's controls after this call, so the fields keep the
        // values they showed before.
        new SyncConfigDialog(this).setVisible(true);
    }//GEN-LAST:event_btnSyncActionPerformed

    private void btnCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelActionPerformed
        dispose();
    }//GEN-LAST:event_btnCancelActionPerformed

    private void btnSaveActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSaveActionPerformed
        // The same index feeds both the stored language code and the locale switch at the end.
        int language = cmbLanguage.getSelectedIndex();
        // These calls only set values in ConfigFile. Nothing reaches the file until save below
        // writes them all together.
        ConfigFile.setValue(ConfigFile.FILETYPE, cmbFileType.getSelectedItem().toString());
        ConfigFile.setValue(ConfigFile.FILEPATH, txtFilePath.getText().trim());
        ConfigFile.setValue(ConfigFile.FILEPATH_NOVEDADES, txtFilePathNovedades.getText().trim());
        ConfigFile.setValue(ConfigFile.FILEPATH_IMAGENES, txtFilePathImagenes.getText().trim());
        ConfigFile.setValue(ConfigFile.SEPARATOR, txtSeparator.getText().trim());
        // This is the inverse of loadValues: index 1 stores "0" and index 0 stores "1".
        ConfigFile.setValue(ConfigFile.MODE_ARCHIVE, cmbModeArchive.getSelectedIndex() == 1 ? "0" : "1");
        ConfigFile.setValue(ConfigFile.MODE_IMPORT, cmbModeImport.getSelectedIndex() == 1 ? "0" : "1");
        ConfigFile.setValue(ConfigFile.SCAN_NETWORK, txtScanNetwork.getText().trim());
        // Stores the locale's language code, such as "es", which main passes to new Locale on the
        // next start-up.
        ConfigFile.setValue(ConfigFile.LANGUAGE, LocaleUtil.getSupportedLocales()[language].getLanguage());
        try {
            ConfigFile.save();
        } catch (IOException ex) {
            MainApp.showMessage(LocaleUtil.getMessage("Atención."),
                    LocaleUtil.getMessage("ShowConfigs.errorSave") + " " + ex.getMessage());
            // On failure the dialog stays open, and neither ChooseDevices nor the locale changes.
            // The values set above still remain in ConfigFile in memory.
            return;
        }
        // Pasa los modos elegidos a la pantalla principal, si está abierta
        if (MainApp.chooseDev != null) {
            // Index 0 of each combo maps to true, meaning the complete-file and all-data options.
            ChooseDevices.setSelectedOptArchivoCompleto(cmbModeArchive.getSelectedIndex() == 0);
            ChooseDevices.setSelectedOptTodosLosDatos(cmbModeImport.getSelectedIndex() == 0);
        }
        // Avisa del cambio de idioma a las ventanas abiertas (ChooseDevices)
        LocaleUtil.setCurrentLocaleByIndex(language);
        dispose();
    }//GEN-LAST:event_btnSaveActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnCancel;
    private javax.swing.JButton btnSave;
    private javax.swing.JButton btnSync;
    /**
     * Holds ConfigFile.FileType items rather than strings, unlike the other combos.
     */
    private javax.swing.JComboBox<ConfigFile.FileType> cmbFileType;
    private javax.swing.JComboBox<String> cmbLanguage;
    /**
     * Index 0 stands for stored "1" and index 1 for stored "0". The same holds for cmbModeImport.
     */
    private javax.swing.JComboBox<String> cmbModeArchive;
    private javax.swing.JComboBox<String> cmbModeImport;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JLabel lblFilePath;
    private javax.swing.JLabel lblFileType;
    private javax.swing.JLabel lblFilePathImagenes;
    private javax.swing.JLabel lblFilePathNovedades;
    private javax.swing.JLabel lblLanguage;
    private javax.swing.JLabel lblModeArchive;
    private javax.swing.JLabel lblModeImport;
    private javax.swing.JLabel lblScanNetwork;
    private javax.swing.JLabel lblSeparator;
    private javax.swing.JTextField txtFilePath;
    private javax.swing.JTextField txtFilePathNovedades;
    private javax.swing.JTextField txtFilePathImagenes;
    private javax.swing.JTextField txtSeparator;
    private javax.swing.JTextField txtScanNetwork;
    // End of variables declaration//GEN-END:variables
}
