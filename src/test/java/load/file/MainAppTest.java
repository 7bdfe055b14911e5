/*
 * Holds the helpers the other GUI and import tests import statically, plus tests of the start
 * screen and the log. Settings are written as ISO-8859-1 property lines and loaded with three
 * bundle languages. Private dialog fields are read by reflection, and the GUI is driven on the
 * event thread while the test thread polls with waitFor, which fails after 20 seconds. startMain
 * runs MainApp.main on its own thread and cancelMain ends it with the Cancel button.
 */
package load.file;

import static org.junit.jupiter.api.Assertions.*;

import com.evbebex.lang.LocaleUtil;
import com.evbebex.swingplus.ModalResult;

import java.awt.Dialog;
import java.awt.Window;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import load.file.ConfigProperties.ConfigFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Start of the importer (MainApp.main → ChooseDevices) and its logger. */
class MainAppTest {

    @TempDir
    Path dir;

    // ---- helpers shared by the importer's GUI tests ----

    static Path writeSettings(Path dir, String... lines) throws IOException {
        // Every call writes the same file name, so a second call in one directory replaces the
        // first.
        Path file = dir.resolve("importador.properties");
        Files.write(file, List.of(lines), StandardCharsets.ISO_8859_1);
        return file;
    }

    /** Loads the settings and the languages as MainApp.main does. */
    static void loadSettings(Path file) throws IOException {
        ConfigFile.load(file.toString());
        // Built for its effect of registering es, en and pt with the bundle; the instance is not
        // kept.
        new LocaleUtil(new Locale[]{new Locale("es"), new Locale("en"), new Locale("pt")}, "load/file/Bundle");
        LocaleUtil.setCurrentLocale(new Locale(ConfigFile.getLanguage()));
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Deadline 20 seconds ahead; until then the condition is polled every 50 ms, after it the
        // assertion fails with "timeout".
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timeout");
            Thread.sleep(50);
        }
    }

    /** The window of that class that shows, once one does. */
    static <T extends Window> T showing(Class<T> type) throws InterruptedException {
        // Matches collect across polls; only the first is returned.
        List<T> found = new ArrayList<>();
        waitFor(() -> {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing())
                    found.add(type.cast(w));
            return !found.isEmpty();
        });
        return found.get(0);
    }

    static List<String> rows(JList<?> list) {
        List<String> rows = new ArrayList<>();
        ListModel<?> model = list.getModel();
        for (int i = 0; i < model.getSize(); i++)
            rows.add(model.getElementAt(i).toString());
        return rows;
    }

    static ChooseDevices newChooseDevices(List<String> scales) throws Exception {
        ChooseDevices[] cd = new ChooseDevices[1];
        // Built on the event thread and modeless, so the constructor returns and the test can keep
        // driving it; the array lets the lambda hand the dialog out.
        SwingUtilities.invokeAndWait(() -> cd[0] = new ChooseDevices(null, Dialog.ModalityType.MODELESS, scales));
        return cd[0];
    }

    /** Runs MainApp.main as the start command does and waits for the main screen. */
    static Thread startMain(Path settings) throws Exception {
        // Cleared so the wait below cannot succeed on a dialog left by an earlier test.
        MainApp.chooseDev = null;
        Thread main = new Thread(() -> MainApp.main(new String[]{settings.toString()}));
        main.start();
        waitFor(() -> MainApp.chooseDev != null && MainApp.chooseDev.isShowing());
        return main;
    }

    static void cancelMain(Thread main) throws Exception {
        JButton cancel = field(MainApp.chooseDev, "btnCancel");
        SwingUtilities.invokeAndWait(cancel::doClick);
        // Cancel must let main return; join waits up to 20 s, and the result must then be CANCEL.
        main.join(20000);
        assertFalse(main.isAlive(), "main must end after Cancel");
        assertEquals(ModalResult.CANCEL, MainApp.chooseDev.getModalResult());
    }

    /** Closes the modal message box showing now and returns its text. */
    static String closeMessage() throws Exception {
        JDialog[] box = new JDialog[1];
        // A message box is taken to be a showing JDialog whose first content component is a
        // JOptionPane.
        waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing()
                        && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)
                    box[0] = (JDialog) w;
            return box[0] != null;
        });
        String text = String.valueOf(((JOptionPane) box[0].getContentPane().getComponent(0)).getMessage());
        // Disposed on the event thread so the modal call that opened it returns and the clicked
        // action can go on.
        SwingUtilities.invokeAndWait(box[0]::dispose);
        return text;
    }

    // ---- tests ----

    @Test
    void startListsTheKnownScalesAndCancelEnds() throws Exception {
        Path settings = writeSettings(dir, "filetype=SYSTEL", "language=es",
                "scales=1|Balanza 1|/127.0.0.2;2|Balanza 2|/127.0.0.3");
        Thread main = startMain(settings);
        // Each row shows number, name and IP, the IP without its leading slash.
        assertEquals(List.of("Nro: 1   Nombre: Balanza 1   IP: 127.0.0.2", "Nro: 2   Nombre: Balanza 2   IP: 127.0.0.3"),
                rows(field(MainApp.chooseDev, "lstScales")));
        cancelMain(main);
    }

    @Test
    void scaleRowWithoutNameShowsXFallback() throws Exception {
        loadSettings(writeSettings(dir, "filetype=SYSTEL", "language=es"));
        // The second row has only two fields, so number and name both show X while the IP still
        // shows.
        ChooseDevices cd = newChooseDevices(List.of("1|Balanza 1|/127.0.0.2", "7|/127.0.0.8"));
        JList<?> list = field(cd, "lstScales");
        assertEquals("Nro: X   Nombre: X   IP: 127.0.0.8", rows(list).get(1));
        SwingUtilities.invokeAndWait(cd::dispose);
    }

    @Test
    void flushLogsAppendsBufferedLinesOnceBesideSettings() throws Exception {
        ConfigFile.load(writeSettings(dir, "language=es").toString());
        CustomLogger log = CustomLogger.getInstance();
        // This first flush empties lines buffered by earlier tests, so the log holds only this
        // test's lines.
        log.flushLogs();
        // Importador.log is written in the settings' directory.
        Files.deleteIfExists(dir.resolve("Importador.log"));
        log.writeLog(MainApp.ERROR, "127.0.0.2", "fallo");
        log.writeLog(MainApp.INFO, "127.0.0.3", "ok");
        log.flushLogs();
        // The second flush must add nothing, so exactly two lines are expected.
        log.flushLogs();
        List<String> lines = Files.readAllLines(dir.resolve("Importador.log"));
        assertEquals(2, lines.size());
        // Each line holds date, time, level, address and message, separated by spaces.
        assertTrue(lines.get(0).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d ERROR 127\\.0\\.0\\.2 fallo"), lines.get(0));
        assertTrue(lines.get(1).endsWith("INFO 127.0.0.3 ok"));
    }
}
