/*
 * Builds a Swing window that edits Producto rows through BaseCRUD and mirrors them in a list and a
 * table. BaseCRUD's "record" property drives mostrar, which fills the name field and the spin and
 * selects the matching row. A user selection in the list or table goes back through seleccionar to
 * crud.selectRecord, and the mostrando flag stops that loop from echoing. Saves copy the form into
 * the record in preSaveEvent and reload both views afterwards; a delete sets borrado so the
 * following onClose reloads instead of exiting. main seeds three rows, then builds the frame on
 * the event thread.
 */
package com.evbebex.example;

import com.evbebex.FlatLookAndFeel.UpperEssentialLookAndFeel;
import com.evbebex.crud.BaseCRUD;
import com.evbebex.crud.CRUDListener;
import com.evbebex.crud.Common;
import com.evbebex.lang.LocaleChangeListener;
import com.evbebex.lang.LocaleUtil;
import com.evbebex.swingplus.BackgroundPanel;
import com.evbebex.swingplus.CircularIntSpin;
import com.evbebex.swingplus.JKinecticScroll;
import com.evbebex.swingplus.JTouchList;
import com.evbebex.swingplus.JTouchTable;
import com.evbebex.swingplus.VirtualKeyboard;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

import javax.persistence.EntityManager;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.table.DefaultTableModel;

/**
 * Ejemplo de la libreria: un BaseCRUD sobre la entidad Producto (H2 en memoria con EclipseLink),
 * un CircularIntSpin, un JTouchList y un JTouchTable con JKinecticScroll, un BackgroundPanel, el
 * VirtualKeyboard y LocaleUtil. Con el argumento "vertical" se instala el modo vertical del look
 * and feel.
 */
public class LibraryExample extends JFrame implements CRUDListener<Producto>, LocaleChangeListener {

    /**
     * Handles navigation and saving of Producto. Its inner pane hosts the whole form, and this
     * frame listens to it both as CRUDListener and through its "record" property.
     */
    private final BaseCRUD<Producto> crud;
    private final JLabel nombreLabel = new JLabel();
    private final JTextField nombreField = new JTextField();
    private final CircularIntSpin cantidadSpin = new CircularIntSpin();
    private final JLabel idiomaLabel = new JLabel();
    private final JComboBox<String> idiomaCombo;
    private final JButton tecladoButton = new JButton();
    private final DefaultListModel<Producto> listModel = new DefaultListModel<>();
    private final JTouchList productosList = new JTouchList();
    /**
     * Three columns, filled in the same order as listModel so that a table row index is also an
     * index into listModel. Cells are read-only, so rows change only through cargarListas.
     */
    private final DefaultTableModel tableModel = new DefaultTableModel(0, 3) {
        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };
    private final JTouchTable productosTable = new JTouchTable();
    private final VirtualKeyboard teclado;
    /**
     * BaseCRUD pide cerrar despues de borrar; con esta marca el cierre recarga los registros.
     */
    private boolean borrado = false;
    /**
     * Evita que la seleccion hecha al mostrar un registro vuelva a seleccionarlo en BaseCRUD.
     */
    private boolean mostrando = false;

    @SuppressWarnings("unchecked")
    public LibraryExample() throws IOException, AWTException {
        // The instance is discarded, because the static LocaleUtil calls below rely on the state
        // this constructor sets up. It must therefore run before getLangNames fills the combo.
        new LocaleUtil(new Locale[]{new Locale("es"), new Locale("en"), new Locale("pt")}, "com/evbebex/example/Ejemplo");
        LocaleUtil.addLocaleChangeListener(this);
        idiomaCombo = new JComboBox<>(LocaleUtil.getLangNames());

        crud = new BaseCRUD<>(Producto.class);
        crud.searchEnable(false, false);
        crud.firstEnable(true, true);
        crud.prevEnable(true, true);
        crud.nextEnable(true, true);
        crud.lastEnable(true, true);
        crud.addCrudListener(this);
        // Every record BaseCRUD moves to is shown through mostrar, which also accepts null by
        // showing an empty name and 0.
        crud.addPropertyChangeListener("record", (evt) -> mostrar((Producto) evt.getNewValue()));

        BackgroundPanel fondo = new BackgroundPanel();
        fondo.setImgPath("/com/evbebex/example/fondo.png");

        // Grid: row 0 holds the name label and a field spanning two columns. The spin sits in
        // column 0 spanning rows 1 and 2, row 1 holds the language label and combo, and the
        // keyboard button spans both columns on row 2.
        JPanel form = new JPanel(new GridBagLayout());
        form.setOpaque(false);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.anchor = GridBagConstraints.WEST;
        form.add(nombreLabel, gbc);
        gbc.gridx = 1;
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        nombreField.setFont(new java.awt.Font("Segoe UI Light", 0, 24)); // NOI18N
        nombreField.setPreferredSize(new Dimension(300, 48));
        form.add(nombreField, gbc);
        // A fresh GridBagConstraints, so the name field's fill, weight and width do not carry over
        // to the spin.
        gbc = new GridBagConstraints();
        gbc.gridy = 1;
        gbc.gridheight = 2;
        gbc.insets = new Insets(5, 5, 5, 5);
        cantidadSpin.setOpaque(false);
        cantidadSpin.setMin(0);
        cantidadSpin.setMax(99);
        form.add(cantidadSpin, gbc);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.anchor = GridBagConstraints.WEST;
        form.add(idiomaLabel, gbc);
        gbc.gridx = 2;
        form.add(idiomaCombo, gbc);
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.gridwidth = 2;
        // Not focusable, so pressing it leaves the keyboard's target field with the focus instead
        // of taking it.
        tecladoButton.setFocusable(false);
        tecladoButton.setPreferredSize(new Dimension(140, 48));
        form.add(tecladoButton, gbc);
        fondo.add(form, BorderLayout.CENTER);

        productosList.setModel(listModel);
        productosList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        fondo.add(deslizable(productosList, 220, 200), BorderLayout.LINE_END);
        productosTable.setModel(tableModel);
        productosTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        fondo.add(deslizable(productosTable, 600, 130), BorderLayout.PAGE_END);

        crud.getInnerPane().add(fondo, BorderLayout.CENTER);
        getContentPane().add(crud, BorderLayout.CENTER);

        productosList.addListSelectionListener((evt) -> seleccionar(evt.getValueIsAdjusting(), productosList.getSelectedIndex()));
        productosTable.getSelectionModel().addListSelectionListener((evt) -> seleccionar(evt.getValueIsAdjusting(), productosTable.getSelectedRow()));
        // Choosing a language calls LocaleUtil, which in turn reaches localeChanged on this frame.
        idiomaCombo.addActionListener((evt) -> LocaleUtil.setCurrentLocaleByIndex(idiomaCombo.getSelectedIndex()));

        teclado = new VirtualKeyboard(this, false);
        teclado.setTargetComp(nombreField);
        // The keyboard's hide button gives the focus back to the name field.
        teclado.addActionListener((evt) -> nombreField.requestFocusInWindow());
        // Focus goes to the name field before the keyboard is shown, so its keys reach that field;
        // a second press hides the keyboard again.
        tecladoButton.addActionListener((evt) -> {
            nombreField.requestFocusInWindow();
            teclado.setVisible(!teclado.isVisible());
        });

        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setBounds(0, 0, 800, 480);
        // Runs after every component exists, because localeChanged sets their texts and the column
        // titles.
        LocaleUtil.setCurrentLocaleByIndex(0);
        // Rows are loaded before the first mostrar, so the current record can be found and
        // selected in the list.
        cargarListas();
        mostrar(crud.getRecord());
    }

    /**
     * Wraps c in a scroll pane of the given preferred size with kinetic scrolling; used for both
     * the list and the table.
     */
    private static JScrollPane deslizable(JComponent c, int ancho, int alto) {
        JScrollPane scroll = new JScrollPane(c);
        scroll.setPreferredSize(new Dimension(ancho, alto));
        JKinecticScroll.install(scroll);
        return scroll;
    }

    /**
     * Muestra en BaseCRUD el producto elegido en la lista o en la tabla (misma fila en las dos).
     */
    private void seleccionar(boolean ajustando, int fila) {
        // Skips events raised while mostrar or cargarListas change the selection, adjusting
        // events, and -1 from a cleared selection. Example: clicking table row 2 calls
        // crud.selectRecord with the ID of listModel.get(2). BaseCRUD then fires "record", and
        // mostrar selects row 2 in both views with mostrando set, so those events stop here.
        if (!mostrando && !ajustando && fila >= 0)
            crud.selectRecord(listModel.get(fila).getID());
    }

    /**
     * Vuelve a leer los productos para la lista y la tabla.
     */
    private void cargarListas() {
        // Same order by id as the Producto.base named query.
        List<Producto> productos = Common.getEntityManager()
                .createQuery("SELECT p FROM Producto p ORDER BY p.id", Producto.class).getResultList();
        // Clearing the models fires selection changes; mostrando keeps seleccionar from acting on
        // them.
        mostrando = true;
        listModel.clear();
        tableModel.setRowCount(0);
        for (Producto p : productos) {
            listModel.addElement(p);
            tableModel.addRow(new Object[]{p.getID(), p.getNombre(), p.getCantidad()});
        }
        mostrando = false;
    }

    private void mostrar(Producto p) {
        mostrando = true;
        nombreField.setText(p == null || p.getNombre() == null ? "" : p.getNombre());
        cantidadSpin.setValue(p == null ? 0 : p.getCantidad());
        // indexOf uses the equals Producto inherits from Object, so a row is found only when p is
        // the very instance loaded into listModel. Otherwise, and for null, both selections are
        // cleared.
        int fila = listModel.indexOf(p);
        if (fila >= 0) {
            productosList.setSelectedIndex(fila);
            productosList.ensureIndexIsVisible(fila);
            productosTable.setRowSelectionInterval(fila, fila);
        } else {
            productosList.clearSelection();
            productosTable.clearSelection();
        }
        mostrando = false;
    }

    @Override
    public void localeChanged(Locale oldLocale, Locale newLocale) {
        setTitle(LocaleUtil.getMessage("titulo"));
        nombreLabel.setText(LocaleUtil.getMessage("nombre"));
        cantidadSpin.setTitle(LocaleUtil.getMessage("cantidad"));
        idiomaLabel.setText(LocaleUtil.getMessage("idioma"));
        tecladoButton.setText(LocaleUtil.getMessage("teclado"));
        tableModel.setColumnIdentifiers(new Object[]{LocaleUtil.getMessage("columna.id"),
            LocaleUtil.getMessage("columna.nombre"), LocaleUtil.getMessage("columna.cantidad")});
        // Moves the combo only when the locale was changed elsewhere. A change made from the combo
        // already matches, so its action listener is not fired again.
        if (idiomaCombo.getSelectedIndex() != LocaleUtil.getCurrentLocaleIndex())
            idiomaCombo.setSelectedIndex(LocaleUtil.getCurrentLocaleIndex());
    }

    @Override
    public void onClose() {
        // borrado is set by onDeleteRecord. The query is rebuilt from Producto.base so BaseCRUD
        // walks the remaining IDs, then both views reload and the current record is shown.
        if (borrado) {
            borrado = false;
            crud.setQuery(Common.getEntityManager().createNamedQuery("Producto.base"));
            cargarListas();
            mostrar(crud.getRecord());
            return;
        }
        // Any other close request ends the process.
        System.exit(0);
    }

    @Override
    public void onSearch() {
    }

    @Override
    public void onRefresh() {
        cargarListas();
        mostrar(crud.getRecord());
    }

    @Override
    public void onFirst() {
    }

    @Override
    public void onLast() {
    }

    @Override
    public void onPrev() {
    }

    @Override
    public void onNext() {
    }

    @Override
    public void onNewRecord(Producto record) {
        // A new record starts with an empty name, since the column is not nullable, and quantity
        // 1, inside the spin's 0..99 range.
        record.setNombre("");
        record.setCantidad(1);
    }

    @Override
    public void onDeleteRecord(Producto record) {
        borrado = true;
    }

    @Override
    public boolean preSaveEvent(Producto record) {
        // Copies the form into the record before it is stored, trimming the name; this method
        // always returns true.
        record.setNombre(nombreField.getText().trim());
        record.setCantidad(cantidadSpin.getValue());
        return true;
    }

    @Override
    public void postSaveEvent(Producto record) {
        // Reloads so new or renamed products appear, then selects the saved record in both views.
        cargarListas();
        mostrar(record);
    }

    @Override
    public boolean preDeleteEvent(Producto record) {
        return true;
    }

    @Override
    public boolean preRefreshEvent(Producto record) {
        return true;
    }

    /**
     * Carga unos productos en la base en memoria.
     */
    private static void cargarDatos() {
        EntityManager em = Common.getEntityManager();
        // A single commit persists the three rows with generated IDs.
        em.getTransaction().begin();
        em.persist(new Producto("Manzana", 12));
        em.persist(new Producto("Pera", 5));
        em.persist(new Producto("Banana", 30));
        em.getTransaction().commit();
    }

    /**
     * @param args "vertical" para el modo vertical del look and feel.
     */
    public static void main(String[] args) {
        boolean vertical = args.length > 0 && "vertical".equalsIgnoreCase(args[0]);
        try {
            UIManager.setLookAndFeel(new UpperEssentialLookAndFeel(vertical));
        } catch (UnsupportedLookAndFeelException ex) {
            // A look and feel that cannot be installed is only logged, and startup goes on with
            // the current one.
            Common.getLogger().log(Level.SEVERE, null, ex);
        }
        EventQueue.invokeLater(() -> {
            try {
                // Rows are seeded first because the constructor loads the lists and shows
                // crud.getRecord(). An IOException or AWTException from building the frame is
                // logged and exits with status 1.
                cargarDatos();
                new LibraryExample().setVisible(true);
            } catch (IOException | AWTException ex) {
                Common.getLogger().log(Level.SEVERE, null, ex);
                System.exit(1);
            }
        });
    }
}
