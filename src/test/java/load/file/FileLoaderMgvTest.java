package load.file;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import load.file.ConfigProperties.ConfigFile;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The ProductRecord file types imported through FileLoader into the stand-in scales .2 and .3. */
class FileLoaderMgvTest {

    private static final String[] SCALES = {"1|Balanza 1|/127.0.0.2", "2|Balanza 2|/127.0.0.3"};
    private static final String[] IPS = {"127.0.0.2", "127.0.0.3"};
    private static final String ITEMS = "9101, 9102, 9103, 9201, 9202";

    @TempDir
    Path dir;

    @BeforeEach
    void setUp() throws Exception {
        Path src = Paths.get(getClass().getResource("/mgv").toURI());
        Files.createDirectories(dir.resolve("items"));
        try (var files = Files.walk(src)) {
            for (Path p : (Iterable<Path>) files::iterator)
                if (Files.isRegularFile(p))
                    Files.copy(p, dir.resolve(src.relativize(p).toString()));
        }
        ConfigFile.load(dir.resolve("importador.properties").toString());
        ConfigFile.setValue(ConfigFile.SEPARATOR, ";");
        ChooseDevices.map_DeptoMGV.clear();
        for (String ip : IPS)
            sql(ip, "DELETE FROM product WHERE product_id IN (" + ITEMS + ");"
                    + "DELETE FROM product_price WHERE product_id IN (" + ITEMS + ");"
                    + "DELETE FROM nutrition WHERE product_id IN (" + ITEMS + ")");
    }

    private void configure(String type, String file, String updates) {
        ConfigFile.setValue(ConfigFile.FILETYPE, type);
        ConfigFile.setValue(ConfigFile.FILEPATH, dir.resolve(file).toString());
        ConfigFile.setValue(ConfigFile.FILEPATH_NOVEDADES, updates == null ? "" : dir.resolve(updates).toString());
    }

    private static String run(boolean pricesOnly, boolean updatesFile) {
        String summary = FileLoader.importDevices(SCALES, pricesOnly, updatesFile);
        assertFalse(summary.contains("ERROR"), summary);
        return summary;
    }

    private static void sql(String ip, String statements) throws Exception {
        try (Connection c = SystelDBConnector.getConnection(ip); Statement st = c.createStatement()) {
            st.execute(statements);
        }
    }

    // The rows of a query, each row's columns joined with "|".
    private static List<String> rows(String ip, String query) throws Exception {
        List<String> rows = new ArrayList<>();
        try (Connection c = SystelDBConnector.getConnection(ip); Statement st = c.createStatement();
                ResultSet rs = st.executeQuery(query)) {
            while (rs.next()) {
                StringBuilder row = new StringBuilder();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
                    row.append(i > 1 ? "|" : "").append(rs.getString(i));
                rows.add(row.toString());
            }
        }
        return rows;
    }

    private static List<String> products(String ip) throws Exception {
        return rows(ip, "SELECT p.product_id, p.name, p.saletype, p.section_id, p.tare, r.price FROM product p "
                + "JOIN product_price r ON r.product_id = p.product_id AND r.pricelist_id = 'lst1' "
                + "WHERE p.product_id IN (" + ITEMS + ") ORDER BY 1");
    }

    // count, format and values of an item's nutrition rows
    private static String nutrition(String ip, long item) throws Exception {
        return rows(ip, "SELECT count(*), max(format), string_agg(valuetext, '|' ORDER BY nutrition_id) "
                + "FROM nutrition WHERE product_id = " + item).get(0);
    }

    private static final String MGV_NUTRITION = "17|0|PORÇÃO 100g|250|13%|30,0|10%|7,5|15%|6,5|10%|2,0|10%|0|0%|2,5|10%|200,0|10%";

    @Test
    void itensMgvJoinsCompanionsAndUpdatesOnReimport() throws Exception {
        configure("ITENS_MGV", "items/ITENSMGV.TXT", null);
        run(false, false);
        for (String ip : IPS) {
            assertEquals(List.of("9101|QUESO DE PRUEBA FRESCO|0|71|1.25|12.5", "9102|PAN DE PRUEBA |1|72|0.5|3.5",
                    "9103|JAMON DE PRUEBA |0|71|0|20"), products(ip));
            assertEquals(List.of("Contiene leche|Leche, sal, cuajo |Texto extra uno|Conservar refrigerado"),
                    rows(ip, "SELECT allergens, extratext, detail, comment FROM product WHERE product_id = 9101"));
            assertEquals(MGV_NUTRITION, nutrition(ip, 9101));
        }
        Path file = dir.resolve("items/ITENSMGV.TXT");
        Files.writeString(file, Files.readString(file, StandardCharsets.ISO_8859_1).replace("9101001250", "9101001399"),
                StandardCharsets.ISO_8859_1);
        run(false, false);
        for (String ip : IPS) {
            assertEquals("9101|QUESO DE PRUEBA FRESCO|0|71|1.25|13.99", products(ip).get(0));
            assertEquals(3, products(ip).size());
            assertEquals(MGV_NUTRITION, nutrition(ip, 9101));
        }
    }

    @Test
    void pricesOnlyWritesOnlyThePrices() throws Exception {
        configure("ITENS_MGV", "items/ITENSMGV.TXT", null);
        run(true, false);
        assertEquals(List.of("0|6|0"), rows(IPS[0], "SELECT (SELECT count(*) FROM product WHERE product_id IN (" + ITEMS
                + ")), (SELECT count(*) FROM product_price WHERE product_id IN (" + ITEMS + ")), "
                + "(SELECT count(*) FROM nutrition WHERE product_id IN (" + ITEMS + "))"));
    }

    @Test
    void systelRdc429WritesTheLabelNutritionTable() throws Exception {
        configure("SYSTELRDC429", "items/ITENSMGV.TXT", null);
        run(false, false);
        for (String ip : IPS) {
            assertEquals(3, products(ip).size());
            // ends with the sodium percent row
            assertEquals("24|2|010 Porções|100g|2 Unidade(s)|%VD*|100g|250|13%|30,0|10%|5,0|2,0|4%|7,5|15%|6,5|10%"
                    + "|2,0|10%|0|0%|2,5|10%|200,0|10%", nutrition(ip, 9101));
        }
    }

    @Test
    void itensErpToMgvTakesNutritionFromTheUpdatesFile() throws Exception {
        configure("ITENS_ERPtoMGV", "ERP.TXT", "ERPNUTRI.TXT");
        run(false, true);
        for (String ip : IPS) {
            assertEquals(List.of("9201|FIAMBRE DE PRUEBA|0|71|0|15", "9202|GALLETA|1|72|0|2.5"), products(ip));
            assertEquals("24|2|10 Porções|50|(1 fatia)|%VD*|50|120|6%|20|7%|2|1|2%|3|6%|2|3%|1|5%|0|0%|1|4%|150|8%",
                    nutrition(ip, 9201));
            assertEquals("0|null|null", nutrition(ip, 9202));
        }
    }

    @Test
    void itensMgvDeptoSendsEachScaleItsDepartments() throws Exception {
        configure("ITENS_MGV_DEPTO", "items/ITENSMGV.TXT", null);
        ChooseDevices.map_DeptoMGV.put("1", List.of("72"));
        ChooseDevices.map_DeptoMGV.put("2", List.of());
        run(false, false);
        assertEquals(List.of("9102|PAN DE PRUEBA |1|72|0.5|3.5"), products(IPS[0]));
        assertEquals(3, products(IPS[1]).size());
    }

    @Test
    void itensMgvDeptoImportsOnlyTheLinesNewSinceThePreviousImport() throws Exception {
        configure("ITENS_MGV_DEPTO", "items/ITENSMGV.TXT", "items/ITENSMGV.TXT");
        Path file = dir.resolve("items/ITENSMGV.TXT");
        Path prev = Paths.get(file + ".prev"), diff = Paths.get(file + ".diff");
        run(false, true);
        assertEquals(3, Files.readAllLines(diff).size());
        assertEquals(Files.readString(file), Files.readString(prev));
        for (String ip : IPS)
            sql(ip, "UPDATE product_price SET price = 1 WHERE product_id = 9103");

        Files.writeString(file, Files.readString(file).replace("9102000350", "9102000420"));
        run(false, true);
        assertEquals(1, Files.readAllLines(diff).size());
        assertTrue(Files.readAllLines(diff).get(0).startsWith("7210091020004"));
        for (String ip : IPS)
            assertEquals(List.of("9101|QUESO DE PRUEBA FRESCO|0|71|1.25|12.5", "9102|PAN DE PRUEBA |1|72|0.5|4.2",
                    "9103|JAMON DE PRUEBA |0|71|0|1"), products(ip));
        assertEquals(Files.readString(file), Files.readString(prev));

        // a scale that fails keeps the .prev as it was, so the lines are offered again next time
        Files.writeString(file, Files.readString(file).replace("9102000420", "9102000450"));
        FileLoader.importDevices(new String[]{"9|Balanza 9|/127.0.0.9"}, false, true);
        assertNotEquals(Files.readString(file), Files.readString(prev));
    }
}
