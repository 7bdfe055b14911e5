/*
 * Tests scale discovery over a network prefix. One test runs the full start through MainApp.main
 * and clicks the find button; the other calls FindScales and DiscoverScales directly. Both start
 * from settings listing one old scale at .9 and check that discovery replaces it, both in the list
 * and in the saved scales property.
 */
package load.file;

import static load.file.MainAppTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import load.file.ConfigProperties.ConfigFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** MainApp.DiscoverScales against the scale stand-ins (CI starts 127.0.0.2-4). */
class DiscoveryTest {

    @TempDir
    Path dir;

    @Test
    void findScalesButtonListsTheRunningStandInsOnly() throws Exception {
        Path file = writeSettings(dir, "filetype=SYSTEL", "language=es", "scannetwork=127.0.0",
                "scales=9|Vieja|/127.0.0.9");
        Thread main = startMain(file);
        ChooseDevices cd = MainApp.chooseDev;
        JList<?> list = field(cd, "lstScales");
        JButton find = field(cd, "btnFindScales");
        List<Boolean> onEventThread = new CopyOnWriteArrayList<>();
        // Records, for each replacement of the list model, whether it happened on the event
        // dispatch thread; the assertion below expects exactly one replacement, made there.
        list.addPropertyChangeListener("model", e -> onEventThread.add(SwingUtilities.isEventDispatchThread()));
        SwingUtilities.invokeLater(find::doClick);
        // The list starts with the single old scale, so a size other than 1 means the model was
        // replaced.
        waitFor(() -> list.getModel().getSize() != 1);
        // Waits until no window other than ChooseDevices is showing, so any dialog opened by the
        // search has closed.
        waitFor(() -> Arrays.stream(Window.getWindows()).noneMatch(w -> w != cd && w.isShowing()));

        List<String> expected = List.of("Nro: 1   Nombre: Balanza 1   IP: 127.0.0.2",
                "Nro: 2   Nombre: Balanza 2   IP: 127.0.0.3", "Nro: 3   Nombre: Balanza 3   IP: 127.0.0.4");
        // Sorted because the order in which hosts answer is not fixed.
        assertEquals(expected, rows(list).stream().sorted().toList());
        assertEquals(List.of(true), onEventThread, "the list is rebuilt on the event thread");
        cancelMain(main);

        // Reloading the file shows discovery also wrote the found scales back as
        // semicolon-separated rows.
        ConfigFile.load(file.toString());
        assertEquals(List.of("1|Balanza 1|/127.0.0.2", "2|Balanza 2|/127.0.0.3", "3|Balanza 3|/127.0.0.4"),
                Arrays.stream(ConfigFile.getScales().split(";")).sorted().toList());
    }

    @Test
    void noScaleAnsweringGivesAnEmptyListAndGoesOn() throws Exception {
        // No host answers under prefix 127.0.1 here, so discovery finds nothing and the saved
        // scales become empty.
        Path file = writeSettings(dir, "filetype=SYSTEL", "language=es", "scannetwork=127.0.1",
                "scales=9|Vieja|/127.0.0.9");
        loadSettings(file);
        MainApp.FindScales();
        // FindScales fills scaleEntries from the settings alone, giving the one old scale.
        assertEquals(1, MainApp.scaleEntries.size());
        MainApp.DiscoverScales();
        assertTrue(MainApp.scaleEntries.isEmpty());
        ConfigFile.load(file.toString());
        assertEquals("", ConfigFile.getScales());
    }
}
