/*
 * Presents a modal dialog in which the user picks the scales to import to and, depending on the
 * configured file type, the file mode (full or updates), a full-import option and, for the
 * department-based MGV type, the departments assigned to each scale. The constructor builds the
 * components, shows or hides panels by file type, then fills the scale list from pipe-delimited
 * rows with every row selected. The Import handler collects the selected rows, runs the
 * confirmations, sets the modal result to YES and disposes, after which the caller reads the
 * result through the getters. Radio buttons, the department list, its checkboxes and the
 * device-to-departments map are static, so other classes and later dialogs share them. Scans after
 * the search and settings buttons run on a SwingWorker behind an undecorated modal wait dialog
 * that is disposed when the worker reaches DONE.
 */
package load.file;

import com.evbebex.lang.LocaleChangeListener;
import com.evbebex.lang.LocaleUtil;
import com.evbebex.swingplus.ModalResult;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.beans.PropertyChangeEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.DefaultButtonModel;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import load.file.ConfigProperties.ConfigFile;

import org.joda.time.DateTime;

/**
 * Registers itself as a LocaleChangeListener while its list is loaded and deregisters when Import
 * or Cancel closes it; closing from the title bar disposes without running either handler.
 */
public class ChooseDevices extends JDialog implements LocaleChangeListener {
    // Starts true like the unselected "Todos los datos" radio; its item events keep the two in step.
    private boolean bImportOnlyPrices = true;
    /**
     * True means the updates file is used; the item listeners of the two file radios set it, and
     * being static it holds the value left by whichever dialog fired last.
     */
    public static boolean bImportUpdates = true;
    
    /**
     * Null until Import or Cancel sets it, so a caller must handle null when the window is closed
     * by its close button.
     */
    private ModalResult modalResult;
    /**
     * Raw device rows, each split on "|"; the text before the first "|" is the device number used
     * as the key of map_DeptoMGV. The list is held, not copied, and must be non-null when
     * loadScaleList runs.
     */
    private List<String> scaleEntries = null;    
    /**
     * Loaded by configureVisibility only while it is null, so one load is reused by every later
     * dialog; the Import confirmation also reads it to turn department ids into names.
     */
    public static List<SystelDBConnector.SystelDepto> lstDeptos=null;
    /**
     * One checkbox per entry of lstDeptos, in the same order, with text "id- name"; cleared and
     * rebuilt together with the checkbox panel on each rebuild in configureVisibility.
     */
    public static List<JCheckBox> lstCheckDepto = new ArrayList<>();

    /**
     * Filled only by the Import handler with the raw rows of the selected items; stays null before
     * that, and getDevicesSelected returns it as is.
     */
    private String []selectedDevices = null;
    /**
     * Scratch holder for the item being built in loadScaleList; after a load it holds the last
     * row's item.
     */
    private Utils.ListItemDevices itemLista;
    /**
     * Maps a device number to the department ids chosen for it. The Save handler fills it,
     * removeNonExistingItems prunes it, setPropValues writes it out and the Import confirmation
     * reads it.
     */
    public static HashMap<String, List<String>> map_DeptoMGV  = new HashMap(); // Mapeo para Departamentos sel.
    /**
     * The call order matters: initComponents must create the components, including the static
     * radio buttons, before configureVisibility and loadScaleList use them, and scaleEntries must
     * be assigned before loadScaleList iterates it.
     */
    public ChooseDevices(Dialog parent, ModalityType modality, List<String> scaleEntries) {
        super(parent, modality);
       
        initComponents();
        this.scaleEntries = scaleEntries;
        configureVisibility();
        // The device-to-department map is needed only for the department-based MGV file type.
        if(ConfigFile.getFiletype().toString().equalsIgnoreCase(ConfigFile.FileType.ITENS_MGV_DEPTO.toString()))
            MainApp.loadMapDeptoMGV();
        loadScaleList();
        try {
            // Re-applies the stored file mode after configureVisibility. Inside a ButtonGroup
            // setSelected(false) unselects nothing, so "1" leaves the full-file radio on, "0" the
            // updates radio, and any other value leaves the group as it was; the empty catch keeps
            // defaults when a setting cannot be read.
            optArchivoCompleto.setSelected(ConfigFile.getModeArchive().trim().equalsIgnoreCase("1"));
            optArchivoNovedades.setSelected(ConfigFile.getModeArchive().trim().equalsIgnoreCase("0"));
            // Only "1" turns the all-data option on; anything else leaves it as initComponents
            // created it, unselected.
            optTodosLosDatos.setSelected(ConfigFile.getModeImport().trim().equalsIgnoreCase("1"));
        }catch(Exception ex) {}
        // Runs last so the locale texts replace the bundle texts set while building, and its pack
        // fits the dialog to them.
        refreshTexts();
    }

    /**
     * Reads the button of the most recently constructed dialog, because each constructor replaces
     * the static field.
     */
    public static boolean getSelectedOptArchivoCompleto() {
        return optArchivoCompleto.isSelected();
    }

    /**
     * Selecting the opposite radio is what actually moves the group's selection; e.g. false leaves
     * setSelected(false) on the full-file radio without effect and setSelected(true) on the
     * updates radio selects it, firing both item listeners.
     */
    public static void setSelectedOptArchivoCompleto(boolean selected){
        optArchivoCompleto.setSelected(selected);
        optArchivoNovedades.setSelected(!selected);
    }

    /**
     * True only when the single all-data radio is selected, which the item listener mirrors as
     * bImportOnlyPrices false.
     */
    public static boolean getSelectedOptTodosLosDatos() {
        return optTodosLosDatos.isSelected();
    }

    /**
     * Passing true selects the button directly; false relies on clearing the group, as described
     * below.
     */
    public static void setSelectedOptTodosLosDatos(boolean selected){ 
        optTodosLosDatos.setSelected(selected);
        // It is the only button of its group, which unselects it only when cleared.
        if (!selected)
            ((DefaultButtonModel) optTodosLosDatos.getModel()).getGroup().clearSelection();
    }
    // Método para almacenar valores en un Properties interno
    public static void setPropValues(HashMap<String, List<String>> propValues) {    
        // One line per device is written as key followed by each department, all terminated by
        // "|", e.g. key "3" with ["10","12"] gives "3|10|12|". A write error is shown and thrown
        // on, so the caller does not report the departments as saved.
        Path file;
        // The output location depends only on the OS: a fixed folder on the C: drive on Windows,
        // the temp folder otherwise. FileWriter replaces any existing file, so the file always
        // holds exactly the map passed in, and the write fails if the folder does not exist.
        if (MainApp.isWindows())
            file = (Paths.get("C:"+File.separator+"SYSTEL"+ File.separator + "Importador"+File.separator+"MGVDepto.properties"));
        else
            file = (Paths.get(File.separator+"tmp"+File.separator+"MGVDepto.properties"));
        try(BufferedWriter writer = new BufferedWriter(new FileWriter(file.toString()))) {
            // HashMap iteration order is unspecified, so the order of lines in the file can differ
            // between saves of the same map.
            for (Map.Entry<String, List<String>> entry : propValues.entrySet()) {
                String key = entry.getKey();
                List<String> value = entry.getValue();
                writer.write(key +"|");
                // A device with an empty list produces just its key and one "|", e.g. "5|".
                for (String value2 : value)
                    writer.write(value2+"|");
                writer.newLine(); // Salto de línea después de cada línea
            }
        } catch (Exception ex) { 
            // The message is shown on the failing thread before rethrowing, so the user sees the
            // cause even though the Save handler only prints the exception.
            MainApp.showMessage(LocaleUtil.getMessage("Atención."),
                    LocaleUtil.getMessage("ShowConfigs.errorSave") + " " + ex.getMessage());
            // Wrapping lets the exception leave a method without a throws clause; the Save
            // handler's catch stops it, so its success message is skipped.
            throw new RuntimeException(ex);
        }
    }  
    /**
     * Keeps in the map only devices that are still in the list, comparing the text before the
     * first "|" of each item's value with the map keys; e.g. a list with rows "3|..." and "7|..."
     * keeps keys "3" and "7" and drops "9". The map is changed in place and each item value must
     * contain "|".
     */
    public static void removeNonExistingItems(HashMap<String, List<String>> map, JList jList) {
        // Obtén todos los claves existentes en la JList
        Set<String> validKeys = new HashSet<>();
        ListModel listModel = jList.getModel();
        for (int i = 0; i < listModel.getSize(); i++) {
            Utils.ListItemDevices itemLista = (Utils.ListItemDevices)listModel.getElementAt(i);
            String Valor = itemLista.getValue(); 
            validKeys.add(Valor.substring(0,Valor.indexOf("|")));
        }        
        // Elimina las claves del HashMap que no están en la JList
        map.keySet().removeIf(key -> !validKeys.contains(key));
    }
    
    /**
     * YES after a confirmed import, CANCEL after Cancel, otherwise null.
     */
    public ModalResult getModalResult() {
        return modalResult;
    }

    /**
     * True unless the all-data radio is selected; this flag is per dialog, unlike the static
     * updates flag.
     */
    public boolean isImportOnlyPrices() {
        return bImportOnlyPrices;
    }

    /**
     * Returns the static flag, i.e. the state left by the last file-radio item event in any
     * dialog.
     */
    public boolean isImportUpdatesFile() {
        return bImportUpdates;
    }
    
    /**
     * Raw rows of the selected devices, or null if Import never completed its selection step.
     */
    public String[] getDevicesSelected() {
        return this.selectedDevices;
    }

    /**
     * Fired by LocaleUtil while this dialog is registered, so the visible texts follow the new
     * locale.
     */
    @Override
    public void localeChanged(Locale oldLocale, Locale newLocale) {
        refreshTexts();
    }

    /**
     * Only the texts that come from LocaleUtil are refreshed here; the other buttons keep the text
     * read from the bundle in initComponents. Called from the constructor, on locale change and
     * after each background scan.
     */
    final void refreshTexts() {
        // File panel
        label2.setText(LocaleUtil.getMessage("ChooseDevices.label2.text"));
        optArchivoNovedades.setText(LocaleUtil.getMessage("ChooseDevices.optArchivoNovedades.text"));
        optArchivoCompleto.setText(LocaleUtil.getMessage("ChooseDevices.optArchivoCompleto.text"));
        // Import panel
        label1.setText(LocaleUtil.getMessage("ChooseDevices.label1.text"));
        optTodosLosDatos.setText(LocaleUtil.getMessage("ChooseDevices.optTodosLosDatos.text"));
        // Config button (scales config
        btnConfig.setText(LocaleUtil.getMessage("ChooseDevices.btnConfig.text"));

        // Re-packs because translated texts can change preferred sizes.
        pack(); 
    }
    
    /**
     * Rebuilds the list from scaleEntries into a new model so old items cannot linger, shows
     * "Nro/Nom/IP" labels while keeping each raw row as the item value, and selects every row. The
     * Import button is disabled during the rebuild and enabled again only when there is at least
     * one entry.
     */
    final void loadScaleList() {
        DefaultListModel model = new DefaultListModel();
        // removeAll removes child components of the list; the items themselves are replaced by
        // setModel below.
        lstScales.removeAll();
        btnImport.setEnabled(false);
        for (String row : scaleEntries) {
            // The pipe is escaped because split takes a regular expression; trailing empty fields
            // are dropped by split, which shortens the array.
            final String[] device = row.split("\\|"); 
            // A row with too few fields makes an index go out of range, which sends it to the
            // fallback label; in the IP a slash is replaced by a space and then trimmed, so a
            // leading slash disappears.
            try {            
                itemLista = new Utils.ListItemDevices(
                                        LocaleUtil.getMessage("Nro:")+device[MainApp.SCALE_NUMBER]+
                                        LocaleUtil.getMessage("Nom:") + device[MainApp.SCALE_NAME]+
                                        LocaleUtil.getMessage("IP:") + device[MainApp.SCALE_IP].replace('/', ' ').trim(),row);
            } catch (Exception exError) {
                // Fallback when number or name is missing; the IP is taken from the last field.
                itemLista = new Utils.ListItemDevices(LocaleUtil.getMessage("Nro:")+"X"+
                                                       LocaleUtil.getMessage("Nom:") +"X"+
                                                       LocaleUtil.getMessage("IP:") + device[device.length-1].replace('/', ' ').trim(),row);
            }
            // Every row gets an item, even a malformed one, so list indices line up with
            // scaleEntries.
            model.addElement(itemLista);                               
        }
        
        // With no entries the button stays disabled, since the loop above never runs.
        if (scaleEntries.size() > 0) {            
            btnImport.setEnabled(true);
        }
        // Replacing the model clears the selection; selecting the rows below then fires
        // lstScalesValueChanged, which for the MGV department type checks the boxes of a lone
        // device or clears them all when several are selected.
        lstScales.setModel(model);
        int lastIndex = model.getSize()-1;
        if(lastIndex>=0){
            try {
                // Selects indices 0 through size-1, i.e. every device, so Import targets all
                // scales unless the user narrows the choice.
                lstScales.setSelectionInterval(0, lastIndex); // Seleccionar todos los índices de 0 a tamaño-1
            } catch (Exception el){}
        }
        // Revalidates so the list re-lays out with its new model.
        lstScales.revalidate();
        // Called on every list reload; removing first keeps this dialog registered once. It is
        // removed for good in the import and cancel handlers.
        LocaleUtil.removeLocaleChangeListener(this);
        LocaleUtil.addLocaleChangeListener(this);
    }

    /**
     * Decides, from the configured file type, which controls are shown and which file mode is
     * preset. Six types hide the whole options panel and take the mode from the stored setting,
     * COTO forces the full file, ERPtoMGV, ELEVENTAS and MY_BUSINESS_POS hide the file radios, and
     * any other type shows everything. The full-import checkbox is always hidden and unchecked
     * first, then shown again only for two types.
     */
    final void configureVisibility() {
        chkFullImport.setVisible(false);
        chkFullImport.setSelected(false);
        // Each comparison uses the enum's text case-insensitively, so the setting's type and the
        // enum constant must spell the same name.
        if (ConfigFile.getFiletype().toString().equalsIgnoreCase(ConfigFile.FileType.ITENS_MGV.toString()) ||
                ConfigFile.getFiletype().toString().equalsIgnoreCase(ConfigFile.FileType.ITENS_MGV_DEPTO.toString()) ||    
                ConfigFile.getFiletype().toString().equalsIgnoreCase(ConfigFile.FileType.SYSTELRDC429.toString()) ||
                ConfigFile.getFiletype().toString().equalsIgnoreCase(ConfigFile.FileType.ANONIMA.toString())||
                ConfigFile.getFiletype().toString().equalsIgnoreCase(ConfigFile.FileType.SYSTEL.toString()) ||
                ConfigFile.getFiletype().toString().equalsIgnoreCase(ConfigFile.FileType.SYSTEL_DB.toString())) {
            // Only these two types offer the full-import checkbox; for every other type it stays
            // hidden and unchecked, so the Import handler skips the file cleanup.
            if(ConfigFile.getFiletype().toString().equalsIgnoreCase(ConfigFile.FileType.ITENS_MGV_DEPTO.toString()) || 
               ConfigFile.getFiletype().toString().equalsIgnoreCase(ConfigFile.FileType.SYSTEL_DB.toString()))
                chkFullImport.setVisible(true);
            // "1" selects the full file and "0" the updates file, as in the constructor, which runs
            // this method before its own try block; after Settings this method runs last.
            optArchivoCompleto.setSelected(ConfigFile.getModeArchive().trim().equalsIgnoreCase("1")); 
            optArchivoNovedades.setSelected(ConfigFile.getModeArchive().trim().equalsIgnoreCase("0")); 
            // Both radios are enabled again here because the COTO branch may have disabled one in
            // an earlier call on this dialog.
            optArchivoCompleto.setEnabled(true);
            optArchivoNovedades.setEnabled(true);
            if(ConfigFile.getFiletype().toString().equalsIgnoreCase(ConfigFile.FileType.ITENS_MGV_DEPTO.toString())) {
                // The departments panel appears only when an updates path is configured; with a
                // blank path it stays hidden and the checkboxes are not rebuilt.
                if(ConfigFile.getFilePathNovedades().trim().isEmpty()) 
                        jpDeptos.setVisible(false);
                else {
                    jpDeptos.setVisible(true);
                    try {
                        // Loaded only while the static list is null, so one load is reused across
                        // calls and across dialogs.
                        if(lstDeptos==null)
                            lstDeptos = FileLoader.loadMGVDepto();    
                        // The panel and lstCheckDepto are emptied together before re-adding, so
                        // repeated calls do not duplicate checkboxes and both stay in the same
                        // order.
                        jpCheckbox.removeAll(); 
                        jpCheckbox.revalidate();
                        lstCheckDepto.clear(); 
                        jspDeptos.revalidate();
                        // Crea y agrega checkboxes según los datos
                        for (SystelDBConnector.SystelDepto depto : lstDeptos) {
                            // Crear un nuevo checkbox con el ID del depto=
                            JCheckBox checkBox = new JCheckBox();
                            // The other handlers read the id back as the text before the first
                            // "-", e.g. id 12 and name "Deli" give "12- Deli" and then "12".
                            checkBox.setText(depto.getId() + "- "+ depto.getName());
                            // Small insets keep the stacked checkboxes compact inside the scroll
                            // pane.
                            checkBox.setMargin(new Insets(1, 1, 3, 3));
                            checkBox.setVisible(true);
                            // Agregar el checkbox al panel               
                            jpCheckbox.add(checkBox);
                            lstCheckDepto.add(checkBox);
                        }
                        // Revalidate and repaint after the loop make the new checkboxes appear in
                        // an already visible panel.
                        jpCheckbox.revalidate();
                        jpCheckbox.repaint();
                        jspDeptos.revalidate();
                        jspDeptos.repaint();
                    } catch(Exception ex) {}
                }
            }
            else
                jpDeptos.setVisible(false);
            // For these six types the options panel, including the file radios set above, is
            // hidden, so the file mode comes only from the stored setting.
            jPanel3.setVisible(false);
        } else {
            // COTO always uses the full file: selecting it fires the item listener that sets
            // bImportUpdates false, and the updates radio is disabled and hidden with its label
            // and separators.
            if (ConfigFile.getFiletype().toString().equalsIgnoreCase(ConfigFile.FileType.COTO.toString())) {
                optArchivoCompleto.setSelected(true); 
                optArchivoNovedades.setSelected(false); 
                optArchivoCompleto.setEnabled(true);
                optArchivoNovedades.setEnabled(false);
                optArchivoCompleto.setVisible(false);
                optArchivoNovedades.setVisible(false);
                jSeparator7.setVisible(false);
                label2.setVisible(false);
                jSeparator6.setVisible(false);
                jPanel3.setVisible(true);
                jpDeptos.setVisible(false);
            } else if (ConfigFile.getFiletype().toString().equalsIgnoreCase(ConfigFile.FileType.ITENS_ERPtoMGV.toString())) {
                optArchivoCompleto.setSelected(ConfigFile.getModeArchive().trim().equalsIgnoreCase("1")); 
                optArchivoNovedades.setSelected(ConfigFile.getModeArchive().trim().equalsIgnoreCase("0")); 
                optArchivoCompleto.setVisible(false);
                optArchivoNovedades.setVisible(false);
                jSeparator7.setVisible(false);
                label2.setVisible(false);
                jSeparator6.setVisible(false);
                // The options panel stays visible so the all-data choice can still be made.
                jPanel3.setVisible(true);
                jpDeptos.setVisible(false);
            } else if (ConfigFile.getFiletype().toString().equalsIgnoreCase(ConfigFile.FileType.ELEVENTAS.toString()) ||
                        ConfigFile.getFiletype().toString().equalsIgnoreCase(ConfigFile.FileType.MY_BUSINESS_POS.toString())) {
                // Same preset as ERPtoMGV, but the options panel and the departments panel keep
                // whatever visibility they already had.
                optArchivoCompleto.setSelected(ConfigFile.getModeArchive().trim().equalsIgnoreCase("1")); 
                optArchivoNovedades.setSelected(ConfigFile.getModeArchive().trim().equalsIgnoreCase("0")); 
                optArchivoCompleto.setVisible(false);
                optArchivoNovedades.setVisible(false);
                jSeparator7.setVisible(false);
                label2.setVisible(false);
                jSeparator6.setVisible(false);
            } else {       
                // Any other type shows and enables both file radios and the options panel, and
                // hides the departments panel.
                optArchivoCompleto.setEnabled(true);
                optArchivoNovedades.setEnabled(true);
                optArchivoCompleto.setVisible(true);
                optArchivoNovedades.setVisible(true);
                jSeparator7.setVisible(true);
                label2.setVisible(true);
                jSeparator6.setVisible(true);
                jPanel3.setVisible(true);
                jpDeptos.setVisible(false);
            }
        }
    }         
    
    /**
     * Builds the component tree: the scale list and search button on the left, and to its right
     * the departments panel, the options panel and a transparent filler, all added to the same
     * grid cell so visibility decides which one shows. The bottom row holds the full-import
     * checkbox, the settings button, Cancel and Import.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        buttonGroup2 = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        jPanel6 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        lstScales = new javax.swing.JList<>();
        btnFindScales = new javax.swing.JButton();
        jpDeptos = new javax.swing.JPanel();
        btnEdit = new javax.swing.JButton();
        lblDeptos = new java.awt.Label();
        jSeparator9 = new javax.swing.JSeparator();
        jspDeptos = new javax.swing.JScrollPane();
        jpCheckbox = new javax.swing.JPanel();
        btnSave = new javax.swing.JButton();
        jPanel3 = new javax.swing.JPanel();
        label2 = new java.awt.Label();
        jSeparator7 = new javax.swing.JSeparator();
        optArchivoNovedades = new javax.swing.JRadioButton();
        optArchivoCompleto = new javax.swing.JRadioButton();
        jSeparator6 = new javax.swing.JSeparator();
        label1 = new java.awt.Label();
        jSeparator1 = new javax.swing.JSeparator();
        optTodosLosDatos = new javax.swing.JRadioButton();
        jSeparator8 = new javax.swing.JSeparator();
        jPanel7 = new javax.swing.JPanel();
        jPanel5 = new javax.swing.JPanel();
        chkFullImport = new javax.swing.JCheckBox();
        btnConfig = new javax.swing.JButton();
        btnCancel = new javax.swing.JButton();
        btnImport = new javax.swing.JButton();

        // Disposing on close ends the modal wait of the caller without setting modalResult.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(800, 650));
        setModal(true);
        setResizable(false);
        setSize(new java.awt.Dimension(800, 650));

        jPanel1.setLayout(new java.awt.BorderLayout());

        jPanel6.setLayout(new java.awt.GridBagLayout());

        jPanel2.setMinimumSize(new java.awt.Dimension(500, 10));
        jPanel2.setPreferredSize(new java.awt.Dimension(500, 390));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.setDoubleBuffered(true);

        lstScales.setAutoscrolls(false);
        lstScales.setDoubleBuffered(true);
        // A fixed cell height spares the list from measuring every item when the model is
        // replaced.
        lstScales.setFixedCellHeight(48);
        // Mouse clicks update the Import button's enabled state; keyboard selection changes do not
        // pass through this listener.
        lstScales.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lstScalesMouseClicked(evt);
            }
        });
        lstScales.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                lstScalesPropertyChange(evt);
            }
        });
        lstScales.addVetoableChangeListener(new java.beans.VetoableChangeListener() {
            public void vetoableChange(java.beans.PropertyChangeEvent evt)throws java.beans.PropertyVetoException {
                lstScalesVetoableChange(evt);
            }
        });
        // Selection changes drive the department checkboxes through lstScalesValueChanged.
        lstScales.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                lstScalesValueChanged(evt);
            }
        });
        jScrollPane1.setViewportView(lstScales);

        jPanel2.add(jScrollPane1, java.awt.BorderLayout.CENTER);

        btnFindScales.setFont(new java.awt.Font("Calibri", 0, 14)); // NOI18N
        // Initial texts come from the bundle of the default locale; refreshTexts later overrides
        // those it knows about.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("load/file/Bundle");
        btnFindScales.setText(bundle.getString("ChooseDevices.btnFindScales.text")); // NOI18N
        btnFindScales.setMaximumSize(new java.awt.Dimension(80, 30));
        btnFindScales.setMinimumSize(new java.awt.Dimension(80, 30));
        btnFindScales.setPreferredSize(new java.awt.Dimension(80, 30));
        btnFindScales.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnFindScalesActionPerformed(evt);
            }
        });
        jPanel2.add(btnFindScales, java.awt.BorderLayout.PAGE_START);

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(8, 8, 8, 8);
        jPanel6.add(jPanel2, gridBagConstraints);

        jpDeptos.setLayout(new java.awt.GridBagLayout());

        btnEdit.setFont(new java.awt.Font("Calibri", 0, 14)); // NOI18N
        btnEdit.setText(bundle.getString("ChooseDevices.btnEdit.text")); // NOI18N
        btnEdit.setMaximumSize(new java.awt.Dimension(80, 30));
        btnEdit.setMinimumSize(new java.awt.Dimension(80, 30));
        btnEdit.setPreferredSize(new java.awt.Dimension(80, 30));
        btnEdit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnEditActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.PAGE_END;
        gridBagConstraints.weightx = 1.0;
        jpDeptos.add(btnEdit, gridBagConstraints);

        lblDeptos.setText(bundle.getString("ChooseDevices.lblDeptos.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        jpDeptos.add(lblDeptos, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.PAGE_START;
        gridBagConstraints.weightx = 1.0;
        jpDeptos.add(jSeparator9, gridBagConstraints);

        jspDeptos.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        // PAGE_AXIS stacks the department checkboxes vertically inside the scroll pane.
        jpCheckbox.setLayout(new javax.swing.BoxLayout(jpCheckbox, javax.swing.BoxLayout.PAGE_AXIS));
        jspDeptos.setViewportView(jpCheckbox);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jpDeptos.add(jspDeptos, gridBagConstraints);

        btnSave.setFont(new java.awt.Font("Calibri", 0, 14)); // NOI18N
        btnSave.setText(bundle.getString("ChooseDevices.btnSave.text")); // NOI18N
        btnSave.setMaximumSize(new java.awt.Dimension(120, 48));
        btnSave.setMinimumSize(new java.awt.Dimension(120, 48));
        btnSave.setPreferredSize(new java.awt.Dimension(120, 48));
        btnSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSaveActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.PAGE_END;
        gridBagConstraints.weightx = 1.0;
        jpDeptos.add(btnSave, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(8, 0, 8, 8);
        jPanel6.add(jpDeptos, gridBagConstraints);

        // A fixed grid of 20 rows gives each option row the same height however many rows are
        // used.
        jPanel3.setLayout(new java.awt.GridLayout(20, 0));

        label2.setText(bundle.getString("ChooseDevices.label2.text")); // NOI18N
        jPanel3.add(label2);
        jPanel3.add(jSeparator7);

        // The two file radios share buttonGroup2, so at most one is selected and switching fires a
        // deselect event on one and a select event on the other.
        buttonGroup2.add(optArchivoNovedades);
        optArchivoNovedades.setText(bundle.getString("ChooseDevices.optArchivoNovedades.text")); // NOI18N
        optArchivoNovedades.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                optArchivoNovedadesItemStateChanged(evt);
            }
        });
        optArchivoNovedades.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                optArchivoNovedadesActionPerformed(evt);
            }
        });
        jPanel3.add(optArchivoNovedades);

        buttonGroup2.add(optArchivoCompleto);
        optArchivoCompleto.setText(bundle.getString("ChooseDevices.optArchivoCompleto.text")); // NOI18N
        optArchivoCompleto.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                optArchivoCompletoItemStateChanged(evt);
            }
        });
        jPanel3.add(optArchivoCompleto);
        jPanel3.add(jSeparator6);

        label1.setText(bundle.getString("ChooseDevices.label1.text")); // NOI18N
        jPanel3.add(label1);
        label1.getAccessibleContext().setAccessibleName(bundle.getString("ChooseDevices.label1.AccessibleContext.accessibleName")); // NOI18N
        jPanel3.add(jSeparator1);

        // buttonGroup1 holds only this radio, so clicking it cannot unselect it; only
        // clearSelection on the group does.
        buttonGroup1.add(optTodosLosDatos);
        optTodosLosDatos.setText(bundle.getString("ChooseDevices.optTodosLosDatos.text")); // NOI18N
        optTodosLosDatos.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                optTodosLosDatosItemStateChanged(evt);
            }
        });
        jPanel3.add(optTodosLosDatos);
        jPanel3.add(jSeparator8);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(8, 0, 8, 8);
        // Shares cell (1,0) with the departments panel and the filler; configureVisibility shows
        // at most one of the first two.
        jPanel6.add(jPanel3, gridBagConstraints);

        jPanel7.setOpaque(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel6.add(jPanel7, gridBagConstraints);

        jPanel1.add(jPanel6, java.awt.BorderLayout.CENTER);

        jPanel5.setLayout(new java.awt.GridBagLayout());

        chkFullImport.setText(bundle.getString("ChooseDevices.chkFullImport.text")); // NOI18N
        chkFullImport.setActionCommand(bundle.getString("ChooseDevices.chkFullImport.actionCommand")); // NOI18N
        chkFullImport.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                chkFullImportItemStateChanged(evt);
            }
        });
        chkFullImport.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkFullImportActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 220);
        jPanel5.add(chkFullImport, gridBagConstraints);

        // The icon resource must be on the classpath; otherwise getResource gives null and the
        // ImageIcon constructor fails while the dialog is being built.
        btnConfig.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/dsd/icons/settings21.png"))); // NOI18N
        btnConfig.setText(bundle.getString("ChooseDevices.btnConfig.text")); // NOI18N
        btnConfig.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnConfigActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 50);
        jPanel5.add(btnConfig, gridBagConstraints);

        btnCancel.setText(bundle.getString("ChooseDevices.btnCancel.text")); // NOI18N
        btnCancel.setPreferredSize(new java.awt.Dimension(100, 42));
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        jPanel5.add(btnCancel, gridBagConstraints);

        btnImport.setText(bundle.getString("ChooseDevices.btnImport.text")); // NOI18N
        // Starts disabled; loadScaleList enables it once there is at least one device.
        btnImport.setEnabled(false);
        btnImport.setPreferredSize(new java.awt.Dimension(100, 42));
        btnImport.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImportActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        jPanel5.add(btnImport, gridBagConstraints);

        jPanel1.add(jPanel5, java.awt.BorderLayout.SOUTH);

        getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

        pack();
        // The explicit bounds after pack fix the initial size and place the dialog at the screen
        // origin.
        setBounds(new java.awt.Rectangle(0, 0, 800, 600));
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Rescans scales in the background while a modal wait dialog blocks the UI, then rebuilds the
     * options and the list from the new data. setVisible on the APPLICATION_MODAL dialog blocks
     * this handler but keeps processing events, so done() and the DONE notification can run and
     * dispose the dialog.
     */
    private void btnFindScalesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnFindScalesActionPerformed
        // Declaración de cosas por Thread
        SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
            @Override
            protected Void doInBackground() throws Exception {        
                // Only the network scan runs on the worker thread; done() rebuilds the Swing
                // components on the event thread.
                MainApp.DiscoverScales();
                return null;
            }         
            @Override
            protected void done() {
                // These calls touch Swing components, so they belong in done(), which runs on the
                // event thread. Here the department map is reloaded for every file type, unlike in
                // the settings handler.
                refreshTexts();
                configureVisibility();
                MainApp.loadMapDeptoMGV();
                loadScaleList();
            }
        };
        // DEfinición de JDialog
        Window wind = SwingUtilities.getWindowAncestor(this);
        final JDialog dialog = new JDialog(wind, "Dialog", ModalityType.APPLICATION_MODAL);
        // The wait dialog takes the bounds of the dialog held in MainApp.chooseDev, so it covers
        // it while the scan runs.
        dialog.setBounds(MainApp.chooseDev.getBounds());
        dialog.setMinimumSize(MainApp.chooseDev.getSize());
        dialog.setUndecorated(true);
        dialog.setResizable(false);
        
        // Añadir un PropertyChangeListener al SwingWorker
        worker.addPropertyChangeListener((PropertyChangeEvent evt2) -> {
            // SwingWorker delivers state changes from its thread on the event thread, which is
            // busy in this handler until the modal dialog starts pumping events, so the dispose
            // cannot run before the dialog is shown.
            if (evt2.getPropertyName().equals("state") && evt2.getNewValue() == SwingWorker.StateValue.DONE) 
                dialog.dispose();
        });
        // Ejecutar el SwingWorker
        worker.execute();
        
        // Definición del JPanel con la leyenda de "Espere"
        JPanel waitPanel = new JPanel(new BorderLayout());
        JLabel waitLabel = new JLabel();
        waitPanel.setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));
        // Asignación de propiedades al label
        waitLabel.setHorizontalAlignment(SwingConstants.CENTER);                       
        // The animated icon must exist on the classpath, as for the settings icon.
        waitLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/systel/resources/wait2.gif"))); 
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("load/file/Bundle");
        waitLabel.setFont(new java.awt.Font("Calibri", 0, 20)); 
        waitLabel.setText(bundle.getString("Waiting")); 
        waitLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        waitLabel.setIconTextGap(20); 
        waitLabel.setOpaque(true);
        waitLabel.setPreferredSize(new Dimension(80, 80));
        waitLabel.setVerticalTextPosition(SwingConstants.BOTTOM);           
                      
        // Asignación de label al panel
        waitPanel.add(waitLabel, BorderLayout.CENTER);
                 
        // Asignación de panel al dialog
        dialog.add(waitPanel);
        // Mostrar mensaje al usuario
        dialog.pack();
        dialog.setLocationRelativeTo(MainApp.chooseDev); 
        // Returns only after the listener above disposes the dialog at the end of the worker.
        dialog.setVisible(true);               
    }//GEN-LAST:event_btnFindScalesActionPerformed

    /**
     * Keeps bImportUpdates in step with the full-file radio: selected means full file (false),
     * deselected means updates (true). It agrees with the updates-radio listener, so the order of
     * the two events when switching does not matter.
     */
    private void optArchivoCompletoItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_optArchivoCompletoItemStateChanged
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            bImportUpdates = false;
        } else {
            bImportUpdates = true;
        }
    }//GEN-LAST:event_optArchivoCompletoItemStateChanged

    /**
     * Mirror of the full-file listener; for the same switch both listeners write the same value.
     */
    private void optArchivoNovedadesItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_optArchivoNovedadesItemStateChanged
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            bImportUpdates = true;
        } else {
            bImportUpdates = false;
        }
    }//GEN-LAST:event_optArchivoNovedadesItemStateChanged

    /**
     * No action; the item listener already tracks the selection.
     */
    private void optArchivoNovedadesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_optArchivoNovedadesActionPerformed
    }//GEN-LAST:event_optArchivoNovedadesActionPerformed

    /**
     * Runs the optional full-import cleanup, collects the selected rows, asks for the department
     * confirmation for the MGV department type and only then records the start time and closes
     * with YES. Any "No" or an empty selection returns with the dialog still open and modalResult
     * untouched.
     */
    private void btnImportActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnImportActionPerformed
        // Logica para Habilitar o no el campo  "Pregunta para importacion Full"
        MainApp.bImportFull=false;
        // The label lets a missing updates path skip the deletion with break while the import goes
        // on.
        fullImport:
        if(chkFullImport.isSelected()) {
            int opt =JOptionPane.showConfirmDialog(null,
                    LocaleUtil.getMessage("ImportFullMessage"),
                    LocaleUtil.getMessage("Atención."),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE);
        
            // Declining leaves bImportFull false, since it was reset just before, and keeps the
            // dialog open.
            if (opt != JOptionPane.YES_OPTION) {
                return;
            }    
            MainApp.bImportFull=true;
            String dirPath="";
            // The directory to clean comes from the updates path for the MGV department type and
            // from the main file path for SYSTEL_DB.
            if(ConfigFile.getFiletype().toString().equalsIgnoreCase(ConfigFile.FileType.ITENS_MGV_DEPTO.toString())){
                if(ConfigFile.getFilePathNovedades().isEmpty()){
                    System.out.println("El directorio no existe o no es válido.");
                    // Sin directorio no se borra nada, pero la importación sigue
                    break fullImport;
                }
                dirPath = ConfigFile.getFilePathNovedades().trim();
            }
            else if(ConfigFile.getFiletype().toString().equalsIgnoreCase(ConfigFile.FileType.SYSTEL_DB.toString()))
                dirPath = ConfigFile.getFilePath().trim();
            // Formamos directorio para borrado de archivos 
            File directory = new File(dirPath).getParentFile();
            // Elinación de archivos .diff y .prev  
            if (directory.exists() && directory.isDirectory()) {
                    // Filtrar los archivos .diff y .prev
                    File[] files = directory.listFiles((dir, name) -> {
                        // Only names ending in ".diff" or ".prev" are picked, case-sensitively.
                        return name.endsWith(".diff") || name.endsWith(".prev");
                    });

                    // listFiles returns null on an I/O error, handled the same as finding no
                    // files.
                    if (files != null && files.length > 0) {
                        int deletedCount = 0;
                        for (File file : files) {
                            // A failed delete is only logged; the import goes ahead regardless.
                            if (file.delete()) {
                                deletedCount++;
                                System.out.println("Archivo eliminado: " + file.getName());
                            } else {
                                System.out.println("No se pudo eliminar: " + file.getName());
                            }
                        }
                        System.out.println("Total de archivos eliminados: " + deletedCount);
                    } else {
                        System.out.println("No se encontraron archivos .diff o .prev en el directorio.");
                    }
                } else {
                    System.out.println("El directorio no existe o no es válido.");
                }
        }
        // Logica para obtener la lista de dispositivos seleccionados a importar
        int[] selectedIndices = lstScales.getSelectedIndices();
        selectedDevices = new String[selectedIndices.length];
        if(selectedIndices.length>0) {
            for (int i = 0; i < selectedIndices.length; i++) 
                selectedDevices[i] =  ((Utils.ListItemDevices) lstScales.getSelectedValues()[i]).getValue();  
        } else
            return;  
        // - Informar configuración de departamentos seleccionados para MGV-DEPTO---------------------------------
        if(ConfigFile.getFiletype().toString().equalsIgnoreCase(ConfigFile.FileType.ITENS_MGV_DEPTO.toString())) {
            StringBuilder mensaje = new StringBuilder();
            mensaje.append("Departamentos configurados para importación:\n\n");
            // The warning below appears when fewer devices have departments than were selected;
            // e.g. 3 selected with 2 configured adds it.
            int dispositivosTotales = selectedDevices.length;
            int dispositivosConDepartamentos = 0;    
            // Recorrer todos los dispositivos seleccionados
            for (String deviceInfo : selectedDevices) {
                // Same key extraction as removeNonExistingItems: the text before the first "|".
                String numeroDispositivo = deviceInfo.substring(0,deviceInfo.indexOf("|"));
                mensaje.append("📱Dispositivo: ").append(numeroDispositivo).append("\n");
                List<String> departamentosSeleccionados = ChooseDevices.map_DeptoMGV.get(numeroDispositivo);
                if (departamentosSeleccionados == null || departamentosSeleccionados.isEmpty()) {
                    mensaje.append("Sin departamentos configurados (importará todos los productos)\n");
                } else {
                    dispositivosConDepartamentos++;
                    mensaje.append(" Departamentos (").append(departamentosSeleccionados.size()).append("):\n");
                    for (String departamento : departamentosSeleccionados) {
                        String descripcionDepartamento = departamento; 
                        if (ChooseDevices.lstDeptos != null) {
                            for (SystelDBConnector.SystelDepto dept : ChooseDevices.lstDeptos) {
                                // Ids are compared as text, so a stored "12" matches a department
                                // whose getId() gives 12; without a match the bare id is shown.
                                if (String.valueOf(dept.getId()).equals(departamento)) {
                                    descripcionDepartamento = departamento + " - " + dept.getName();
                                    break;
                                }
                            }
                        }
                        // Añadir al mensaje con viñeta
                        mensaje.append(" •  ").append(descripcionDepartamento).append(" ");
                    }
                }
                mensaje.append("\n");
                mensaje.append("\n");
            }        
            // Determinar mensaje según configuración y confirmar
            if (dispositivosConDepartamentos < dispositivosTotales) 
                mensaje.append("\n ATENCIÓN: Algunos dispositivos importarán TODOS los productos\n");         
            mensaje.append("\n¿Desea continuar con la importación?");
            // The dialog is the parent here, unlike the full-import question, which uses a null
            // parent.
            int confirmacion = JOptionPane.showConfirmDialog(
                ChooseDevices.this,
                mensaje.toString(),
                "Confirmación de Departamentos - Importación",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE
            );
            // Declining keeps the dialog open, but bImportFull and any files deleted above stay as
            // they are.
            if (confirmacion != JOptionPane.YES_OPTION) 
               return;        
        }
        // Salvar la fecha de inicio
        MainApp.timeStart = new DateTime();
        modalResult = ModalResult.YES;
        // Deregisters first so a later locale change no longer reaches this disposed dialog.
        LocaleUtil.removeLocaleChangeListener(this);
        dispose();
      
    }//GEN-LAST:event_btnImportActionPerformed

    /**
     * CANCEL tells the caller nothing should be imported; the listener is removed for the same
     * reason as in Import.
     */
    private void btnCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelActionPerformed
        modalResult = ModalResult.CANCEL;
        LocaleUtil.removeLocaleChangeListener(this);
        dispose();        
    }//GEN-LAST:event_btnCancelActionPerformed

    /**
     * Shows the settings dialog modally and, once it closes, scans again with MainApp.FindScales
     * behind the same wait dialog used by the search button. Import stays disabled from here until
     * loadScaleList in done() finds entries.
     */
    private void btnConfigActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnConfigActionPerformed
        btnImport.setEnabled(false);
        ShowConfigs sc = new ShowConfigs();
        sc.setModalityType(ModalityType.APPLICATION_MODAL);
        sc.pack();
        sc.setLocation(getLocation());
        sc.toFront();
        // setVisible blocks until the settings dialog is closed, so the dispose and the rescan use
        // the saved settings.
        sc.setVisible(true);         
        sc.dispose(); 
       
        // Declaración de cosas por Thread
        SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
            @Override
            protected Void doInBackground() throws Exception {                                
                MainApp.FindScales();
                return null;
            }         
            @Override
            protected void done() {
                refreshTexts();
                configureVisibility();
                // Unlike the search handler, the department map is reloaded here only for the MGV
                // department type.
                if(ConfigFile.getFiletype().toString().equalsIgnoreCase(ConfigFile.FileType.ITENS_MGV_DEPTO.toString()))
                    MainApp.loadMapDeptoMGV();
                loadScaleList();
            }
        };
        // DEfinición de JDialog
        Window wind = SwingUtilities.getWindowAncestor(this);
        final JDialog dialog = new JDialog(wind, "Dialog", ModalityType.APPLICATION_MODAL);
        dialog.setBounds(MainApp.chooseDev.getBounds());
        dialog.setMinimumSize(MainApp.chooseDev.getSize());
        dialog.setUndecorated(true);
        dialog.setResizable(false);
        
        // Añadir un PropertyChangeListener al SwingWorker
        worker.addPropertyChangeListener((PropertyChangeEvent evt2) -> {
            // Same disposal rule as in the search handler: only the DONE state closes the wait
            // dialog.
            if (evt2.getPropertyName().equals("state") && evt2.getNewValue() == SwingWorker.StateValue.DONE) 
                dialog.dispose();
        });
        // Ejecutar el SwingWorker
        worker.execute();
        
        // Definición del JPanel con la leyenda de "Espere"
        JPanel waitPanel = new JPanel(new BorderLayout());
        JLabel waitLabel = new JLabel();
        waitPanel.setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));
        // Asignación de propiedades al label
        waitLabel.setHorizontalAlignment(SwingConstants.CENTER);                       
        waitLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/systel/resources/wait2.gif"))); 
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("load/file/Bundle");
        waitLabel.setFont(new java.awt.Font("Calibri", 0, 20)); 
        waitLabel.setText(bundle.getString("Waiting")); 
        waitLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        waitLabel.setIconTextGap(20); 
        waitLabel.setOpaque(true);
        waitLabel.setPreferredSize(new Dimension(80, 80));
        waitLabel.setVerticalTextPosition(SwingConstants.BOTTOM);           
                      
        // Asignación de label al panel
        waitPanel.add(waitLabel, BorderLayout.CENTER);
                 
        // Asignación de panel al dialog
        dialog.add(waitPanel);
        // Mostrar mensaje al usuario
        dialog.pack();
        dialog.setLocationRelativeTo(MainApp.chooseDev); 
        // Blocks until the worker finishes and the listener disposes the wait dialog.
        dialog.setVisible(true);
    }//GEN-LAST:event_btnConfigActionPerformed

    /**
     * Enables Import when a click leaves at least one device selected and disables it when none
     * remain.
     */
    private void lstScalesMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lstScalesMouseClicked
        // Si hay seleccinados mas de x del JList, dejar habilitado el boton de importación
        btnImport.setEnabled(lstScales.getSelectedIndices().length > 0);    
    }//GEN-LAST:event_lstScalesMouseClicked

    private void chkFullImportItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_chkFullImportItemStateChanged
    }//GEN-LAST:event_chkFullImportItemStateChanged

    /**
     * Sets bImportOnlyPrices from the radio's state; the group is cleared by
     * setSelectedOptTodosLosDatos(false), which fires the DESELECTED branch.
     */
    private void optTodosLosDatosItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_optTodosLosDatosItemStateChanged
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            // setSelectedOptTodosLosDatos(false) clears the group, which unselects this button.
            bImportOnlyPrices = false;
        } else {
            bImportOnlyPrices = true;
        }
    }//GEN-LAST:event_optTodosLosDatosItemStateChanged

    private void lstScalesPropertyChange(java.beans.PropertyChangeEvent evt) {//GEN-FIRST:event_lstScalesPropertyChange
        
    }//GEN-LAST:event_lstScalesPropertyChange

    private void lstScalesVetoableChange(java.beans.PropertyChangeEvent evt)throws java.beans.PropertyVetoException {//GEN-FIRST:event_lstScalesVetoableChange
       
    }//GEN-LAST:event_lstScalesVetoableChange

    private void chkFullImportActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chkFullImportActionPerformed
      
    }//GEN-LAST:event_chkFullImportActionPerformed

    /**
     * For the MGV department type, prunes stale devices from the map and then mirrors the
     * selection in the checkboxes: no selection selects the first row, one device checks exactly
     * its departments, several devices clear all checks. With an empty map the checkboxes are left
     * untouched. It runs for every selection event, including those fired while a selection is
     * being adjusted.
     */
    private void lstScalesValueChanged(javax.swing.event.ListSelectionEvent evt) {//GEN-FIRST:event_lstScalesValueChanged
        
        if(ConfigFile.getFiletype().toString().equalsIgnoreCase(ConfigFile.FileType.ITENS_MGV_DEPTO.toString())) {
            removeNonExistingItems(ChooseDevices.map_DeptoMGV,lstScales);
        
            if ((ChooseDevices.map_DeptoMGV.size()>0 ) && lstScales.getModel().getSize()>0) {
                int[] selectedIndices = lstScales.getSelectedIndices();
                if(selectedIndices.length==0) {
                    // Selecting row 0 fires this listener again, which then takes the
                    // single-device branch, so returning here avoids doing the work twice.
                    lstScales.setSelectedIndex(0);
                    return;
                }
                if (selectedIndices.length == 1) {
                    Utils.ListItemDevices item = (Utils.ListItemDevices)lstScales.getSelectedValues()[0];
                    String itemValue = item.getValue();
                    itemValue = itemValue.substring(0,itemValue.indexOf("|"));
                    // All boxes are cleared first so only the chosen device's departments end up
                    // checked.
                    for (JCheckBox checkBox : ChooseDevices.lstCheckDepto) 
                        checkBox.setSelected(false);
                    try {
                        // A device without a map entry gives null here; the loop then throws and
                        // the catch leaves every box unchecked. The id is the text before the
                        // first "-", e.g. "12- Deli" matches "12".
                        for(String elemento : ChooseDevices.map_DeptoMGV.get(itemValue)) 
                            for (JCheckBox checkBox : ChooseDevices.lstCheckDepto) 
                                if(elemento.equalsIgnoreCase(checkBox.getText().substring(0,checkBox.getText().indexOf("-")))) 
                                    checkBox.setSelected(true);         
                    } catch (Exception exc) {} // la lista de departaentos esta vacia
                } else {
                    // With several devices selected there is no single department set to show, so
                    // every box is cleared.
                    for (JCheckBox checkBox : ChooseDevices.lstCheckDepto) 
                        checkBox.setSelected(false);
                }
            }
        } // end if (file type = ITEMS MGV
    }//GEN-LAST:event_lstScalesValueChanged

    /**
     * Opens the department editor modally with this dialog as owner, then rebuilds the department
     * checkboxes; Import is enabled again only when the list has devices.
     */
    private void btnEditActionPerformed(java.awt.event.ActionEvent evt) {                                        
        btnImport.setEnabled(false);
        EditDeptos ed = new EditDeptos(this, DEFAULT_MODALITY_TYPE);
        ed.setLocation(this.getLocation());
        ed.toFront();
        // Blocks until the editor closes, so configureVisibility sees any change it made to the
        // settings.
        ed.setVisible(true);
        configureVisibility();
        if (lstScales.getModel().getSize()>0) {
            btnImport.setEnabled(true);
        }
    }                                       

    /**
     * Assigns the currently checked departments to every selected device, writes the whole map
     * with setPropValues, reloads it through MainApp and reports the departments and devices. Any
     * failure, including a write error from setPropValues, is caught and printed, so the success
     * message appears only after a successful write.
     */
    private void btnSaveActionPerformed(java.awt.event.ActionEvent evt) {                                        
        try {        
            int[] selectedIndices = lstScales.getSelectedIndices();
            // Holds the checked labels of the last device processed; every device gets the same
            // checks, so it describes all of them.
            String cadena = null;            
            if(selectedIndices.length<=0)
                return; 
            String dispositivos="";
            for (int i = 0; i < selectedIndices.length; i++) {                                         
                String itemValue = ((Utils.ListItemDevices) lstScales.getSelectedValues()[i]).getValue();
                String numeroDispositivo = itemValue.substring(0,itemValue.indexOf("|"));
                dispositivos = dispositivos + "\n" + numeroDispositivo;
                // A device without an entry gets an empty list first so the clear and add calls
                // below have a list to work on.
                if (!ChooseDevices.map_DeptoMGV.containsKey(numeroDispositivo))
                    ChooseDevices.map_DeptoMGV.put(numeroDispositivo, new ArrayList<>());
                
                // Clearing replaces the device's earlier departments with the current checks
                // instead of adding to them.
                ChooseDevices.map_DeptoMGV.get(numeroDispositivo).clear();
                cadena="";
                // Contar los departamentos seleccionados                
                for (JCheckBox checkBox : ChooseDevices.lstCheckDepto) {                
                    if (checkBox.isSelected()) {
                        // Stores the id part of "id- name", the same form the selection listener
                        // compares against.
                        ChooseDevices.map_DeptoMGV.get(numeroDispositivo).add(checkBox.getText().substring(0,checkBox.getText().indexOf("-")));
                        cadena += checkBox.getText() + " - ";
                    }                    
                } 
            } 
            try {
                // Drops the trailing separator; e.g. "10- Deli - 12- Bakery - " becomes "10- Deli
                // - 12- Bakery". With nothing checked the string is empty, lastIndexOf gives -1,
                // substring throws and the catch leaves it empty.
                cadena = cadena.substring(0, cadena.lastIndexOf(" -"));
            } catch (Exception ex) {}
            // The map is written before being reloaded, so the reload reads what was just saved.
            ChooseDevices.setPropValues(ChooseDevices.map_DeptoMGV);     
            MainApp.loadMapDeptoMGV();
            MainApp.showMessage(LocaleUtil.getMessage("Atención."),
                    ResourceBundle.getBundle("load/file/Bundle").getString("ChooseDevices.lblDeptos.text")+" "+cadena+"\n"
                    +ResourceBundle.getBundle("load/file/Bundle").getString("Actualizados")+dispositivos);
        } catch (Exception ex){
            // The user was already told of a write failure inside setPropValues; here the
            // exception is only printed.
            System.err.println(ex);
        }
    }                                       
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnCancel;
    private javax.swing.JButton btnConfig;
    private javax.swing.JButton btnEdit;
    private javax.swing.JButton btnFindScales;
    private javax.swing.JButton btnImport;
    private javax.swing.JButton btnSave;
    /**
     * Contains only the all-data radio.
     */
    private javax.swing.ButtonGroup buttonGroup1;
    /**
     * Contains the two file radios, keeping them mutually exclusive.
     */
    private javax.swing.ButtonGroup buttonGroup2;
    /**
     * Shown only for the MGV department type and SYSTEL_DB; when checked, Import asks to confirm a
     * full import and deletes the .diff and .prev files.
     */
    private javax.swing.JCheckBox chkFullImport;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator6;
    private javax.swing.JSeparator jSeparator7;
    private javax.swing.JSeparator jSeparator8;
    private javax.swing.JSeparator jSeparator9;
    /**
     * Holds the department checkboxes in the same order as lstCheckDepto.
     */
    private javax.swing.JPanel jpCheckbox;
    private javax.swing.JPanel jpDeptos;
    private javax.swing.JScrollPane jspDeptos;
    private java.awt.Label label1;
    private java.awt.Label label2;
    private java.awt.Label lblDeptos;
    /**
     * Declared with String items, but its model holds Utils.ListItemDevices, so readers cast the
     * selected values.
     */
    private javax.swing.JList<String> lstScales;
    /**
     * These three radios are static and each constructor replaces them, so the static getters and
     * setters act on the most recently built dialog's buttons and fail before any dialog exists.
     */
    public static javax.swing.JRadioButton optArchivoCompleto;
    public static javax.swing.JRadioButton optArchivoNovedades;
    public static javax.swing.JRadioButton optTodosLosDatos;
    // End of variables declaration//GEN-END:variables
   
}
