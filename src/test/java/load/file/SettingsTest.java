/*
 * Tests the Settings dialog end to end against a settings file in a temporary folder. Some tests
 * start the main screen on a written file, open Settings through its button, change combo boxes or
 * text fields on the event thread, click Save and then check the main screen, the reloaded
 * settings or the file's lines. Other tests build the dialog directly after loading a file. Fields
 * are reached by name through the reflective field helper, and every Swing change goes through
 * invokeAndWait so the assertions see it finished.
 */
package load.file;

import static load.file.MainAppTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import load.file.ConfigProperties.ConfigFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** ShowConfigs (the Settings button) and the settings file. */
class SettingsTest {

    @TempDir
    Path dir;

    private static ShowConfigs newShowConfigs() throws Exception {
        // A one-slot array lets the lambda hand back the dialog; invokeAndWait returns only after
        // the constructor has run, so slot 0 is set.
        ShowConfigs[] sc = new ShowConfigs[1];
        SwingUtilities.invokeAndWait(() -> sc[0] = new ShowConfigs());
        return sc[0];
    }

    // Opens Settings from the main screen and waits for it.
    private static ShowConfigs openSettings() throws Exception {
        JButton btnConfig = field(MainApp.chooseDev, "btnConfig");
        // invokeLater queues the click without this thread waiting for it; showing then returns
        // the dialog once it appears.
        SwingUtilities.invokeLater(btnConfig::doClick);
        return showing(ShowConfigs.class);
    }

    // Saves Settings with the given import mode (0 all data, 1 prices only) and waits for the main screen.
    private static void saveImportMode(int index) throws Exception {
        ShowConfigs sc = openSettings();
        SwingUtilities.invokeAndWait(() -> ((JComboBox<?>) fieldOf(sc, "cmbModeImport")).setSelectedIndex(index));
        save(sc);
        // The import button being enabled again is taken as the sign that the main screen is back
        // after Save.
        waitFor(((JButton) fieldOf(MainApp.chooseDev, "btnImport"))::isEnabled);
    }

    /**
     * Wraps the checked exceptions of field so it can be called inside Runnable lambdas given to
     * invokeAndWait.
     */
    private static <T> T fieldOf(Object owner, String name) {
        try {
            return field(owner, name);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    private static void save(ShowConfigs sc) throws Exception {
        JButton save = field(sc, "btnSave");
        SwingUtilities.invokeAndWait(save::doClick);
    }

    @Test
    void missingFileStartsWithDefaults() throws Exception {
        // The path lies in an empty temporary folder, so the file does not exist when the main
        // screen starts.
        Thread main = startMain(dir.resolve("importador.properties"));
        assertEquals(List.of(), rows(field(MainApp.chooseDev, "lstScales")));
        assertEquals(ConfigFile.FileType.SYSTEL, ConfigFile.getFiletype());
        cancelMain(main);
    }

    @Test
    void changedSettingsSurviveARestartAndKeepTheScales() throws Exception {
        Path file = writeSettings(dir, "filetype=COTO", "modearchive=1", "modeimport=1", "language=es",
                "scales=1|Balanza 1|/127.0.0.2");
        // Settings are loaded before the dialog is built, and the scales line is never edited in
        // the dialog.
        loadSettings(file);
        ShowConfigs sc = newShowConfigs();
        SwingUtilities.invokeAndWait(() -> {
            try {
                ((JComboBox<?>) field(sc, "cmbFileType")).setSelectedItem(ConfigFile.FileType.ITENS_MGV_DEPTO);
                ((JTextField) field(sc, "txtFilePathNovedades")).setText("C:\\datos\\ITENSMGV.TXT");
                ((JTextField) field(sc, "txtSeparator")).setText("|");
                ((JComboBox<?>) field(sc, "cmbModeArchive")).setSelectedIndex(1);
                ((JComboBox<?>) field(sc, "cmbModeImport")).setSelectedIndex(1);
                ((JTextField) field(sc, "txtScanNetwork")).setText("10.1.2");
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
        save(sc);
        // Save closes the dialog, so it is no longer displayable.
        assertFalse(sc.isDisplayable());

        // Reloading from disk proves the values were written to the file, not only kept in memory.
        ConfigFile.load(file.toString());
        assertEquals(ConfigFile.FileType.ITENS_MGV_DEPTO, ConfigFile.getFiletype());
        assertEquals("C:\\datos\\ITENSMGV.TXT", ConfigFile.getFilePathNovedades());
        assertEquals("|", ConfigFile.getSeparator());
        // Index 1 in the mode combos is saved as "0": selecting index 1 gives "0" here.
        assertEquals("0", ConfigFile.getModeArchive());
        assertEquals("0", ConfigFile.getModeImport());
        assertEquals("10.1.2", ConfigFile.getScanNetwork());
        // The scales line written before Save comes back unchanged.
        assertEquals("1|Balanza 1|/127.0.0.2", ConfigFile.getScales());
    }

    @Test
    void languageChosenInSettingsRefreshesTheMainScreen() throws Exception {
        Path file = writeSettings(dir, "filetype=SYSTEL", "language=es", "scales=1|Balanza 1|/127.0.0.2");
        Thread main = startMain(file);
        ChooseDevices cd = MainApp.chooseDev;
        java.awt.Label label2 = field(cd, "label2");
        JButton btnConfig = field(cd, "btnConfig");
        JButton btnImport = field(cd, "btnImport");
        assertEquals("Archivo a importar", label2.getText());
        // A thread-safe list, because the listener adds from the thread that replaces the model
        // while the test thread reads afterwards.
        List<Boolean> onEventThread = new CopyOnWriteArrayList<>();
        ((JList<?>) field(cd, "lstScales")).addPropertyChangeListener("model",
                e -> onEventThread.add(SwingUtilities.isEventDispatchThread()));

        ShowConfigs sc = openSettings();
        // Index 1 of the language combo is English, as the later language=en line shows.
        SwingUtilities.invokeAndWait(() -> ((JComboBox<?>) fieldOf(sc, "cmbLanguage")).setSelectedIndex(1));
        save(sc);
        waitFor(btnImport::isEnabled);

        assertEquals("File to import", label2.getText());
        assertEquals("Settings", btnConfig.getText());
        // Exactly one model replacement is expected, and it must have happened on the event
        // thread.
        assertEquals(List.of(true), onEventThread, "the list is rebuilt on the event thread");
        assertTrue(Files.readAllLines(file).contains("language=en"));
        cancelMain(main);
        // the next start keeps English
        main = startMain(file);
        assertEquals(List.of("No: 1   Name: Balanza 1   IP: 127.0.0.2"), rows(field(MainApp.chooseDev, "lstScales")));
        cancelMain(main);
    }

    // "Solo precios" reaches the import both from the saved settings and right after Settings.
    @Test
    void importModeFromSettingsReachesTheImport() throws Exception {
        Path file = writeSettings(dir, "filetype=ITENS_MGV", "modeimport=0", "language=es", "scales=1|Balanza 1|/127.0.0.2");
        Thread main = startMain(file);
        ChooseDevices cd = MainApp.chooseDev;
        // modeimport=0 in the file means prices only, matching the index-to-value mapping saved
        // above.
        assertTrue(cd.isImportOnlyPrices());
        assertFalse(ChooseDevices.getSelectedOptTodosLosDatos());
        saveImportMode(0);
        assertFalse(cd.isImportOnlyPrices());
        // Changing the import mode must not switch the import to the updates file.
        assertFalse(cd.isImportUpdatesFile(), "the full file stays chosen after Settings");
        assertTrue(ChooseDevices.getSelectedOptTodosLosDatos());
        saveImportMode(1);
        assertTrue(cd.isImportOnlyPrices());
        assertFalse(ChooseDevices.getSelectedOptTodosLosDatos());
        cancelMain(main);
    }
}
