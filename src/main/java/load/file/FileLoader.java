package load.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Pattern;

import load.file.ConfigProperties.ConfigFile;
import load.file.ConfigProperties.ConfigFile.FileType;

/**
 * Importa el archivo de productos configurado en las balanzas elegidas: lee el archivo, interpreta
 * cada línea según el tipo de archivo y graba secciones, productos, precios, nutrición e imágenes
 * en la base "cuora" de cada balanza, en una transacción por balanza.
 */
public class FileLoader {

    // Los archivos de los sistemas de origen vienen en texto ANSI (Latin-1).
    static final Charset FILE_CHARSET = StandardCharsets.ISO_8859_1;

    // Tipo de la importación en curso (ConfigFile.getFiletype() al empezar).
    private static FileType ftype = null;
    // "P NOMBRE"/"U NOMBRE" -> label_format_id de la balanza que se está importando (COTO).
    private static Map<String, String> map_label_format = new HashMap<>();

    // ---------------------------------------------------------------- SQL (valores solo como parámetros)
    private static final String[] PRODUCT_COLUMNS = {"product_id", "code", "name", "saletype", "section_id",
        "description", "printvalidity", "validitydays", "unitcode", "tare", "ingredients", "allergens"};

    // Sección por número: (número, nombre).
    static final String SQL_SECTION = upsertSql("section", new String[]{"section_id", "name"}, 1);
    // Sección / grupo por nombre (SYSTEL, SYSTEL_DB, SICAR): se busca por nombre o se agrega con el
    // siguiente número libre; devuelve el número.
    static final String SQL_SECTION_BY_NAME = byNameSql("section", "section_id");
    /**
     * Takes one parameter, the name, and returns a row with the new id or the id of the row that
     * already has that name. An empty table starts at 1.
     */
    static final String SQL_GROUP_BY_NAME = byNameSql("product_group", "group_id");
    // Producto de 14 (COTO), 15 (INTELLIBUILD, executeSimpleInsert) y 21 parámetros (SYSTEL,
    // SYSTEL_DB, ANONIMA).
    static final String SQL_PRODUCT_COTO = upsertSql("product",
            concat(PRODUCT_COLUMNS, "label_format_id", "label_format_id2"), 1);
    /**
     * Parameters follow the column order: PRODUCT_COLUMNS fills 1 to 12 and the extra columns
     * follow. Reordering the array shifts every binder.
     */
    static final String SQL_PRODUCT = upsertSql("product",
            concat(PRODUCT_COLUMNS, "extraflag", "comment", "isactive"), 1);
    static final String SQL_PRODUCT_EXTENDED = upsertSql("product",
            concat(PRODUCT_COLUMNS, "extraflag", "comment", "shortname", "detail", "isactive", "group_id",
                    "extracode", "nutritionmode", "extratext"), 1);
    /**
     * The key is (pricelist_id, product_id), so a second price for the same list and product
     * overwrites price and updatedby.
     */
    static final String SQL_PRICE = upsertSql("product_price",
            new String[]{"pricelist_id", "product_id", "price", "updatedby"}, 2);
    /**
     * Runs right away rather than batched, so the old rows are gone before any queued nutrition
     * insert executes.
     */
    static final String SQL_NUTRITION_DELETE = "DELETE FROM nutrition WHERE product_id = ?";
    /**
     * A plain insert: rows accumulate unless the product's rows were deleted first.
     */
    static final String SQL_NUTRITION = "INSERT INTO nutrition "
            + "(product_id, valuetext, caption, columnno, tablecode, format) VALUES (?, ?, ?, ?, ?, ?)";
    static final String SQL_IMAGE = upsertSql("image",
            new String[]{"image_id", "isproductimage", "name", "binarydata"}, 1);
    static final String SQL_LABEL_FORMAT = "SELECT label_format_id, type, name FROM label_format";

    public static FileType getFtype() {
        return ftype;
    }

    public static Map<String, String> getMap_label_format() {
        return map_label_format;
    }

    // DEPTOS.TXT, en la carpeta del archivo de novedades.
    static File getDeptosFile() {
        // getAbsoluteFile makes a bare file name resolve against the working folder.
        return new File(new File(ConfigFile.getFilePathNovedades().trim()).getAbsoluteFile().getParentFile(), "DEPTOS.TXT");
    }

    /**
     * Departamentos de DEPTOS.TXT (carpeta del archivo de novedades), una línea id;nombre;ref;indice
     * cada uno. Las líneas que no se pueden interpretar se saltean.
     */
    public static List<SystelDBConnector.SystelDepto> loadMGVDepto() throws IOException {
        // A missing DEPTOS.TXT throws from readLines here instead of giving an empty list.
        File deptos = getDeptosFile();
        List<SystelDBConnector.SystelDepto> list = new ArrayList<>();
        FoodProduct fp = new FoodProduct();
        for (String line : readLines(deptos)) {
            // One FoodProduct is reused, so clear() keeps values from carrying over between lines.
            fp.clear();
            try {
                if (fp.parseSemicolonLine(line))
                    list.add(new SystelDBConnector.SystelDepto(Integer.parseInt(fp.sourceId.trim()), fp.sourceName));
            } catch (NumberFormatException ex) {
                CustomLogger.getInstance().writeLog(MainApp.WARNING, deptos.getName(), "Línea rechazada: " + line);
            }
        }
        return list;
    }

    /**
     * Importa en cada balanza elegida (filas "numero|nombre|/ip"). pricesOnly graba solo los precios;
     * updatesFile toma el archivo de novedades en vez del completo. Una balanza que falla o no
     * responde se registra y las demás siguen. Devuelve el resumen por balanza.
     */
    public static String importDevices(String[] selectedRows, boolean pricesOnly, boolean updatesFile) {
        // Fixed for the whole run. getSourceFile, isIncremental and importScale read it, so it
        // must be set before they are called.
        ftype = ConfigFile.getFiletype();
        CustomLogger log = CustomLogger.getInstance();
        File file = getSourceFile(updatesFile);
        List<String> lines;
        try {
            lines = readLines(file);
            // The .diff file is written here, before any scale is contacted.
            if (isIncremental(updatesFile))
                lines = diffLines(file, lines);
        } catch (IOException ex) {
            log.writeLog(MainApp.ERROR, file.getPath(), "No se pudo leer el archivo: " + ex);
            // A read failure stops everything: no scale is touched and no .prev is written.
            return "No se pudo leer el archivo " + file.getPath() + ": " + ex + "\n";
        }

        StringBuilder summary = new StringBuilder();
        boolean allOk = true;
        for (String row : selectedRows) {
            String[] device = row.split("\\|");
            String ip = MainApp.getScaleIp(device);
            // Rows with no more fields than SCALE_IP are labelled "X - X".
            String scale = (device.length > MainApp.SCALE_IP ? device[MainApp.SCALE_NUMBER] + " - "
                    + device[MainApp.SCALE_NAME] : "X - X") + " (" + ip + "): ";
            // Sin commit, cerrar la conexión descarta todo lo grabado en esa balanza.
            try (Connection conn = SystelDBConnector.getConnection(ip)) {
                // Every write for this scale joins one transaction, so either all of it lands at
                // commit or none of it does.
                conn.setAutoCommit(false);
                ScaleImport si = new ScaleImport(conn, ip, device[MainApp.SCALE_NUMBER], pricesOnly, file, lines);
                importScale(si);
                conn.commit();
                String result = si.products + " productos, " + si.prices + " precios"
                        + (si.rejected > 0 ? ", " + si.rejected + " líneas rechazadas" : "");
                log.writeLog(MainApp.INFO, ip, "Importación " + ftype + ": " + result);
                summary.append(scale).append(result).append("\n");
            } catch (Exception ex) {
                // Any failure, including a bad row or an SQL error, affects only this scale; the
                // loop goes on to the next.
                allOk = false;
                log.writeLog(MainApp.ERROR, ip, "Importación " + ftype + " fallida: " + ex.getMessage());
                // En el resumen va solo la primera oración del error; el log lo tiene completo.
                String message = String.valueOf(ex.getMessage());
                // Example: "Connection refused. Check the host." becomes "Connection refused.",
                // and a null message shows as "null".
                summary.append(scale).append("ERROR ").append(message.split("(?<=\\.) ", 2)[0]).append("\n");
            }
        }

        // El archivo pasa a .prev solo si todas las balanzas recibieron las novedades.
        if (allOk && isIncremental(updatesFile)) {
            try {
                // Copied only after every scale succeeded, so a failed run sends the same new
                // lines to all scales again; the upserts make the repeats overwrite.
                Files.copy(file.toPath(), Paths.get(file.getPath() + ".prev"), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException ex) {
                log.writeLog(MainApp.ERROR, file.getPath(), "No se pudo grabar el .prev: " + ex);
            }
        }
        return summary.toString();
    }

    // ---------------------------------------------------------------- despacho por tipo de archivo

    static File getSourceFile(boolean updatesFile) {
        switch (ftype) {
            case SYSTEL_DB:
            case ITENS_ERPtoMGV:
                // These types always read the main file. ITENS_ERPtoMGV uses the updates path for
                // nutrition instead.
                return new File(ConfigFile.getFilePath().trim());
            default:
                return new File((updatesFile ? ConfigFile.getFilePathNovedades() : ConfigFile.getFilePath()).trim());
        }
    }

    // Tipos que importan solo las líneas nuevas respecto de <archivo>.prev.
    static boolean isIncremental(boolean updatesFile) {
        // SYSTEL_DB is always incremental, ITENS_MGV_DEPTO only with the updates file. Every other
        // type sends all lines.
        return ftype == FileType.SYSTEL_DB || (ftype == FileType.ITENS_MGV_DEPTO && updatesFile);
    }

    private static void importScale(ScaleImport si) throws SQLException, IOException {
        // There is no default branch: a FileType with no case here imports nothing and still
        // commits with zero counts.
        switch (ftype) {
            case COTO:
                importCoto(si);
                break;
            case ANONIMA:
                importAnonima(si);
                break;
            case SYSTEL:
            case SYSTEL_DB:
                importSystel(si);
                break;
            case SICAR:
                importSicar(si);
                break;
            case ELEVENTAS:
                importEleventas(si);
                break;
            case MY_BUSINESS_POS:
                importMyBusinessPos(si);
                break;
            case INTELLIBUILD:
                importIntellibuild(si);
                break;
            case ITENS_MGV:
                importMgv(si, null, false);
                break;
            case ITENS_MGV_DEPTO:
                // Solo los departamentos guardados para esta balanza en map_DeptoMGV (todos si no tiene).
                importMgv(si, ChooseDevices.map_DeptoMGV.get(si.number), false);
                break;
            case SYSTELRDC429:
                importMgv(si, null, true);
                break;
            case ITENS_ERPtoMGV:
                importItensErpToMgv(si);
                break;
        }
    }

    // ---------------------------------------------------------------- tipos FoodProduct

    private static void importCoto(ScaleImport si) throws SQLException {
        // Replaced per scale, so after the run it holds the formats of the last COTO scale
        // imported.
        map_label_format = readLabelFormats(si.conn);
        importFoodProducts(si, SQL_SECTION, SQL_PRODUCT_COTO, FoodProduct::parsePipeLine,
                (fp, st) -> writeProduct(fp, st, si.ip));
    }

    private static void importAnonima(ScaleImport si) throws SQLException {
        importFoodProducts(si, SQL_SECTION, SQL_PRODUCT_EXTENDED, FoodProduct::parseAltPipeLine,
                (fp, st) -> writeProduct(fp, st, si.ip));
    }

    // Sección por número, producto, precios y nutrición (COTO, ANONIMA).
    private static void writeProduct(FoodProduct fp, FoodStatements st, String ip) throws SQLException {
        fp.executeSection(st.section);
        fp.addProductBatch(st.product, ip);
        fp.addPriceBatch(st.price);
        st.writeNutrition(fp);
    }

    // SYSTEL y SYSTEL_DB: sección y grupo por nombre; el producto queda con sus números.
    private static void importSystel(ScaleImport si) throws SQLException {
        importFoodProducts(si, SQL_SECTION_BY_NAME, SQL_PRODUCT_EXTENDED, FoodProduct::parseSeparatedRecord, (fp, st) -> {
            fp.executeSection(st.section);
            // The id must be read right after execute, before the next execute on the same
            // statement replaces its result. The product is then written with the returned number.
            fp.section = (int) returnedId(st.section);
            fp.executeGroup(st.group);
            fp.group = (int) returnedId(st.group);
            fp.addProductBatch(st.product, si.ip);
            fp.addPriceBatch(st.price);
            st.writeNutrition(fp);
            if (!fp.imageFile.isEmpty())
                fp.addImageBatch(st.image);
        });
    }

    // Campos: item;ipitem;nombre;precio;precio2;clase;nombre clase;unidad;comentario;validez
    private static void importSicar(ScaleImport si) throws SQLException {
        importFoodProducts(si, SQL_SECTION_BY_NAME, SQL_PRODUCT, (fp, line) -> {
            // splitFields keeps trailing empty fields. A line with too few fields throws
            // ArrayIndexOutOfBoundsException, and parse counts it as rejected.
            String[] f = splitFields(line);
            return fp.initFromStringsWithValidity(f[0], f[1], f[2], parseDecimal(f[3]), parseDecimal(f[4]), f[5], f[6],
                    f[7], f[8], Integer.parseInt(f[9].trim()));
        }, (fp, st) -> {
            fp.executeSection(st.section);
            fp.section = (int) returnedId(st.section);
            fp.executeSimpleInsert(st.product);
            fp.addPriceBatch(st.price);
        });
    }

    // Campos: item;ipitem;nombre;precio;precio2;clase;nombre clase;unidad;comentario
    private static void importEleventas(ScaleImport si) throws SQLException {
        importFoodProducts(si, SQL_SECTION, SQL_PRODUCT, (fp, line) -> {
            String[] f = splitFields(line);
            return fp.initFromStrings(f[0], f[1], f[2], parseDecimal(f[3]), parseDecimal(f[4]),
                    Integer.parseInt(f[5].trim()), f[6], f[7], f[8]);
        }, FileLoader::writeSimple);
    }

    // Campos: ipitem;item compuesto;nombre;precio;clase;nombre clase;unidad
    private static void importMyBusinessPos(ScaleImport si) throws SQLException {
        importFoodProducts(si, SQL_SECTION, SQL_PRODUCT, (fp, line) -> {
            String[] f = splitFields(line);
            return fp.initFromValues(Integer.parseInt(f[0].trim()), f[1], f[2], parseDecimal(f[3]),
                    Integer.parseInt(f[4].trim()), f[5], f[6]);
        }, FileLoader::writeSimple);
    }

    // Sección por número, producto sin nutrición y precios (ELEVENTAS, MY_BUSINESS_POS).
    private static void writeSimple(FoodProduct fp, FoodStatements st) throws SQLException {
        fp.executeSection(st.section);
        fp.executeSimpleInsert(st.product);
        fp.addPriceBatch(st.price);
    }

    private static void importIntellibuild(ScaleImport si) throws SQLException {
        importFoodProducts(si, SQL_SECTION, SQL_PRODUCT, FoodProduct::parseFixedWidth, (fp, st) -> {
            fp.addProductBatch(st.product, si.ip);
            fp.addPriceBatch(st.price);
        });
    }

    // ---------------------------------------------------------------- tipos ProductRecord ("mgv")

    // Producto de writeProductRow (13 parámetros; antes se ligan 14 el texto de CAMPEXT1 y 15 el de
    // CONSERVA) y de ProductRecord.addProductBatch (10 parámetros).
    static final String SQL_PRODUCT_MGV = upsertSql("product",
            concat(PRODUCT_COLUMNS, "extratext", "detail", "comment"), 1);
    /**
     * Covers only the first ten product columns, product_id to tare, with no ingredients or
     * allergens.
     */
    static final String SQL_PRODUCT_ERP = upsertSql("product", Arrays.copyOf(PRODUCT_COLUMNS, 10), 1);

    // Ítems en posiciones fijas; la nutrición viene del archivo de novedades, si está configurado.
    private static void importItensErpToMgv(ScaleImport si) throws SQLException, IOException {
        ProductRecord pr = new ProductRecord();
        try (FoodStatements st = new FoodStatements(si.conn, SQL_SECTION, SQL_PRODUCT_ERP)) {
            for (String line : si.lines) {
                pr.reset();
                if (!si.parse(pr, line, ProductRecord::parseFixedPosition))
                    continue;
                if (!si.pricesOnly) {
                    ProductRecord.writeSectionNumber(st.section, pr.departmentCode);
                    pr.addProductBatch(st.product);
                    si.products++;
                }
                // Prices are written in both modes.
                pr.writeListPrices(st.price);
            }
            String nutritionFile = ConfigFile.getFilePathNovedades().trim();
            if (!si.pricesOnly && !nutritionFile.isEmpty()) {
                for (String line : readLines(new File(nutritionFile))) {
                    pr.reset();
                    try {
                        // false: la línea no trae información nutricional
                        if (!pr.parseDelimitedRecord(line))
                            continue;
                    } catch (Exception ex) {
                        // Unlike a false result, which skips the line silently, an exception
                        // counts the line as rejected.
                        si.reject(line, ex);
                        continue;
                    }
                    st.nutritionDelete.setLong(1, pr.itemNumber);
                    st.nutritionDelete.executeUpdate();
                    pr.writeNutritionLabelRows(st.nutrition);
                }
            }
            st.flush(si);
        }
    }

    /**
     * ITENS_MGV y variantes: cada ítem (parsePipeRecord) en su ProductRecord, unido a los archivos que
     * lo acompañan en la carpeta del archivo por los mapas código -> ítems. deptos: departamentos a
     * enviar (null o vacío = todos); labelRows: nutrición con writeNutritionLabelRows.
     */
    private static void importMgv(ScaleImport si, List<String> deptos, boolean labelRows) throws SQLException, IOException {
        HashMap<Long, List<Long>> nutrition = new HashMap<>(), extra1 = new HashMap<>();
        HashMap<Integer, List<Long>> conservation = new HashMap<>(), extra2 = new HashMap<>(),
                extraInfo = new HashMap<>(), tare = new HashMap<>(), labels = new HashMap<>();
        // Keyed by item number in first-seen order; a later line with the same number replaces the
        // earlier record.
        Map<Long, ProductRecord> items = new LinkedHashMap<>();
        for (String line : si.lines) {
            ProductRecord pr = new ProductRecord();
            if (!si.parse(pr, line, (r, l) -> r.parsePipeRecord(l, nutrition, extra1, conservation, extra2, extraInfo,
                    tare, labels)))
                continue;
            if (deptos == null || deptos.isEmpty() || deptos.contains(String.valueOf(pr.departmentCode)))
                items.put(pr.itemNumber, pr);
        }
        File folder = si.file.getAbsoluteFile().getParentFile();
        try (FoodStatements st = new FoodStatements(si.conn, SQL_SECTION, SQL_PRODUCT_MGV)) {
            // Companion texts are joined before any product row is written, because the row and
            // parameters 14 and 15 use them.
            if (!si.pricesOnly) {
                joinCompanion(si, folder, "CAMPEXT1.TXT", extra1, items, ProductRecord::parseExtraField1,
                        c -> c.extraField1Key, (c, pr) -> pr.extraField1Text = c.extraField1Text);
                joinCompanion(si, folder, "CAMPEXT2.TXT", extra2, items, ProductRecord::parseExtraField2,
                        c -> c.extraField2Code, (c, pr) -> pr.extraField2Text = c.extraField2Text);
                joinCompanion(si, folder, "RECEITA.TXT", extraInfo, items, ProductRecord::parseExtraInfo,
                        c -> c.extraInfoCode, (c, pr) -> pr.extraInfoText = c.extraInfoText);
                joinCompanion(si, folder, "TARA.TXT", tare, items, ProductRecord::parseTare,
                        c -> c.tareCode, (c, pr) -> pr.tareValue = c.tareValue);
                joinCompanion(si, folder, "CONSERVA.TXT", conservation, items, ProductRecord::parseConservation,
                        c -> c.conservationCode, (c, pr) -> pr.conservationText = c.conservationText);
            }
            for (ProductRecord pr : items.values()) {
                if (!si.pricesOnly) {
                    pr.writeSectionByDepartment(st.section);
                    // Bound before writeProductRow, which sets parameters 1 to 13 and queues the
                    // row. Parameter 14 puts the CAMPEXT1 text in detail and 15 the CONSERVA text
                    // in comment.
                    st.product.setString(14, pr.extraField1Text);
                    st.product.setString(15, pr.conservationText);
                    pr.writeProductRow(st.product);
                    // Deleted per item here, so the INFNUTRI rows added after this loop are not
                    // removed.
                    st.nutritionDelete.setLong(1, pr.itemNumber);
                    st.nutritionDelete.executeUpdate();
                    si.products++;
                }
                pr.writeListPrices(st.price);
            }
            if (!si.pricesOnly) {
                joinCompanion(si, folder, "INFNUTRI.TXT", nutrition, items, ProductRecord::parseNutritionLabel,
                        c -> c.nutritionInfoCode, (c, pr) -> {
                    // One companion record may match several items; its rows are written under
                    // each item's number in turn.
                    c.itemNumber = pr.itemNumber;
                    if (labelRows)
                        c.writeNutritionLabelRows(st.nutrition);
                    else
                        c.writeNutritionRows(st.nutrition);
                });
            }
            st.flush(si);
        }
    }

    interface RecordJoin {

        void join(ProductRecord companion, ProductRecord item) throws SQLException;
    }

    // Lee <carpeta>/name, si está, y une cada línea aceptada a los ítems que usan su código.
    private static void joinCompanion(ScaleImport si, File folder, String name, Map<?, List<Long>> codes,
            Map<Long, ProductRecord> items, Parser<ProductRecord> parser, Function<ProductRecord, Object> code,
            RecordJoin join) throws SQLException, IOException {
        File file = new File(folder, name);
        // A missing companion file is not an error; items keep their unjoined values.
        if (!file.exists())
            return;
        for (String line : readLines(file)) {
            ProductRecord c = new ProductRecord();
            if (!si.parse(c, line, parser))
                continue;
            // The key returned by code must have the same boxed type as the map's keys, since an
            // Integer never equals a Long key.
            List<Long> numbers = codes.get(code.apply(c));
            if (numbers == null)
                continue;
            // Duplicate numbers in the list are joined once, in first-seen order.
            for (Long number : new LinkedHashSet<>(numbers)) {
                // Items dropped by the department filter are skipped.
                if (items.containsKey(number))
                    join.join(c, items.get(number));
            }
        }
    }

    // ---------------------------------------------------------------- ayudas comunes

    /**
     * Una balanza en importación: su conexión (ya en transacción), su IP y número, las opciones
     * elegidas, el archivo y sus líneas, y los contadores del resumen.
     */
    static class ScaleImport {

        final Connection conn;
        final String ip;
        final String number;
        final boolean pricesOnly;
        final File file;
        final List<String> lines;
        int products = 0;
        int prices = 0;
        int rejected = 0;

        ScaleImport(Connection conn, String ip, String number, boolean pricesOnly, File file, List<String> lines) {
            this.conn = conn;
            this.ip = ip;
            this.number = number;
            this.pricesOnly = pricesOnly;
            this.file = file;
            this.lines = lines;
        }

        // Interpreta la línea en record; una línea vacía se saltea y una que el parser rechaza o no
        // puede leer se registra. Devuelve true si la línea quedó interpretada.
        <T> boolean parse(T record, String line, Parser<T> parser) {
            // Blank or whitespace-only lines are skipped without counting as rejected.
            if (line.trim().isEmpty())
                return false;
            try {
                if (parser.parse(record, line))
                    return true;
                reject(line, null);
            } catch (Exception ex) {
                reject(line, ex);
            }
            return false;
        }

        // Registra y cuenta una línea rechazada.
        void reject(String line, Exception ex) {
            rejected++;
            CustomLogger.getInstance().writeLog(MainApp.WARNING, ip, "Línea rechazada: " + line
                    + (ex != null ? " (" + ex + ")" : ""));
        }
    }

    interface Parser<T> {

        boolean parse(T record, String line) throws Exception;
    }

    interface LineWriter {

        void write(FoodProduct fp, FoodStatements st) throws SQLException;
    }

    /** Sentencias de una importación en una balanza. */
    static class FoodStatements implements AutoCloseable {

        final PreparedStatement section;
        final PreparedStatement group;
        final PreparedStatement product;
        final PreparedStatement price;
        final PreparedStatement nutritionDelete;
        final PreparedStatement nutrition;
        final PreparedStatement image;

        /**
         * All seven statements are prepared for every type, whether used or not.
         */
        FoodStatements(Connection conn, String sectionSql, String productSql) throws SQLException {
            section = conn.prepareStatement(sectionSql);
            group = conn.prepareStatement(SQL_GROUP_BY_NAME);
            product = conn.prepareStatement(productSql);
            price = conn.prepareStatement(SQL_PRICE);
            nutritionDelete = conn.prepareStatement(SQL_NUTRITION_DELETE);
            nutrition = conn.prepareStatement(SQL_NUTRITION);
            image = conn.prepareStatement(SQL_IMAGE);
        }

        // Borra la nutrición anterior del producto y graba la nueva (etiquetada si servingCode es "3").
        void writeNutrition(FoodProduct fp) throws SQLException {
            nutritionDelete.setLong(1, fp.productCode);
            nutritionDelete.executeUpdate();
            if ("3".equals(fp.servingCode))
                fp.addNutritionBatchLabeled(nutrition);
            else
                fp.addNutritionBatch(nutrition);
            // Runs per product, so the delete above and these inserts stay in order.
            nutrition.executeBatch();
        }

        // writeNutritionLabelRows deja en lote la última fila de cada producto.
        void flush(ScaleImport si) throws SQLException {
            product.executeBatch();
            // Counts queued price statements, not changed rows; prices-only and full imports are
            // both counted here.
            si.prices += price.executeBatch().length;
            nutrition.executeBatch();
            image.executeBatch();
        }

        @Override
        public void close() throws SQLException {
            for (PreparedStatement ps : new PreparedStatement[]{section, group, product, price, nutritionDelete, nutrition, image})
                ps.close();
        }
    }

    /**
     * Recorre las líneas: clear(), parse (una línea rechazada o que el parser no puede leer se
     * registra y se saltea) y, con "solo precios", solo el precio; si no, lo que grabe el tipo.
     */
    private static void importFoodProducts(ScaleImport si, String sectionSql, String productSql,
            Parser<FoodProduct> parser, LineWriter writer) throws SQLException {
        // One FoodProduct is reused, and clear() before each line drops the previous line's
        // values.
        FoodProduct fp = new FoodProduct();
        try (FoodStatements st = new FoodStatements(si.conn, sectionSql, productSql)) {
            for (String line : si.lines) {
                fp.clear();
                if (!si.parse(fp, line, parser))
                    continue;
                // Prices-only mode writes neither section nor product and does not count products.
                if (si.pricesOnly) {
                    fp.addPriceBatch(st.price);
                } else {
                    writer.write(fp, st);
                    si.products++;
                }
            }
            st.flush(si);
        }
    }

    // Número que devolvió la sentencia de sección / grupo por nombre.
    static long returnedId(PreparedStatement ps) throws SQLException {
        // Expects the statement just executed to return a row; only the first row is read.
        try (ResultSet rs = ps.getResultSet()) {
            rs.next();
            return rs.getLong(1);
        }
    }

    static Map<String, String> readLabelFormats(Connection conn) throws SQLException {
        Map<String, String> map = new HashMap<>();
        try (PreparedStatement ps = conn.prepareStatement(SQL_LABEL_FORMAT);
                ResultSet rs = ps.executeQuery()) {
            // Example: type "P" with name "Standard" gives the key "P STANDARD". A later row with
            // the same key replaces the earlier one.
            while (rs.next())
                map.put(rs.getString("type") + " " + rs.getString("name").toUpperCase(), rs.getString("label_format_id"));
        }
        return map;
    }

    static List<String> readLines(File file) throws IOException {
        // Every byte is valid Latin-1, so reading never fails on encoding. Line ends are dropped.
        return Files.readAllLines(file.toPath(), FILE_CHARSET);
    }

    /**
     * Líneas que no están en <archivo>.prev (todas si no existe); se graban en <archivo>.diff.
     */
    static List<String> diffLines(File file, List<String> lines) throws IOException {
        File prev = new File(file.getPath() + ".prev");
        // Example: if .prev holds A and B, the current lines A, B2, C give B2 and C. Lines removed
        // since .prev are not reported. Matching uses the exact line text.
        Set<String> old = prev.exists() ? new HashSet<>(readLines(prev)) : Collections.emptySet();
        List<String> diff = new ArrayList<>();
        for (String line : lines) {
            if (!old.contains(line))
                diff.add(line);
        }
        // Overwrites the .diff from the previous run.
        Files.write(Paths.get(file.getPath() + ".diff"), diff, FILE_CHARSET);
        return diff;
    }

    // Campos separados por el separador configurado; los campos vacíos del final se conservan.
    static String[] splitFields(String line) {
        // Pattern.quote makes separators such as | or . match literally. With "|", the line
        // "a|b||" gives a, b, "", "".
        return line.split(Pattern.quote(ConfigFile.getSeparator()), -1);
    }

    static double parseDecimal(String text) {
        // Accepts a decimal comma: "12,50" gives 12.5. A grouped value such as "1.234,50" throws,
        // and the line is rejected.
        return Double.parseDouble(text.replace(",", ".").trim());
    }

    private static String[] concat(String[] first, String... more) {
        String[] all = new String[first.length + more.length];
        System.arraycopy(first, 0, all, 0, first.length);
        System.arraycopy(more, 0, all, first.length, more.length);
        return all;
    }

    // INSERT ... ON CONFLICT (primeras keyCount columnas) DO UPDATE: importar de nuevo actualiza.
    static String upsertSql(String table, String[] columns, int keyCount) {
        // Example: upsertSql("t", {a, b, c}, 1) gives INSERT INTO t (a, b, c) VALUES (?, ?, ?) ON
        // CONFLICT (a) DO UPDATE SET b = EXCLUDED.b, c = EXCLUDED.c. keyCount must be below the
        // column count, or the SET list is empty. The key columns need a unique constraint.
        StringBuilder sql = new StringBuilder("INSERT INTO ").append(table).append(" (")
                .append(String.join(", ", columns)).append(") VALUES (")
                .append(String.join(", ", Collections.nCopies(columns.length, "?")))
                .append(") ON CONFLICT (");
        for (int i = 0; i < keyCount; i++)
            sql.append(i > 0 ? ", " : "").append(columns[i]);
        sql.append(") DO UPDATE SET ");
        for (int i = keyCount; i < columns.length; i++)
            sql.append(i > keyCount ? ", " : "").append(columns[i]).append(" = EXCLUDED.").append(columns[i]);
        return sql.toString();
    }

    private static String byNameSql(String table, String idColumn) {
        // The CAST gives the single parameter a type so both branches can compare against it. The
        // insert runs only when no row has the name; otherwise the existing row's id is returned.
        // returnedId reads the first id.
        return "WITH n AS (SELECT CAST(? AS varchar) AS name), "
                + "ins AS (INSERT INTO " + table + " (" + idColumn + ", name) "
                + "SELECT (SELECT COALESCE(MAX(" + idColumn + "), 0) + 1 FROM " + table + "), n.name FROM n "
                + "WHERE NOT EXISTS (SELECT 1 FROM " + table + " t WHERE t.name = n.name) RETURNING " + idColumn + ") "
                + "SELECT " + idColumn + " FROM ins UNION ALL "
                + "SELECT t." + idColumn + " FROM " + table + " t, n WHERE t.name = n.name";
    }
}
