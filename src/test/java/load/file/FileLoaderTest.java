package load.file;

import static load.file.MainAppTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.evbebex.Gui;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;

import load.file.ConfigProperties.ConfigFile;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** The FoodProduct file types imported through FileLoader into the stand-in scales .2 and .3. */
class FileLoaderTest {

    /**
     * Entries read "number|name|/ip". IPS lists the same scales in the same order.
     */
    static final String[] SCALES = {"1|Balanza 1|/127.0.0.2", "2|Balanza 2|/127.0.0.3"};
    static final String[] IPS = {"127.0.0.2", "127.0.0.3"};
    /**
     * These tests only use ids in this range, and every table they check is emptied of them before
     * each test.
     */
    private static final String MINE = "BETWEEN 91000 AND 91999";
    /**
     * LEFT JOINs keep a product with no section or price, which then reads "null".
     */
    private static final String PRODUCTS = "SELECT p.product_id, p.name, s.name, pr.price FROM product p "
            + "LEFT JOIN section s ON s.section_id = p.section_id LEFT JOIN product_price pr "
            + "ON pr.product_id = p.product_id AND pr.pricelist_id = 'lst1' WHERE p.product_id " + MINE + " ORDER BY 1";

    @TempDir
    Path dir;

    @BeforeEach
    void setUp() throws Exception {
        copyResources("/import", dir);
        ConfigFile.setValue(ConfigFile.FILEPATH_IMAGENES, dir.resolve("img").toString());
        for (String ip : IPS)
            sql(ip, "DELETE FROM product WHERE product_id " + MINE + "; DELETE FROM product_price WHERE product_id "
                    + MINE + "; DELETE FROM nutrition WHERE product_id " + MINE + "; DELETE FROM image WHERE image_id LIKE '91%'");
    }

    private String run(String type, String file, boolean pricesOnly, String... scales) {
        ConfigFile.setValue(ConfigFile.FILETYPE, type);
        ConfigFile.setValue(ConfigFile.FILEPATH, dir.resolve(file).toString());
        // With no scales given, both default scales are used.
        return FileLoader.importDevices(scales.length > 0 ? scales : SCALES, pricesOnly, false);
    }

    // Copies a test resource folder into dir, with empty settings there and ";" as separator.
    static void copyResources(String resource, Path dir) throws Exception {
        // The resource must be a folder on the file system. A URI inside a jar has no
        // default-file-system Path.
        Path src = Paths.get(FileLoaderTest.class.getResource(resource).toURI());
        try (var files = Files.walk(src)) {
            // Files.walk gives a folder before its contents, so subfolders exist before their
            // files are copied. The root is skipped because dir already exists.
            for (Path p : (Iterable<Path>) files::iterator)
                if (!p.equals(src))
                    Files.copy(p, dir.resolve(src.relativize(p).toString()));
        }
        // Settings are loaded from the copy first, so the separator set next lands on top of them.
        ConfigFile.load(dir.resolve("importador.properties").toString());
        ConfigFile.setValue(ConfigFile.SEPARATOR, ";");
    }

    static void sql(String ip, String statements) throws Exception {
        try (Connection c = SystelDBConnector.getConnection(ip); Statement st = c.createStatement()) {
            // Takes several ";"-separated statements in one call.
            st.execute(statements);
        }
    }

    // The rows of a query on one scale, each row's columns joined with "|".
    static List<String> rows(String ip, String query) throws Exception {
        List<String> rows = new ArrayList<>();
        try (Connection c = SystelDBConnector.getConnection(ip); Statement st = c.createStatement();
                ResultSet rs = st.executeQuery(query)) {
            while (rs.next()) {
                StringBuilder row = new StringBuilder();
                // rs.getString gives null for SQL NULL, and append writes it as "null", which is
                // why expected rows contain "null".
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
                    row.append(i > 1 ? "|" : "").append(rs.getString(i));
                rows.add(row.toString());
            }
        }
        return rows;
    }

    // The query gives the expected rows on both scales.
    static void check(String query, String... expected) throws Exception {
        // Both scales must hold exactly the same rows.
        for (String ip : IPS)
            assertEquals(Arrays.asList(expected), rows(ip, query), ip + ": " + query);
    }

    private static String nutrition(long product, String caption) {
        // count and max(tablecode) cover all of the product's rows. FILTER takes column 1 of the
        // named caption only.
        return "SELECT count(*), max(tablecode), max(valuetext) FILTER (WHERE caption = '" + caption
                + "' AND columnno = 1) FROM nutrition WHERE product_id = " + product;
    }

    @Test
    void cotoResolvesLabelsAndImportingAgainUpdates() throws Exception {
        for (String ip : IPS)
            sql(ip, "DELETE FROM label_format WHERE label_format_id = 'T-LF1';"
                    + "INSERT INTO label_format (label_format_id, name, type) VALUES ('T-LF1', 'Estandar', 'P')");
        // records of 20 and 37 pipes: a tare, no nutrition
        Path file = dir.resolve("coto.txt");
        // The -1 keeps trailing empty fields, so the pipe counts below stay exact.
        String[] first = Files.readAllLines(file).get(0).split("\\|", -1);
        // 21 fields give 20 pipes, and 38 fields give 37. The ids are changed to 91013 and 91014.
        Files.write(file, List.of(String.join("|", Arrays.copyOf(first, 21)).replace("91011", "91013"),
                String.join("|", Arrays.copyOf(first, 38)).replace("91011", "91014")), StandardOpenOption.APPEND);
        // Run twice: the second import of the same file must update in place and give identical
        // rows.
        for (int i = 0; i < 2; i++) {
            String summary = run("COTO", "coto.txt", false);
            // 4 products with 2 prices each gives 8 prices.
            assertTrue(summary.contains("127.0.0.3): 4 productos, 8 precios\n"), summary);
            check(PRODUCTS, "91011|MILANESA|Seccion 3|1250.5", "91012|PAN FRANCES|Seccion 2|350",
                    "91013|MILANESA|Seccion 3|1250.5", "91014|MILANESA|Seccion 3|1250.5");
            check("SELECT tare, count(n.product_id) FROM product p LEFT JOIN nutrition n ON n.product_id = p.product_id "
                    + "WHERE p.product_id IN (91013, 91014) GROUP BY p.product_id ORDER BY p.product_id", "0.5|0", "0.5|0");
            check("SELECT label_format_id, label_format_id2, tare FROM product WHERE product_id = 91011", "T-LF1|T-LF1|0.5");
            check(nutrition(91011, "Valor Energetico"), "25|3|250 kcal 1047 kj");
            check(nutrition(91012, "Sodio"), "0|null|null");
        }
    }

    // A 40-field record (no added-sugars field) and a 20-field one (no ingredients) are valid.
    @Test
    void anonimaReadsShortRecords() throws Exception {
        String summary = run("ANONIMA", "anonima.txt", false);
        assertFalse(summary.contains("rechazadas") || summary.contains("ERROR"), summary);
        check(PRODUCTS, "91021|QUESO CREMOSO|Seccion 4|980", "91022|YOGUR|Seccion 4|450");
        check(nutrition(91021, " Azucares totales"), "25|3|0,5 g");
        check(nutrition(91021, " Azucares añadidos"), "25|3|0 g");
        // a record that stops inside the nutrition fields is rejected
        assertFalse(new FoodProduct().parseAltPipeLine(String.join("|", Arrays.copyOf(
                Files.readAllLines(dir.resolve("anonima.txt"), StandardCharsets.ISO_8859_1).get(0).split("\\|"), 37))));
    }

    @Test
    void systelWritesSectionsAndGroupsByNameNutritionAndImage() throws Exception {
        // an image file without extension, and one that no reader decodes
        Files.copy(dir.resolve("img/jamon.png"), dir.resolve("img/queso"));
        // Not an image. It still gets an image row, with null data.
        Files.write(dir.resolve("img/roto.png"), List.of("imagenes"));
        Path file = dir.resolve("systel.txt");
        String first = Files.readAllLines(file).get(0);
        // energy without a space before its unit; records that end at fields 11 and 27
        Files.write(file, List.of(first.replace("91031", "91033").replace(";jamon;", ";queso;").replace("250 kcal", "250kcal"),
                first.replace("91031", "91034").replace(";jamon;", ";roto;"), "PANADERIA;91035;PAN;P5;200;;UNIDAD;3;harina;0;;trigo",
                String.join(";", Arrays.copyOf(first.split(";"), 28)).replace("91031", "91036")), StandardOpenOption.APPEND);
        // The broken image must not fail the import.
        assertFalse(run("SYSTEL", "systel.txt", false).contains("ERROR"));
        check("SELECT p.product_id, p.allergens, p.isactive, count(n.product_id) FROM product p LEFT JOIN nutrition n "
                + "ON n.product_id = p.product_id WHERE p.product_id " + MINE + " GROUP BY 1 ORDER BY 1",
                "91031|leche|Y|25", "91032||Y|0", "91033|leche|Y|25", "91034|leche|Y|25", "91035|trigo|Y|0", "91036|leche|Y|25");
        check(nutrition(91033, "Valor Energetico"), "25|3|250 kcal 1047 kJ");
        check("SELECT p.code, g.name, p.shortname, p.nutritionmode FROM product p JOIN product_group g "
                + "ON g.group_id = p.group_id WHERE p.product_id IN (91031, 91032) ORDER BY 1",
                "J1|CERDO|Jamon|3", "P2|SIN AGRUPAR||null");
        check(nutrition(91031, "Sodio"), "25|3|900 mg");
        // an empty second price writes no lst2 row
        check("SELECT pricelist_id FROM product_price WHERE product_id = 91032", "lst1");
        // length(null) > 0 is null, so roto shows "null" where a decoded image shows "t".
        check("SELECT image_id, name, isproductimage, length(binarydata) > 0 FROM image WHERE image_id LIKE '9103%' ORDER BY 1",
                "91031|jamon|Y|t", "91033|queso|Y|t", "91034|roto|Y|null");
    }

    @ParameterizedTest
    @CsvSource({
        "SICAR, sicar.txt, 91051|QUESO DE MAQUINA|LACTEOS|250.5; 91052|MANTECA|LACTEOS|80",
        "ELEVENTAS, eleventas.txt, 91061|JAMON CRUDO|FIAMBRES|300; 91062|SALCHICHA|FIAMBRES|95.5",
        "MY_BUSINESS_POS, mybusiness.txt, 91071|SALAME|CHACINADOS|410.25; 91072|MORTADELA|CHACINADOS|220",
        "INTELLIBUILD, intellibuild.txt, 91081|LECHE ENTERA 1L|null|125.5; 91082|AGUA|null|9.9"})
    void separatedAndFixedWidthTypes(String type, String file, String expected) throws Exception {
        String summary = run(type, file, false);
        assertTrue(summary.contains("127.0.0.2): 2 productos, 4 precios\n"), summary);
        check(PRODUCTS, expected.split("; "));
    }

    @Test
    void pricesOnlyWritesNoProducts() throws Exception {
        String summary = run("ELEVENTAS", "eleventas.txt", true);
        assertTrue(summary.contains("127.0.0.3): 0 productos, 4 precios\n"), summary);
        check("SELECT count(*) FROM product WHERE product_id " + MINE, "0");
        check("SELECT product_id, pricelist_id, price FROM product_price WHERE product_id " + MINE + " ORDER BY 1, 2",
                "91061|lst1|300", "91061|lst2|0", "91062|lst1|95.5", "91062|lst2|90");
    }

    @Test
    void rejectedLineIsLoggedAndSkipped() throws Exception {
        // The header line is not a valid record, so it is rejected while the second line imports.
        Files.write(dir.resolve("mb.txt"), List.of("ipitem;item;nombre;precio;clase;nombre clase;unidad",
                "5;91071;SALAME;410.25;8;CHACINADOS;PZA"));
        String summary = run("MY_BUSINESS_POS", "mb.txt", false);
        assertTrue(summary.contains("127.0.0.2): 1 productos, 2 precios, 1 líneas rechazadas\n"), summary);
        // Log lines are flushed so they are in the file before it is read.
        CustomLogger.getInstance().flushLogs();
        assertTrue(new String(Files.readAllBytes(dir.resolve("Importador.log")), StandardCharsets.UTF_8)
                .contains("WARNING 127.0.0.2 Línea rechazada: ipitem;item;nombre"));
    }

    // A row without number, name or IP goes to its last field, as the main screen shows it.
    @Test
    void unreachableOrShortRowsAreReportedAndTheOthersImport() throws Exception {
        String summary = run("SICAR", "sicar.txt", false, "9|Balanza 9|/127.0.0.9", SCALES[0], "/127.0.0.3", "5|Sin IP");
        assertTrue(summary.startsWith("9 - Balanza 9 (127.0.0.9): ERROR Connection to 127.0.0.9:5432 refused.\n"
                + "1 - Balanza 1 (127.0.0.2): 2 productos, 4 precios\nX - X (127.0.0.3): 2 productos, 4 precios\n"
                + "X - X (Sin IP): ERROR"), summary);
        check("SELECT count(*) FROM product WHERE product_id " + MINE, "2");
        CustomLogger.getInstance().flushLogs();
        String log = new String(Files.readAllBytes(dir.resolve("Importador.log")), StandardCharsets.UTF_8);
        assertTrue(log.contains("ERROR Sin IP Importación SICAR fallida") && log.contains("INFO 127.0.0.3 Importación"), log);
    }

    // A line that fails while being written undoes everything written to that scale.
    @Test
    void failingScaleKeepsNothing() throws Exception {
        // The "x" where a number is expected makes the second line fail after the first is
        // written, so nothing of the first may remain.
        Files.write(dir.resolve("bad.txt"), List.of(Files.readAllLines(dir.resolve("systel.txt")).get(0),
                "PANADERIA;91032;PAN;P2;150;;UNIDAD;3;harina;x;;;;;0"));
        String summary = run("SYSTEL", "bad.txt", false);
        assertTrue(summary.contains("127.0.0.2): ERROR"), summary);
        check("SELECT count(*) FROM nutrition WHERE product_id " + MINE, "0");
    }

    @Test
    void systelDbImportsOnlyNewLines() throws Exception {
        Path file = dir.resolve("systel.txt");
        assertTrue(run("SYSTEL_DB", "systel.txt", false).contains("127.0.0.3): 2 productos"));
        assertEquals(Files.readAllLines(file), Files.readAllLines(dir.resolve("systel.txt.prev")));
        // Unchanged file: no line is new, so nothing is sent.
        assertTrue(run("SYSTEL_DB", "systel.txt", false).contains("127.0.0.3): 0 productos, 0 precios\n"));

        List<String> lines = Files.readAllLines(file);
        // Only the second line changes, so .diff must hold just that line.
        lines.set(1, lines.get(1).replace("150,5", "199"));
        Files.write(file, lines);
        assertTrue(run("SYSTEL_DB", "systel.txt", false).contains("127.0.0.3): 1 productos, 1 precios\n"));
        assertEquals(lines.subList(1, 2), Files.readAllLines(dir.resolve("systel.txt.diff")));
        check("SELECT price FROM product_price WHERE product_id = 91032", "199");

        // a scale that fails keeps .prev as it was, so the next import sends the line again
        lines.set(1, lines.get(1).replace(";199;", ";205;"));
        Files.write(file, lines);
        // Scale 9 fails, so .prev keeps the old line and the next run sends the change again.
        run("SYSTEL_DB", "systel.txt", false, SCALES[0], "9|Balanza 9|/127.0.0.9");
        assertNotEquals(lines, Files.readAllLines(dir.resolve("systel.txt.prev")));
        assertTrue(run("SYSTEL_DB", "systel.txt", false).contains("127.0.0.3): 1 productos"));
    }

    @Test
    void fullImportCheckBoxDeletesPrevAndDiff() throws Exception {
        Path file = dir.resolve("systel.txt");
        // A settings file with SYSTEL_DB makes the chooser show the full-import box.
        loadSettings(writeSettings(dir, "filetype=SYSTEL_DB", "language=es", "separator=;", "filepath=" + file));
        // Creates .prev and .diff for the full import to delete.
        run("SYSTEL_DB", "systel.txt", false);
        ChooseDevices cd = newChooseDevices(List.of(SCALES));
        JCheckBox full = field(cd, "chkFullImport");
        JButton importButton = field(cd, "btnImport");
        assertTrue(full.isVisible());
        try (Gui gui = new Gui(null)) {
            Gui.edt(() -> {
                full.setSelected(true);
                importButton.doClick();
            });
        }
        assertFalse(Files.exists(dir.resolve("systel.txt.prev")) || Files.exists(dir.resolve("systel.txt.diff")));
        assertTrue(MainApp.bImportFull);
        // Without .prev every line is new again, so both products are sent.
        assertTrue(run("SYSTEL_DB", "systel.txt", false).contains("127.0.0.3): 2 productos"));
    }
}
