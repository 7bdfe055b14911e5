/*
 * Runs ConfigSynchronizer and SyncConfigDialog against two PostgreSQL databases, source A and
 * destination B, with OFF as a host that cannot be reached. Before each test both databases are
 * emptied and reseeded with differing rows. A test then syncs chosen option groups, waits on a
 * Recorder's latch for the run to end, and compares tables row by row. SET_ALL_VALUES lines in a
 * per-host udp.log are counted before and after to tell that B was notified. The dialog test swaps
 * MainApp.scaleEntries, a shared static list, and restores it afterwards.
 */
package load.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import load.file.ConfigProperties.ConfigFile;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Config sync against the scale stand-ins: 127.0.0.4 is the source A, 127.0.0.3 the destination B. */
class ConfigSynchronizerTest {

    static final String A = "127.0.0.4", B = "127.0.0.3", OFF = "127.0.0.9";

    @TempDir
    static Path tmp;

    @BeforeAll
    static void settings() throws Exception {
        // Importador.log goes beside this settings file, not into the working folder.
        ConfigFile.load(tmp.resolve("importador.properties").toString());
    }

    /**
     * Opens a new connection on every call; exec and rows close it when done.
     */
    static Connection db(String ip) throws Exception {
        return DriverManager.getConnection("jdbc:postgresql://" + ip + ":5432/cuora", "db_user", "<DB_PASSWORD>");
    }

    static void exec(String ip, String... sql) throws Exception {
        try (Connection c = db(ip); Statement s = c.createStatement()) {
            for (String q : sql)
                s.executeUpdate(q);
        }
    }

    /**
     * Each row becomes its columns joined with '|' plus a trailing '|', with null written as
     * "null". For example, value_int 2 and value_string 'B' give "2|B|". Two lists compare equal
     * only with the same rows in the same order.
     */
    static List<String> rows(String ip, String query) throws Exception {
        List<String> out = new ArrayList<>();
        try (Connection c = db(ip); Statement s = c.createStatement(); ResultSet rs = s.executeQuery(query)) {
            while (rs.next()) {
                StringBuilder row = new StringBuilder();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
                    row.append(rs.getString(i)).append('|');
                out.add(row.toString());
            }
        }
        return out;
    }

    /**
     * Expected texts come from the bundle keys rather than fixed strings, so they follow the
     * default locale.
     */
    static String msg(String key) {
        return ResourceBundle.getBundle("load/file/Bundle").getString(key);
    }

    /**
     * Counts lines that are exactly SET_ALL_VALUES, or 0 if the log does not exist yet; callers
     * compare the count before and after a run.
     */
    static long setAllValues(String ip) throws Exception {
        Path log = Paths.get("/tmp/cuora-scales", ip, "udp.log");
        return Files.exists(log) ? Files.readAllLines(log).stream().filter("SET_ALL_VALUES"::equals).count() : 0;
    }

    /**
     * Rows that name others are deleted first: labels before label_format, and advertising before
     * image.
     */
    static final String[] CLEAR = {"DELETE FROM barcode_format", "DELETE FROM labels", "DELETE FROM label_format",
        "DELETE FROM advertising", "DELETE FROM image", "DELETE FROM setup"};

    @BeforeEach
    void seed() throws Exception {
        exec(A, CLEAR);
        exec(B, CLEAR);
        // A's rows cover quoted apostrophes, nulls, a fractional timestamp and binary data. They
        // also include an advertising row with no image, an image no advertising row uses, and the
        // image '@'.
        exec(A,
                "INSERT INTO barcode_format VALUES ('EAN13','P','Y','2024-01-02 03:04:05','ana',NULL,NULL,"
                + "'F1',2,'O''Brien','F2',5,'x',NULL,NULL,NULL,'F4',1,'z')",
                "INSERT INTO barcode_format (barcodetype, producttype, created, updated) VALUES ('EAN8','U',"
                + "'2024-02-03 10:00:00.123456','2024-02-04 11:00:00')",
                "INSERT INTO image (image_id, isadvertisingimage, \"name\", binarydata, width, height, created, updated)"
                + " VALUES ('imgA','Y','Promo nueva',decode('cafe01','hex'),10,20,'2024-01-01','2024-01-05')",
                "INSERT INTO image (image_id, isadvertisingimage, \"name\") VALUES ('imgU','Y','Sin uso')",
                "INSERT INTO image (image_id, \"name\", binarydata, created, updated)"
                + " VALUES ('@','Logo',decode('0102','hex'),'2024-01-01','2024-01-01')",
                "INSERT INTO advertising (advertising_id, \"name\", advertising, image_id, created, updated)"
                + " VALUES ('adA','Promo','Oferta de d''ia','imgA','2024-01-01','2024-01-01'),"
                + " ('adA2','Texto','Solo texto',NULL,'2024-01-01','2024-01-01')",
                "INSERT INTO setup VALUES ('currency','moneda',NULL,'$',NULL,NULL),"
                + " ('companyname','empresa',NULL,'Tienda d''Ana',NULL,'c'), ('rewind','rebobinar',3,NULL,1.5,NULL),"
                + " ('otro','x',1,'A',NULL,NULL)",
                "INSERT INTO label_format VALUES ('lfA','Y','2024-01-01','ana','2024-01-01',NULL,'Peso','<t a=\"1\"/>','P'),"
                + " ('lfA2','Y','2024-01-01',NULL,'2024-01-01',NULL,'Unidad',NULL,'U')",
                "INSERT INTO labels VALUES ('lbA','Y','2024-01-01',NULL,'2024-01-01',NULL,'lfA','lfA','lfA2','lfA2',NULL,'lfA')");
        // B holds conflicting or extra rows, such as imgA with other data, imgB, adB, lfB, lbB and
        // different setup values, so each test can see what was replaced, updated or left alone.
        exec(B,
                "INSERT INTO barcode_format (barcodetype, producttype) VALUES ('UPC','P')",
                "INSERT INTO image (image_id, isadvertisingimage, \"name\", binarydata) VALUES"
                + " ('imgA','N','Vieja',decode('00','hex')), ('imgB','Y','De B',NULL)",
                "INSERT INTO advertising (advertising_id, \"name\", image_id) VALUES ('adB','Promo B','imgB')",
                "INSERT INTO setup VALUES ('currency','moneda',NULL,'R$',NULL,NULL),"
                + " ('companyname','empresa',NULL,'Otra',NULL,NULL), ('otro','x',2,'B',NULL,NULL)",
                "INSERT INTO label_format (label_format_id, \"name\", \"type\") VALUES ('lfB','Viejo','P')",
                "INSERT INTO labels (labels_id, label_format_w_di) VALUES ('lbB','lfB')");
    }

    /** Collects the callbacks; a run ends with onComplete, or with an error that names no IP. */
    static class Recorder implements ConfigSynchronizer.SyncProgressCallback {
        /**
         * Synchronized because callbacks may arrive from the synchronizer's own threads; the test
         * reads it only after done opens.
         */
        final List<String> events = Collections.synchronizedList(new ArrayList<>());
        final CountDownLatch done = new CountDownLatch(1);
        volatile boolean success;
        volatile String summary;

        public void onProgress(String message, int completed, int total) {
            events.add("progress " + completed + "/" + total + " " + message);
        }

        public void onSuccess(String operation, String message) {
            events.add("success " + operation + " " + message);
        }

        public void onError(String ip, String error) {
            events.add("error " + ip + " " + error);
            // An error tied to an IP concerns one host and the run goes on; an error with an empty
            // IP, as the start-up errors have, ends the wait.
            if (ip.isEmpty())
                done.countDown();
        }

        public void onComplete(boolean success, String message) {
            this.success = success;
            summary = message;
            done.countDown();
        }
    }

    /**
     * Options, IPs and the callback are set before startSynchronization, then the method waits up
     * to 60 s before shutdown. A timeout fails the assertion and skips the shutdown.
     */
    static Recorder sync(boolean barcode, boolean advertising, boolean setup, boolean labels,
            List<String> sources, List<String> destinations) throws Exception {
        ConfigSynchronizer synchronizer = new ConfigSynchronizer();
        Recorder recorder = new Recorder();
        synchronizer.setSyncOptions(barcode, advertising, setup, labels);
        synchronizer.setIPs(sources, destinations);
        synchronizer.setProgressCallback(recorder);
        synchronizer.startSynchronization();
        assertTrue(recorder.done.await(60, TimeUnit.SECONDS), "la sincronización no terminó");
        synchronizer.shutdown();
        return recorder;
    }

    static Recorder syncAtoB(boolean barcode, boolean advertising, boolean setup, boolean labels) throws Exception {
        // Read before the run, so an increase proves this run sent SET_ALL_VALUES to B.
        long udpBefore = setAllValues(B);
        Recorder r = sync(barcode, advertising, setup, labels, List.of(A), List.of(B));
        assertTrue(r.success, r.events + "\n" + r.summary);
        assertTrue(r.events.contains("success " + A + " -> " + B + " " + msg("Sincronización completada")), r.events.toString());
        assertTrue(r.summary.contains(msg("IPs Destino: ") + "1/1"), r.summary);
        assertTrue(setAllValues(B) > udpBefore, "B no recibió SET_ALL_VALUES");
        return r;
    }

    static final String BARCODES = "SELECT * FROM barcode_format ORDER BY barcodetype";
    static final String ADVERTISING = "SELECT * FROM advertising ORDER BY advertising_id";
    static final String LABEL_FORMATS = "SELECT * FROM label_format ORDER BY label_format_id";
    static final String LABELS = "SELECT * FROM labels ORDER BY labels_id";
    /**
     * Image columns compared between hosts; callers append the quoted id, e.g. IMAGE + "'imgA'".
     */
    static final String IMAGE = "SELECT isactive, updated, updatedby, \"name\", imageurl, binarydata, width, height,"
            + " isproducticon, isproductimage, issupplierimage, isrsiimage, mimetype, isadvertisingimage, iscompanyimage,"
            + " ispreserveimage FROM image WHERE image_id = ";

    @Test
    void barcodeFormatsReplaceTheDestinationsAndNothingElseIsTouched() throws Exception {
        // Snapshots of B's labels and setup, taken to prove the barcode sync leaves them alone.
        List<String> labelsB = rows(B, LABELS), setupB = rows(B, "SELECT * FROM setup ORDER BY id");
        Recorder r = syncAtoB(true, false, false, false);

        assertEquals(rows(A, BARCODES), rows(B, BARCODES));
        assertEquals(labelsB, rows(B, LABELS));
        assertEquals(setupB, rows(B, "SELECT * FROM setup ORDER BY id"));
        // The first event is the 0/1 start. With one option and one source-destination pair, the
        // barcode step is 1/1.
        assertEquals("progress 0/1 " + msg("Iniciando sincronización..."), r.events.get(0));
        assertTrue(r.events.contains("progress 1/1 " + msg("Sincronizando barcode_format: ") + A + " -> " + B));
    }

    @Test
    void advertisingIsReplacedAndItsImagesAreUpserted() throws Exception {
        syncAtoB(false, true, false, false);

        // B ends with A's advertising rows, so adB is gone and adA2 keeps its null image.
        assertEquals(rows(A, ADVERTISING), rows(B, ADVERTISING));
        // imgA existed on B: updated in place with A's data.
        assertEquals(rows(A, IMAGE + "'imgA'"), rows(B, IMAGE + "'imgA'"));
        // Images are never deleted; only those that advertising rows use are copied.
        assertEquals(1, rows(B, "SELECT 1 FROM image WHERE image_id = 'imgB'").size());
        assertEquals(0, rows(B, "SELECT 1 FROM image WHERE image_id IN ('imgU','@')").size());
    }

    @Test
    void setupUpdatesOnlyTheListedIdsTheDestinationHasAndCopiesTheAtImage() throws Exception {
        syncAtoB(false, false, true, false);

        assertEquals(rows(A, "SELECT * FROM setup WHERE id IN ('currency','companyname') ORDER BY id"),
                rows(B, "SELECT * FROM setup WHERE id IN ('currency','companyname') ORDER BY id"));
        // 'otro' is not a listed id; 'rewind' is listed but missing on B, and setup rows are only updated.
        assertEquals(List.of("companyname|", "currency|", "otro|"), rows(B, "SELECT id FROM setup ORDER BY id"));
        assertEquals(List.of("2|B|"), rows(B, "SELECT value_int, value_string FROM setup WHERE id = 'otro'"));
        // '@' is copied, although no advertising row uses it.
        assertEquals(rows(A, IMAGE + "'@'"), rows(B, IMAGE + "'@'"));
    }

    @Test
    void labelsAndLabelFormatsReplaceTheDestinations() throws Exception {
        syncAtoB(false, false, false, true);

        // lfB and lbB are gone, and B ends with exactly A's formats and labels.
        assertEquals(rows(A, LABEL_FORMATS), rows(B, LABEL_FORMATS));
        assertEquals(rows(A, LABELS), rows(B, LABELS));
    }

    @Test
    void startWithoutOptionOrWithoutIpsReportsTheErrorAndChangesNothing() throws Exception {
        List<String> before = rows(B, BARCODES);
        Recorder noOption = sync(false, false, false, false, List.of(A), List.of(B));
        // A single error with an empty IP, hence the two spaces, and no progress event; onError
        // opened the latch.
        assertEquals(List.of("error  " + msg("No hay opciones de sincronización seleccionadas")), noOption.events);

        Recorder noIp = sync(true, true, true, true, List.of(A), List.of());
        assertEquals(List.of("error  " + msg("No hay IPs de origen o destino seleccionadas")), noIp.events);
        // Neither failed start changed B.
        assertEquals(before, rows(B, BARCODES));
    }

    @Test
    void unreachableHostsAreReportedWhileTheOthersAreSynced() throws Exception {
        List<String> barcodesA = rows(A, BARCODES);
        long udpBefore = setAllValues(B);
        // A is also a destination: a host is never synced onto itself.
        Recorder r = sync(true, false, false, false, List.of(A), List.of(OFF, A, B));

        // One unreachable destination makes the whole run unsuccessful even though B succeeded,
        // and the summary counts 1 of 3 destinations.
        assertFalse(r.success);
        assertTrue(r.events.contains("error " + OFF + " " + msg("No se pudo conectar a la IP de destino")), r.events.toString());
        assertTrue(r.events.contains("success " + A + " -> " + B + " " + msg("Sincronización completada")));
        assertTrue(r.summary.contains(msg("IPs Destino: ") + "1/3"), r.summary);
        // A, listed as a destination, is left as it was.
        assertEquals(barcodesA, rows(A, BARCODES));
        assertEquals(barcodesA, rows(B, BARCODES));
        assertTrue(setAllValues(B) > udpBefore);

        // With no reachable source nothing is copied and the run ends unsuccessful.
        exec(B, "DELETE FROM barcode_format");
        Recorder noSource = sync(true, false, false, false, List.of(OFF), List.of(B));
        assertFalse(noSource.success);
        // This summary is matched against fixed text, not a bundle key.
        assertTrue(noSource.summary.startsWith("No hay IPs de origen disponibles"), noSource.summary);
        assertEquals(0, rows(B, BARCODES).size());
    }

    /**
     * Depth-first search in component order that does not count root. The dialog test relies on
     * that order to take the origin list first and the destination list second.
     */
    static <T extends Component> List<T> find(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c))
                found.add(type.cast(c));
            if (c instanceof Container)
                found.addAll(find((Container) c, type));
        }
        return found;
    }

    @Test
    void dialogSyncsTheSelectedScalesWithAllOptionsAndShowsTheSummary() throws Exception {
        // MainApp.scaleEntries is static and shared, so it is copied here and restored in finally.
        List<String> saved = new ArrayList<>(MainApp.scaleEntries);
        MainApp.scaleEntries.clear();
        // a row without number and name is listed and synced by its last field, as the main screen does
        MainApp.scaleEntries.addAll(List.of("2|Balanza 2|/" + B, "/" + A));
        long udpBefore = setAllValues(B);
        SyncConfigDialog[] dialog = new SyncConfigDialog[1];
        JTextArea[] area = new JTextArea[1];
        try {
            SwingUtilities.invokeAndWait(() -> {
                dialog[0] = new SyncConfigDialog(null);
                List<JList> lists = find(dialog[0].getContentPane(), JList.class);
                // The entry holding only an IP is shown with X for number and name, and with the
                // IP minus its leading slash.
                assertEquals("Nro: X   Nombre: X   IP: " + A, lists.get(0).getModel().getElementAt(1).toString());
                lists.get(0).setSelectedIndex(1); // origen: A
                lists.get(1).setSelectedIndex(0); // destino: B
                // Every checkbox is ticked; the [4/4] labels step checked below shows that four
                // option groups ran.
                find(dialog[0].getContentPane(), JCheckBox.class).forEach(c -> c.setSelected(true));
                area[0] = find(dialog[0].getContentPane(), JTextArea.class).get(0);
                // Start is found by its bundle text and clicked on the event thread; the loop
                // below then polls for the outcome.
                find(dialog[0].getContentPane(), AbstractButton.class).stream()
                        .filter(b -> b.getText().equals(msg("SyncConfigDialog.btnIniciar.text")))
                        .findFirst().get().doClick();
            });
            String text = "";
            // Polls up to 600 times, 100 ms apart (60 s), until the summary header appears. The
            // empty invokeAndWait lets text updates already queued on the event thread run first.
            for (int i = 0; i < 600 && !text.contains("=== RESUMEN"); i++) {
                Thread.sleep(100);
                SwingUtilities.invokeAndWait(() -> { });
                text = area[0].getText();
            }
            // Labels are the fourth of four steps for the single pair. The success line and the
            // 1/1 summary match those the callback tests check.
            assertTrue(text.contains("[4/4] " + msg("Sincronizando labels: ") + A + " -> " + B), text);
            assertTrue(text.contains(A + " -> " + B + ": " + msg("Sincronización completada")), text);
            assertTrue(text.contains(msg("IPs Destino: ") + "1/1"), text);
            assertFalse(text.contains("ERROR"), text);
            // The synced tables on B now equal A's.
            assertEquals(rows(A, BARCODES), rows(B, BARCODES));
            assertEquals(rows(A, ADVERTISING), rows(B, ADVERTISING));
            assertEquals(rows(A, LABELS), rows(B, LABELS));
            // B's count changed, so B was notified.
            assertNotEquals(udpBefore, setAllValues(B));
        } finally {
            // dialog[0] stays null if the constructor failed.
            if (dialog[0] != null)
                SwingUtilities.invokeAndWait(() -> dialog[0].dispose());
            MainApp.scaleEntries.clear();
            MainApp.scaleEntries.addAll(saved);
        }
    }
}
