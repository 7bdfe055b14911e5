/*
 * Tests department selection for the ITENS_MGV_DEPTO file type. Each test writes a three-line
 * DEPTOS.TXT and settings into a temporary directory, opens a modeless ChooseDevices with two
 * scales, drives its buttons on the event thread, and checks the files written and the check boxes
 * rebuilt. The per-scale map file sits at a fixed path outside the temporary directory, so setUp
 * saves and removes it and restore puts it back. ChooseDevices keeps the department list and the
 * map in static fields, which setUp clears so no test inherits another's state.
 */
package load.file;

import static load.file.MainAppTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Departments of ITENS_MGV_DEPTO: ticked per scale (MGVDepto.properties) and edited (DEPTOS.TXT). */
class DeptosTest {

    // the path ChooseDevices.setPropValues writes on Linux
    private static final Path MAP_FILE = Paths.get("/tmp/MGVDepto.properties");
    /**
     * Scale rows in the number|name|/ip form ChooseDevices is given; the first is scale "1", whose
     * saved line is asserted below.
     */
    private static final List<String> SCALES = List.of("1|Balanza 1|/127.0.0.2", "2|Balanza 2|/127.0.0.3");

    @TempDir
    Path dir;
    /**
     * Holds the map file's earlier bytes, or null when it did not exist, so restore can put back
     * exactly what was there.
     */
    private byte[] savedMap;

    @BeforeEach
    void setUp() throws Exception {
        savedMap = Files.exists(MAP_FILE) ? Files.readAllBytes(MAP_FILE) : null;
        // With the file gone ChooseDevices starts with no saved departments, so ticks from an
        // earlier run cannot show up as selected.
        Files.deleteIfExists(MAP_FILE);
        Files.write(dir.resolve("DEPTOS.TXT"), List.of("10;CARNES;0;1", "20;FIAMBRES;0;2", "30;QUESOS;0;3"));
        loadSettings(writeSettings(dir, "filetype=ITENS_MGV_DEPTO", "language=es",
                "filepathnovedades=" + dir.resolve("ITENSMGV.TXT")));
        // Static fields outlive each test; resetting them makes the departments be read again from
        // this test's DEPTOS.TXT.
        ChooseDevices.lstDeptos = null;
        ChooseDevices.map_DeptoMGV.clear();
    }

    @AfterEach
    void restore() throws Exception {
        // One test creates a directory at this path, and deleting it first lets the saved bytes be
        // written back as a file.
        Files.deleteIfExists(MAP_FILE);
        if (savedMap != null)
            Files.write(MAP_FILE, savedMap);
        else
            Files.deleteIfExists(MAP_FILE);
    }

    /**
     * Texts of the department check boxes in list order; with onlyTicked true only the selected
     * ones are kept, so an empty list means none is ticked.
     */
    private static List<String> boxes(boolean onlyTicked) {
        return ChooseDevices.lstCheckDepto.stream().filter(b -> !onlyTicked || b.isSelected())
                .map(JCheckBox::getText).collect(Collectors.toList());
    }

    @Test
    void departmentsSavedForOneScaleComeBackWhenItIsSelectedAgain() throws Exception {
        ChooseDevices cd = newChooseDevices(SCALES);
        assertEquals(List.of("10- CARNES", "20- FIAMBRES", "30- QUESOS"), boxes(false));
        JList<?> list = field(cd, "lstScales");
        JButton save = field(cd, "btnSave");
        // Selection and ticking run on the event thread and are waited for, so the state is in
        // place before Save is clicked.
        SwingUtilities.invokeAndWait(() -> {
            list.setSelectedIndex(0);
            ChooseDevices.lstCheckDepto.get(0).setSelected(true);
            ChooseDevices.lstCheckDepto.get(2).setSelected(true);
        });
        // invokeLater rather than invokeAndWait, because Save opens a modal message that would
        // block until closed; the test thread must stay free to close it with closeMessage.
        SwingUtilities.invokeLater(save::doClick);
        assertTrue(closeMessage().contains("10- CARNES - 30- QUESOS"));
        // Expected line: scale number 1 followed by departments 10 and 30, each ended by a bar.
        assertEquals(List.of("1|10|30|"), Files.readAllLines(MAP_FILE));
        SwingUtilities.invokeAndWait(cd::dispose);

        // next start: the map is read back and follows the selected scale
        ChooseDevices.map_DeptoMGV.clear();
        // Together with the clear above this acts as a fresh start, so any ticks can only come
        // from the map file.
        ChooseDevices.lstDeptos = null;
        ChooseDevices cd2 = newChooseDevices(SCALES);
        JList<?> list2 = field(cd2, "lstScales");
        SwingUtilities.invokeAndWait(() -> list2.setSelectedIndex(1));
        // Scale 2 has no saved departments, so selecting it leaves nothing ticked.
        assertEquals(List.of(), boxes(true));
        SwingUtilities.invokeAndWait(() -> list2.setSelectedIndex(0));
        assertEquals(List.of("10- CARNES", "30- QUESOS"), boxes(true));
        SwingUtilities.invokeAndWait(cd2::dispose);
    }

    @Test
    void departmentsThatCannotBeWrittenAreNotReportedAsSaved() throws Exception {
        // A directory at the map path makes the write fail, so Save must report the error instead
        // of success.
        Files.createDirectory(MAP_FILE);
        ChooseDevices cd = newChooseDevices(SCALES);
        SwingUtilities.invokeAndWait(() -> ChooseDevices.lstCheckDepto.get(0).setSelected(true));
        SwingUtilities.invokeLater(((JButton) field(cd, "btnSave"))::doClick);
        // the error, not "Dispositivos actualizados"
        assertTrue(closeMessage().startsWith("No se pudo guardar:"));
        SwingUtilities.invokeAndWait(cd::dispose);
    }

    @Test
    void editDeptosRenamesAddsDeletesAndTheCheckBoxesFollow() throws Exception {
        ChooseDevices cd = newChooseDevices(SCALES);
        JButton edit = field(cd, "btnEdit");
        SwingUtilities.invokeLater(edit::doClick);
        // One-element array so the lambda below can reach the dialog; showing waits for EditDeptos
        // because the click was queued, not run.
        EditDeptos[] ed = {showing(EditDeptos.class)};
        JTable table = field(ed[0], "tblDeptos");
        SwingUtilities.invokeAndWait(() -> {
            try {
                // Trace: deleting row 0 removes 10 CARNES, so row 0 becomes 20 FIAMBRES and its
                // name cell is renamed to EMBUTIDOS; Add then appends a row that the expected file
                // shows as 31 with last field 0.
                table.setRowSelectionInterval(0, 0);
                ((JButton) field(ed[0], "btnDelete")).doClick();
                table.editCellAt(0, 1);
                ((JTextField) table.getEditorComponent()).setText("EMBUTIDOS");
                ((JButton) field(ed[0], "btnAdd")).doClick();
                // the new row is left in edition: Save must keep what was typed
                ((JTextField) table.getEditorComponent()).setText("VERDURAS");
                ((JButton) field(ed[0], "btnSave")).doClick();
            } catch (Exception ex) {
                // The lambda cannot throw the checked exceptions of field, so they are wrapped to
                // fail the test.
                throw new RuntimeException(ex);
            }
        });
        waitFor(() -> !ed[0].isShowing());
        // The empty task returns only after the event-thread work queued before it has run, so the
        // check boxes are rebuilt before the assertions.
        SwingUtilities.invokeAndWait(() -> { });

        assertEquals(List.of("20;EMBUTIDOS;0;2", "30;QUESOS;0;3", "31;VERDURAS;0;0"),
                Files.readAllLines(dir.resolve("DEPTOS.TXT")));
        assertEquals(List.of("20- EMBUTIDOS", "30- QUESOS", "31- VERDURAS"), boxes(false));
        SwingUtilities.invokeAndWait(cd::dispose);
    }
}
