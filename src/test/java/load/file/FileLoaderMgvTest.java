/*
 * Tests FileLoader.importDevices for the ITENS_MGV family of file types against the databases at
 * the addresses in IPS, using sample files copied from the /mgv resources into a temporary
 * directory. Each test points the settings at a file type and input files via configure, runs an
 * import, then queries the product, product_price and nutrition tables through check and rows.
 * setUp deletes the test item numbers on every scale and clears the department map, so each import
 * starts from empty tables.
 */
package load.file;

import static load.file.FileLoaderTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import load.file.ConfigProperties.ConfigFile;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The ProductRecord file types imported through FileLoader into the stand-in scales .2 and .3. */
class FileLoaderMgvTest {

    /**
     * Item numbers used in the sample files; every cleanup and query is limited to them.
     */
    private static final String ITEMS = "9101, 9102, 9103, 9201, 9202";

    @TempDir
    Path dir;

    @BeforeEach
    void setUp() throws Exception {
        copyResources("/mgv", dir);
        ChooseDevices.map_DeptoMGV.clear();
        // One call per address carries three DELETE statements, one for each table the importers
        // write.
        for (String ip : IPS)
            sql(ip, "DELETE FROM product WHERE product_id IN (" + ITEMS + ");"
                    + "DELETE FROM product_price WHERE product_id IN (" + ITEMS + ");"
                    + "DELETE FROM nutrition WHERE product_id IN (" + ITEMS + ")");
    }

    /**
     * FILEPATH is the main input; a null updates name stores an empty path.
     */
    private void configure(String type, String file, String updates) {
        ConfigFile.setValue(ConfigFile.FILETYPE, type);
        ConfigFile.setValue(ConfigFile.FILEPATH, dir.resolve(file).toString());
        ConfigFile.setValue(ConfigFile.FILEPATH_NOVEDADES, updates == null ? "" : dir.resolve(updates).toString());
    }

    /**
     * Imports into SCALES; a summary containing ERROR fails the test and is shown as the message.
     */
    private static String run(boolean pricesOnly, boolean updatesFile) {
        String summary = FileLoader.importDevices(SCALES, pricesOnly, updatesFile);
        assertFalse(summary.contains("ERROR"), summary);
        return summary;
    }

    /**
     * One row per item joined with its price in list lst1, ordered by item, so results compare as
     * id|name|saletype|section|tare|price strings.
     */
    private static final String PRODUCTS = "SELECT p.product_id, p.name, p.saletype, p.section_id, p.tare, r.price "
            + "FROM product p JOIN product_price r ON r.product_id = p.product_id AND r.pricelist_id = 'lst1' "
            + "WHERE p.product_id IN (" + ITEMS + ") ORDER BY 1";

    // count, format and values of an item's nutrition rows
    private static String nutrition(long item) {
        // Yields count|format|values with the values joined by bars in nutrition_id order; an item
        // with no rows gives 0|null|null.
        return "SELECT count(*), max(format), string_agg(valuetext, '|' ORDER BY nutrition_id) "
                + "FROM nutrition WHERE product_id = " + item;
    }

    @Test
    void itensMgvJoinsCompanionsAndUpdatesOnReimport() throws Exception {
        // The 17 values expected for 9101, checked both after the first import and after the
        // reimport.
        String nutrition = "17|0|PORÇÃO 100g|250|13%|30,0|10%|7,5|15%|6,5|10%|2,0|10%|0|0%|2,5|10%|200,0|10%";
        configure("ITENS_MGV", "items/ITENSMGV.TXT", null);
        run(false, false);
        check(PRODUCTS, "9101|QUESO DE PRUEBA FRESCO|0|71|1.25|12.5", "9102|PAN DE PRUEBA |1|72|0.5|3.5",
                "9103|JAMON DE PRUEBA |0|71|0|20");
        check("SELECT allergens, extratext, detail, comment FROM product WHERE product_id = 9101",
                "Contiene leche|Leche, sal, cuajo |Texto extra uno|Conservar refrigerado");
        check(nutrition(9101), nutrition);

        Path file = dir.resolve("items/ITENSMGV.TXT");
        // Read and written as ISO-8859-1 so accented text keeps its bytes; the replacement changes
        // only 9101's price, which the next check expects as 13.99 instead of 12.5.
        Files.writeString(file, Files.readString(file, StandardCharsets.ISO_8859_1).replace("9101001250", "9101001399"),
                StandardCharsets.ISO_8859_1);
        run(false, false);
        check(PRODUCTS, "9101|QUESO DE PRUEBA FRESCO|0|71|1.25|13.99", "9102|PAN DE PRUEBA |1|72|0.5|3.5",
                "9103|JAMON DE PRUEBA |0|71|0|20");
        // The reimport updates the price but must leave the nutrition rows exactly as before.
        check(nutrition(9101), nutrition);
    }

    // A 115-character item (9103) is widened to the long layout: its nutrition code 010001 joins.
    @Test
    void shortItemRecordIsWidened() throws Exception {
        Path items = dir.resolve("items/ITENSMGV.TXT"), nutri = dir.resolve("items/INFNUTRI.TXT");
        String line = Files.readAllLines(items).get(2);
        // Keeps 74 + 3 characters, inserts the 4 of "1001", then adds 34 more, giving 115; the
        // nutrition file is renumbered below to match the new code.
        Files.writeString(items, line.substring(0, 74) + line.substring(75, 78) + "1001" + line.substring(84, 118));
        Files.writeString(nutri, Files.readString(nutri).replace("N000001", "N010001"));
        configure("ITENS_MGV", "items/ITENSMGV.TXT", null);
        run(false, false);
        check(PRODUCTS, "9103|JAMON DE PRUEBA |0|71|0|20");
        // 17 rows mean the widened record was joined to the renumbered nutrition entry.
        check("SELECT count(*) FROM nutrition WHERE product_id = 9103", "17");
    }

    @Test
    void pricesOnlyWritesOnlyThePrices() throws Exception {
        configure("ITENS_MGV", "items/ITENSMGV.TXT", null);
        // With prices only, the product and nutrition tables stay empty and only price rows are
        // written.
        run(true, false);
        check("SELECT (SELECT count(*) FROM product WHERE product_id IN (" + ITEMS + ")), (SELECT count(*) "
                + "FROM product_price WHERE product_id IN (" + ITEMS + ")), (SELECT count(*) FROM nutrition "
                + "WHERE product_id IN (" + ITEMS + "))", "0|6|0");
    }

    @Test
    void systelRdc429WritesTheLabelNutritionTable() throws Exception {
        // Reads the same items file as ITENS_MGV but writes 24 nutrition rows in format 2, where
        // ITENS_MGV writes 17 in format 0.
        configure("SYSTELRDC429", "items/ITENSMGV.TXT", null);
        run(false, false);
        // ends with the sodium percent row
        check(nutrition(9101), "24|2|010 Porções|100g|2 Unidade(s)|%VD*|100g|250|13%|30,0|10%|5,0|2,0|4%|7,5|15%"
                + "|6,5|10%|2,0|10%|0|0%|2,5|10%|200,0|10%");
    }

    @Test
    void itensErpToMgvTakesNutritionFromTheUpdatesFile() throws Exception {
        // Items come from ERP.TXT and nutrition from ERPNUTRI.TXT, passed as the updates file, so
        // the run sets updatesFile true.
        configure("ITENS_ERPtoMGV", "ERP.TXT", "ERPNUTRI.TXT");
        run(false, true);
        check(PRODUCTS, "9201|FIAMBRE DE PRUEBA|0|71|0|15", "9202|GALLETA|1|72|0|2.5");
        check(nutrition(9201), "24|2|10 Porções|50|(1 fatia)|%VD*|50|120|6%|20|7%|2|1|2%|3|6%|2|3%|1|5%|0|0%|1|4%|150|8%");
        // 9202 gets no nutrition rows.
        check(nutrition(9202), "0|null|null");
    }

    @Test
    void itensMgvDeptoSendsEachScaleItsDepartments() throws Exception {
        configure("ITENS_MGV_DEPTO", "items/ITENSMGV.TXT", null);
        // Scale 1 maps to department 72 only, so of the three items only 9102 reaches IPS[0];
        // scale 2 maps to an empty list and receives all three, as asserted below.
        ChooseDevices.map_DeptoMGV.put("1", List.of("72"));
        ChooseDevices.map_DeptoMGV.put("2", List.of());
        run(false, false);
        assertEquals(List.of("9102|PAN DE PRUEBA |1|72|0.5|3.5"), rows(IPS[0], PRODUCTS));
        assertEquals(3, rows(IPS[1], PRODUCTS).size());
    }

    @Test
    void itensMgvDeptoImportsOnlyTheLinesNewSinceThePreviousImport() throws Exception {
        // Both paths name the same file, so the import compares it with the .prev copy from the
        // last run and writes the changed lines to .diff.
        configure("ITENS_MGV_DEPTO", "items/ITENSMGV.TXT", "items/ITENSMGV.TXT");
        Path file = dir.resolve("items/ITENSMGV.TXT");
        Path prev = Paths.get(file + ".prev"), diff = Paths.get(file + ".diff");
        run(false, true);
        // No .prev exists yet, so all three lines are new; afterwards .prev equals the file.
        assertEquals(3, Files.readAllLines(diff).size());
        assertEquals(Files.readString(file), Files.readString(prev));
        for (String ip : IPS)
            sql(ip, "UPDATE product_price SET price = 1 WHERE product_id = 9103");

        Files.writeString(file, Files.readString(file).replace("9102000350", "9102000420"));
        run(false, true);
        // Only the edited 9102 line differs, so the diff has one line; 9103 keeps price 1 while
        // 9102 becomes 4.2.
        assertEquals(1, Files.readAllLines(diff).size());
        assertTrue(Files.readAllLines(diff).get(0).startsWith("7210091020004"));
        check(PRODUCTS, "9101|QUESO DE PRUEBA FRESCO|0|71|1.25|12.5", "9102|PAN DE PRUEBA |1|72|0.5|4.2",
                "9103|JAMON DE PRUEBA |0|71|0|1");
        assertEquals(Files.readString(file), Files.readString(prev));
    }
}
