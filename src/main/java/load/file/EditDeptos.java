/*
 * Lets the user edit the departments kept in DEPTOS.TXT. The constructor builds a four-column
 * table model and fills it from the file. Add appends a row with the next free id and opens its
 * name for editing, and Delete removes the selected row. Save writes every row back as
 * id;name;ref;index and closes the dialog. Only id and name are shown; ref and index are kept in
 * hidden model columns so they are written back unchanged.
 */
package load.file;

import com.evbebex.lang.LocaleUtil;

import java.awt.Dialog;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableModel;

/**
 * Edición de los departamentos de DEPTOS.TXT (líneas id;nombre;ref;indice), en la
 * carpeta del archivo de novedades. El nombre se cambia editando su celda.
 */
public class EditDeptos extends javax.swing.JDialog {

    // Columnas del modelo: id y nombre se muestran, ref e índice se conservan ocultas
    private static final int COL_ID = 0;
    private static final int COL_NAME = 1;
    private static final int COL_REF = 2;
    private static final int COL_INDEX = 3;

    /**
     * Created in initComponents and holds all four columns, while the table view shows only id and
     * name.
     */
    private DefaultTableModel model;

    public EditDeptos(Dialog owner, ModalityType modality) {
        super(owner, modality);
        // Must run before loadDeptos, which adds rows to the model created here.
        initComponents();
        loadDeptos();
    }

    private void loadDeptos() {
        File file = FileLoader.getDeptosFile();
        // With no file, the table starts empty and Save creates the file.
        if (!file.exists())
            return;
        try {
            for (String line : FileLoader.readLines(file)) {
                String[] fields = line.split(";");
                // Lines with fewer than four fields are skipped without any message.
                if (fields.length < 4)
                    continue;
                try {
                    // Id and name are trimmed, but ref and index are kept exactly as read so Save
                    // writes them back untouched.
                    model.addRow(new Object[]{Integer.valueOf(fields[0].trim()), fields[1].trim(), fields[2], fields[3]});
                } catch (NumberFormatException ex) {
                    // línea sin id numérico: se omite
                }
            }
        } catch (IOException ex) {
            // readLines reads the whole file at once, so after a read error the table stays empty.
            MainApp.showMessage(LocaleUtil.getMessage("Atención."), ex.getMessage());
        }
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        tblDeptos = new javax.swing.JTable();
        jPanel1 = new javax.swing.JPanel();
        btnAdd = new javax.swing.JButton();
        btnDelete = new javax.swing.JButton();
        btnCancel = new javax.swing.JButton();
        btnSave = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(LocaleUtil.getMessage("EditDeptos.title")); // NOI18N
        setMinimumSize(new java.awt.Dimension(500, 400));

        model = new DefaultTableModel(new Object[]{
            LocaleUtil.getMessage("EditDeptos.colId"), LocaleUtil.getMessage("EditDeptos.colName"), "ref", "index"}, 0) {
            @Override
            public Class<?> getColumnClass(int column) {
                // Declaring Integer for the id column makes JTable use a numeric editor there.
                // That keeps each id cell an Integer, which the cast in btnAddActionPerformed
                // relies on.
                return column == COL_ID ? Integer.class : String.class;
            }
        };
        tblDeptos.setModel(model);
        tblDeptos.setRowHeight(30);
        tblDeptos.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        // Columns are removed from the view by view index, so index (3) has to go before ref (2).
        // Removing ref first would move index to position 2, and getColumn(3) would then fail.
        tblDeptos.removeColumn(tblDeptos.getColumnModel().getColumn(COL_INDEX));
        tblDeptos.removeColumn(tblDeptos.getColumnModel().getColumn(COL_REF));
        // Removing the later columns does not shift view column 0, so COL_ID still names the id
        // column here.
        tblDeptos.getColumnModel().getColumn(COL_ID).setMaxWidth(80);
        jScrollPane1.setViewportView(tblDeptos);

        getContentPane().add(jScrollPane1, java.awt.BorderLayout.CENTER);

        jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        btnAdd.setText(LocaleUtil.getMessage("EditDeptos.btnAdd.text")); // NOI18N
        btnAdd.setPreferredSize(new java.awt.Dimension(100, 42));
        btnAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAddActionPerformed(evt);
            }
        });
        jPanel1.add(btnAdd);

        btnDelete.setText(LocaleUtil.getMessage("EditDeptos.btnDelete.text")); // NOI18N
        btnDelete.setPreferredSize(new java.awt.Dimension(100, 42));
        btnDelete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnDeleteActionPerformed(evt);
            }
        });
        jPanel1.add(btnDelete);

        btnCancel.setText(LocaleUtil.getMessage("ShowConfigs.btnCancel.text")); // NOI18N
        btnCancel.setPreferredSize(new java.awt.Dimension(100, 42));
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });
        jPanel1.add(btnCancel);

        btnSave.setText(LocaleUtil.getMessage("ShowConfigs.btnSave.text")); // NOI18N
        btnSave.setPreferredSize(new java.awt.Dimension(100, 42));
        btnSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSaveActionPerformed(evt);
            }
        });
        jPanel1.add(btnSave);

        getContentPane().add(jPanel1, java.awt.BorderLayout.SOUTH);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void btnAddActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnAddActionPerformed
        // El nuevo departamento toma el id siguiente al mayor; el nombre se escribe en la celda
        int nextId = 1;
        // Starts at 1 and keeps the largest id plus one. For example, ids 3 and 7 give max(1,4)=4
        // and then max(4,8)=8, and an empty table gives 1.
        for (int i = 0; i < model.getRowCount(); i++)
            nextId = Math.max(nextId, (Integer) model.getValueAt(i, COL_ID) + 1);
        // New departments get "0" as their ref and index.
        model.addRow(new Object[]{nextId, "", "0", "0"});
        int row = model.getRowCount() - 1;
        // Selects the new row and opens its name cell, so the user can type the name right away.
        tblDeptos.setRowSelectionInterval(row, row);
        tblDeptos.editCellAt(row, COL_NAME);
        tblDeptos.requestFocusInWindow();
    }//GEN-LAST:event_btnAddActionPerformed

    private void btnDeleteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnDeleteActionPerformed
        // No row sorter is set, so this view row is also the model row passed to removeRow.
        int row = tblDeptos.getSelectedRow();
        if (row < 0)
            return;
        if (tblDeptos.isEditing())
            tblDeptos.getCellEditor().cancelCellEditing();
        model.removeRow(row);
    }//GEN-LAST:event_btnDeleteActionPerformed

    private void btnCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelActionPerformed
        dispose();
    }//GEN-LAST:event_btnCancelActionPerformed

    private void btnSaveActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSaveActionPerformed
        // Confirma la celda que se esté editando antes de grabar
        if (tblDeptos.isEditing() && !tblDeptos.getCellEditor().stopCellEditing())
            return;
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < model.getRowCount(); i++)
            lines.add(model.getValueAt(i, COL_ID) + ";" + model.getValueAt(i, COL_NAME).toString().trim() + ";"
                    + model.getValueAt(i, COL_REF) + ";" + model.getValueAt(i, COL_INDEX));
        try {
            // Replaces the whole file, in the same ISO-8859-1 charset that FileLoader reads it
            // with.
            Files.write(FileLoader.getDeptosFile().toPath(), lines, FileLoader.FILE_CHARSET);
        } catch (IOException ex) {
            MainApp.showMessage(LocaleUtil.getMessage("Atención."),
                    LocaleUtil.getMessage("ShowConfigs.errorSave") + " " + ex.getMessage());
            // Returns without clearing lstDeptos or disposing, so the edits stay in the table and
            // the user can try to save again.
            return;
        }
        // ChooseDevices vuelve a leer los departamentos
        ChooseDevices.lstDeptos = null;
        dispose();
    }//GEN-LAST:event_btnSaveActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnAdd;
    private javax.swing.JButton btnCancel;
    private javax.swing.JButton btnDelete;
    private javax.swing.JButton btnSave;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTable tblDeptos;
    // End of variables declaration//GEN-END:variables
}
