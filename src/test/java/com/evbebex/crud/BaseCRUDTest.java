/*
 * Tests BaseCRUD on Producto by clicking its own buttons. Before each test, setUp empties the
 * table, stores rows A (1) and B (2), and builds a panel on the event thread with a listener that
 * records event names. Buttons are found by text or icon name through Gui.button, and modal
 * dialogs are answered by a Gui that also records their messages. The tests check the record
 * shown, the row count in the database, the dialog messages and the event order. tearDown removes
 * the panel's key dispatcher so its Escape handling does not outlive the test.
 */
package com.evbebex.crud;

import static com.evbebex.Gui.button;
import static com.evbebex.Gui.edt;
import static org.junit.jupiter.api.Assertions.*;

import com.evbebex.Gui;
import com.evbebex.example.Producto;

import java.awt.Color;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * BaseCRUD over the example's entity in H2 (persistence unit Common.PERSISTENCE_UNIT), driven
 * through its own buttons.
 */
class BaseCRUDTest {

    /**
     * Event names in the order the listener received them; each test instance starts with an empty
     * list.
     */
    private final List<String> events = new ArrayList<>();
    private BaseCRUD<Producto> crud;

    @BeforeEach
    void setUp() throws Exception {
        EntityManager em = Common.getEntityManager();
        em.getTransaction().begin();
        em.createQuery("DELETE FROM Producto").executeUpdate();
        em.getTransaction().commit();
        // Clearing after the delete commit detaches any Producto left from an earlier test, so the
        // shared entity manager does not hold stale instances.
        em.clear();
        em.getTransaction().begin();
        em.persist(new Producto("A", 1));
        em.persist(new Producto("B", 2));
        em.getTransaction().commit();
        edt(() -> {
            crud = new BaseCRUD<>(Producto.class);
            crud.addCrudListener(new Listener());
        });
    }

    @AfterEach
    void tearDown() throws Exception {
        edt(() -> crud.removeKeyEventDispatcher());
    }

    /**
     * Clicks on the event thread and, once invokeAndWait has returned, reports the name of the
     * record shown afterwards.
     */
    private String click(String key) throws Exception {
        edt(() -> button(crud, key).doClick());
        return crud.getRecord().getNombre();
    }

    private long count() {
        return Common.getEntityManager().createQuery("SELECT COUNT(p) FROM Producto p", Long.class).getSingleResult();
    }

    @Test
    void savesNavigatesAndDeletes() throws Exception {
        assertEquals("A", crud.getRecord().getNombre());
        // Next at the last row stays on B, and previous at the first row stays on A; with only two
        // rows, forward and back land on B and A.
        assertEquals("B", click("1_navigation_next_item"));
        assertEquals("B", click("1_navigation_next_item"));
        assertEquals("A", click("1_navigation_previous_item"));
        assertEquals("A", click("1_navigation_previous_item"));
        assertEquals("B", click("1_navigation_forward"));
        assertEquals("A", click("1_navigation_back"));

        // NUEVO starts an unsaved record with a null ID and disables the new button until it is
        // saved.
        click("NUEVO");
        Producto nuevo = crud.getRecord();
        assertNull(nuevo.getID());
        assertFalse(crud.newButton.isEnabled());
        nuevo.setNombre("C");
        // Gui(null) closes the confirmation dialog and records its text.
        try (Gui gui = new Gui(null)) {
            click("GUARDAR");
            assertEquals(List.of("El registro se guard\u00f3 correctamente."), gui.shown);
        }
        assertNotNull(crud.getRecord().getID());
        // The saved record follows A (index 0) and B (index 1), so it sits at index 2.
        assertEquals(2, crud.getRecordIndex(crud.getRecord()));
        assertEquals(3, count());
        assertTrue(crud.newButton.isEnabled());

        // Gui("SI") answers the delete question with the button labelled SI.
        try (Gui gui = new Gui("SI")) {
            click("BORRAR");
            assertEquals(List.of("\u00bfDesea borrar el registro?"), gui.shown);
        }
        assertEquals(2, count());
        // Compared from the first preSave onward, so the navigation events recorded earlier do not
        // matter; a delete is followed by close.
        assertEquals(List.of("preSave", "postSave", "preDelete", "delete", "close"),
                events.subList(events.indexOf("preSave"), events.size()));
    }

    @Test
    void failedSaveShowsErrorAndKeepsTheForm() throws Exception {
        // The new record is left without a name, and saving it must fail.
        click("NUEVO");
        Producto sinNombre = crud.getRecord();
        try (Gui gui = new Gui(null)) {
            click("GUARDAR");
            assertEquals(List.of("No se pudo guardar el registro."), gui.shown);
        }
        // The same unsaved instance is still shown, so a failed save keeps the form as it was.
        assertSame(sinNombre, crud.getRecord());
        assertEquals(2, count());
        assertFalse(events.contains("postSave"));
    }

    @Test
    void failedWritesRollBackSoLaterDeletesWork() throws Exception {
        // Saving a null record makes the save fail.
        edt(() -> crud.setRecord(null));
        try (Gui gui = new Gui(null)) {
            edt(() -> button(crud, "GUARDAR").doClick());
            assertEquals(List.of("No se pudo guardar el registro."), gui.shown);
        }
        assertEquals("A", click("1_navigation_back"));
        // After the entity manager is cleared, the first delete reports failure and leaves 2 rows,
        // while the second one succeeds, so an earlier failed write does not block later deletes.
        Common.getEntityManager().clear();
        try (Gui gui = new Gui("SI")) {
            click("BORRAR");
            // The confirmation question is recorded first, so the failure message is the last
            // entry.
            assertEquals("No se pudo borrar el registro.", gui.shown.get(gui.shown.size() - 1));
        }
        assertEquals(2, count());
        try (Gui gui = new Gui("SI")) {
            click("BORRAR");
        }
        assertEquals(1, count());
    }

    @Test
    void entityRowsAndKeysShowTheirRecord() throws Exception {
        Producto b = Common.getEntityManager().createQuery("SELECT p FROM Producto p WHERE p.nombre = 'B'", Producto.class).getSingleResult();
        edt(() -> crud.selectRecord(b));
        assertEquals("B", crud.getRecord().getNombre());
        edt(() -> {
            // An anonymous subclass built without a class argument; setQuery supplies the rows
            // ordered by id, so A comes first.
            BaseCRUD<Producto> sinTipo = new BaseCRUD<Producto>() {};
            // Removed at once because tearDown only cleans up the panel built in setUp.
            sinTipo.removeKeyEventDispatcher();
            sinTipo.setQuery(Common.getEntityManager().createQuery("SELECT p FROM Producto p ORDER BY p.id"));
            assertEquals("A", sinTipo.getRecord().getNombre());
        });
    }

    @Test
    void firstRowNotFoundStartsABlankRecord() throws Exception {
        edt(() -> {
            BaseCRUD<Producto> vacio = new BaseCRUD<Producto>(Producto.class) {
                @Override
                protected Producto getRecordByID(Object key) { return null; }
            };
            vacio.removeKeyEventDispatcher();
            assertNull(vacio.getRecord().getID());
        });
    }

    @Test
    void escapeClosesOnlyTheShownPanel() throws Exception {
        KeyEvent escape = new KeyEvent(crud, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED);
        // Escape dispatched while the panel is not showing must not fire close.
        edt(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().dispatchEvent(escape));
        assertFalse(events.contains("close"));
        JFrame frame = new JFrame();
        edt(() -> {
            // Once the panel is shown in a frame, the same Escape must fire close exactly once.
            frame.add(crud);
            frame.setVisible(true);
            KeyboardFocusManager.getCurrentKeyboardFocusManager().dispatchEvent(escape);
            frame.dispose();
        });
        // Everything from the first close to the end must be that single close.
        assertEquals(List.of("close"), events.subList(events.indexOf("close"), events.size()));
    }

    @Test
    void searchPanelShowsWhatLiesBeneath() {
        // A red panel lies under SearchPanelBase in a lower layer; red at (5, 5) means the search
        // panel does not paint over what lies beneath it.
        JLayeredPane layers = new JLayeredPane();
        JPanel beneath = new JPanel();
        beneath.setBackground(Color.RED);
        beneath.setBounds(0, 0, 50, 50);
        SearchPanelBase panel = new SearchPanelBase();
        panel.setBounds(0, 0, 50, 50);
        layers.add(beneath, JLayeredPane.DEFAULT_LAYER);
        layers.add(panel, JLayeredPane.PALETTE_LAYER);
        layers.setSize(50, 50);
        BufferedImage img = new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB);
        layers.paint(img.getGraphics());
        assertEquals(Color.RED.getRGB(), img.getRGB(5, 5));
    }

    /**
     * Records each callback's name; the pre* methods return true, so they never stop a save,
     * delete or refresh.
     */
    private class Listener implements CRUDListener<Producto> {
        public void onClose() { events.add("close"); }
        public void onSearch() { events.add("search"); }
        public void onRefresh() { events.add("refresh"); }
        public void onFirst() { events.add("first"); }
        public void onLast() { events.add("last"); }
        public void onPrev() { events.add("prev"); }
        public void onNext() { events.add("next"); }
        public void onNewRecord(Producto p) { events.add("new"); }
        public void onDeleteRecord(Producto p) { events.add("delete"); }
        public boolean preSaveEvent(Producto p) { events.add("preSave"); return true; }
        public void postSaveEvent(Producto p) { events.add("postSave"); }
        public boolean preDeleteEvent(Producto p) { events.add("preDelete"); return true; }
        public boolean preRefreshEvent(Producto p) { events.add("preRefresh"); return true; }
    }
}
