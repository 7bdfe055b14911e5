/*
 * Copies chosen configuration tables from each source PostgreSQL database to each destination
 * database, then sends a UDP "SET_ALL_VALUES" command to every destination that finished a copy.
 * The tables are barcode formats, advertising rows with their images, a fixed list of setup rows,
 * label formats and labels. Callers set the options, the two IP lists and an optional callback,
 * then call startSynchronization. That method checks its input on the calling thread and runs the
 * rest as one task on a five-thread pool. The task first probes every IP, then opens fresh
 * connections for each source/destination pair. For each pair it runs generator queries on the
 * source whose result rows are SQL statements, executed one by one on the destination. Progress,
 * errors and the final summary reach the callback on the Swing event thread.
 */
package load.file;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * The settings are plain fields with no locking, and the background task reads them while it runs.
 * Options, IP lists and callback are therefore expected to be set before startSynchronization and
 * left alone until the run reports onComplete or onError. One instance can run several
 * synchronizations on its pool, and they share these fields.
 */
public class ConfigSynchronizer {

    /**
     * JDK logger for technical detail, including stack traces. The static helpers openConnection
     * and testConnection write here because they cannot reach the instance-level customLogger.
     */
    private static final Logger logger = Logger.getLogger(ConfigSynchronizer.class.getName());
    /**
     * Shared instance from CustomLogger.getInstance() that receives the operator-facing records.
     * These are info lines for each finished table step, every message passed to reportError,
     * warnings from single failed statements in copyQueryResultsTolerant, and UDP send results.
     */
    private final CustomLogger customLogger = CustomLogger.getInstance();
    /**
     * Each startSynchronization call submits one task to this pool, so up to five runs can
     * overlap. The pool threads are non-daemon and stay alive until shutdown() is called.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(5);

    // Configuración de qué sincronizar
    private boolean syncBarcodeFormat = false;
    /**
     * Each flag that is true adds one step per source/destination pair to the progress total and
     * runs one table block inside the pair loop, in the order barcode, advertising, setup, labels.
     */
    private boolean syncAdvertising = false;
    /**
     * Setup is the only option that updates existing rows rather than replacing a whole table. It
     * also upserts the single image row whose image_id is '@'.
     */
    private boolean syncSetup = false;
    private boolean syncLabels = false;

    // IPs de origen y destino
    private List<String> sourceIps;
    /**
     * Both lists are kept by reference. Duplicates are collapsed later by the validated sets, but
     * they still count in the progress total and in the summary's "x/y" totals.
     */
    private List<String> destinationIps;

    // UDP
    private int udpPort = 8888;

    // Callback para progreso
    private SyncProgressCallback progressCallback;

    /**
     * Every method is called through SwingUtilities.invokeLater, so implementations run on the
     * event dispatch thread and may update Swing components directly. Calls arrive after the
     * worker has already moved on.
     */
    public interface SyncProgressCallback {
        /**
         * completed is raised before each table step starts, so it counts steps begun, not steps
         * finished. total is sources × destinations × options and also counts pairs skipped
         * because source and destination are the same IP. For example, sources [A], destinations
         * [A, B] and two options give total 4, but at most 2 steps run.
         */
        void onProgress(String message, int completed, int total);

        /**
         * Called when no source or no destination passes the probe, and at the normal end of a
         * run. It is not called when startSynchronization rejects its input, nor when an exception
         * reaches the worker's outermost catch; those cases end with onError only.
         */
        void onComplete(boolean success, String message);

        /**
         * ip is an empty string for general failures, a single IP for connection failures, or
         * "source -> destination" for errors inside a pair. It can be called many times in one
         * run.
         */
        void onError(String ip, String error);

        /**
         * Receives "source -> destination" once for each pair whose selected steps all finished
         * without a SQLException escaping them.
         */
        default void onSuccess(String operation, String message) {
            // Implementación por defecto vacía
        }
    }

    /**
     * The flags take effect when the background task reads them. If all four are false,
     * startSynchronization reports an error and submits nothing.
     */
    public void setSyncOptions(boolean barcode, boolean advertising, boolean setup, boolean labels) {
        this.syncBarcodeFormat = barcode;
        this.syncAdvertising = advertising;
        this.syncSetup = setup;
        this.syncLabels = labels;
    }

    /**
     * Null or empty lists are accepted here and rejected later by startSynchronization through
     * onError. An IP may appear in both lists; pairs of identical IPs are skipped during copying.
     */
    public void setIPs(List<String> sourceIps, List<String> destinationIps) {
        this.sourceIps = sourceIps;
        this.destinationIps = destinationIps;
    }

    /**
     * Null is allowed, because each report method checks before posting. With no callback,
     * progress and completion are dropped, while errors still reach customLogger through
     * reportError.
     */
    public void setProgressCallback(SyncProgressCallback callback) {
        this.progressCallback = callback;
    }

    /**
     * Returns as soon as the task is submitted; all database and network work happens on the pool
     * thread. Input is checked in two stages: IP lists first, then at least one option, and either
     * failure sends onError with an empty ip and starts nothing.
     */
    public void startSynchronization() {
        // Checks for null before isEmpty, so a missing list is reported instead of throwing a
        // NullPointerException.
        if (sourceIps == null || destinationIps == null || sourceIps.isEmpty() || destinationIps.isEmpty()) {
            reportError("", ResourceBundle.getBundle("load/file/Bundle")
                    .getString("No hay IPs de origen o destino seleccionadas"));
            return;
        }

        // Verificar que hay al menos una opción seleccionada - usar variables de clase
        boolean anyOptionSelected = syncBarcodeFormat || syncAdvertising || syncSetup || syncLabels;
        if (!anyOptionSelected) {
            reportError("", ResourceBundle.getBundle("load/file/Bundle")
                    .getString("No hay opciones de sincronización seleccionadas"));
            return;
        }

        // The returned future is discarded. The lambda catches Exception at its outer level, so
        // failures surface through onError and the JDK logger rather than through the future.
        CompletableFuture.runAsync(() -> {
            try {
                // Calcular total de operaciones considerando las opciones seleccionadas
                int selectedOptions = 0;
                // Counts the enabled options again inside the task, because the flags are read
                // here at run time rather than copied when the task is submitted.
                if (syncBarcodeFormat)
                    selectedOptions++;
                if (syncAdvertising)
                    selectedOptions++;
                if (syncSetup)
                    selectedOptions++;
                if (syncLabels)
                    selectedOptions++;

                // For example, 2 sources, 3 destinations and barcode plus labels selected give 2 ×
                // 3 × 2 = 12.
                int totalTasks = sourceIps.size() * destinationIps.size() * selectedOptions;
                int completedTasks = 0;
                boolean hasErrors = false;
                StringBuilder errorDetails = new StringBuilder();
                // A destination enters this set once any source finishes all selected steps for
                // it, and is never removed. One good pair is enough for the destination to receive
                // SET_ALL_VALUES, even if other sources failed on it.
                Set<String> successfulDestinationIps = new HashSet<>(); // SOLO las que se conectaron exitosamente
                Set<String> failedSourceIps = new HashSet<>();
                Set<String> failedDestinationIps = new HashSet<>();

                // Lista para el resumen final
                List<String> executionSummary = new ArrayList<>();

                // Sends a 0-of-total progress event first, so the callback can size its progress
                // display before any probe runs.
                reportProgress(ResourceBundle.getBundle("load/file/Bundle")
                        .getString("Iniciando sincronización..."), 0, totalTasks);

                // 1. Validar todas las conexiones de origen
                Set<String> validatedSourceIps = new HashSet<>();
                // Phase one probes the sources one after another. Each unreachable host can take
                // several seconds because of the connect and login timeouts in the URL. A failed
                // source is recorded and left out of phase two, but the loop goes on so that every
                // failure is reported.
                for (String sourceIp : sourceIps) {
                    if (!testConnection(sourceIp)) {
                        hasErrors = true;
                        failedSourceIps.add(sourceIp);
                        reportError(sourceIp, ResourceBundle.getBundle("load/file/Bundle")
                                .getString("No se pudo conectar a la IP de origen"));
                        errorDetails.append(ResourceBundle.getBundle("load/file/Bundle")
                                .getString("- Error conectando a origen ")).append(sourceIp).append("\n");
                        executionSummary.add(ResourceBundle.getBundle("load/file/Bundle")
                                .getString("ORIGEN ") + sourceIp + " " +
                                ResourceBundle.getBundle("load/file/Bundle")
                                        .getString("Error de conexión: "));
                    } else {
                        // A HashSet removes duplicate IPs, and phase two visits the sources in
                        // hash order, not in the order of the original list.
                        validatedSourceIps.add(sourceIp);
                        executionSummary.add(ResourceBundle.getBundle("load/file/Bundle")
                                .getString("ORIGEN ") + sourceIp + ": Conexión exitosa");
                    }
                }

                // 2. Validar todas las conexiones de destino
                Set<String> validatedDestinationIps = new HashSet<>();
                for (String destinationIp : destinationIps) {
                    // The destination probe runs after all source probes, using the same rules.
                    // Failing destinations are left out of every pair.
                    if (!testConnection(destinationIp)) {
                        hasErrors = true;
                        failedDestinationIps.add(destinationIp);
                        reportError(destinationIp, ResourceBundle.getBundle("load/file/Bundle")
                                .getString("No se pudo conectar a la IP de destino"));
                        errorDetails.append(ResourceBundle.getBundle("load/file/Bundle")
                                .getString("- Error conectando a destino ")).append(destinationIp).append("\n");
                        executionSummary.add(ResourceBundle.getBundle("load/file/Bundle")
                                .getString("DESTINO ") + destinationIp + " " +
                                ResourceBundle.getBundle("load/file/Bundle")
                                        .getString("Error de conexión: "));
                    } else {
                        validatedDestinationIps.add(destinationIp);
                        executionSummary.add(ResourceBundle.getBundle("load/file/Bundle")
                                .getString("DESTINO ") + destinationIp + ": Conexión exitosa");
                    }
                }

                // Verificar si hay IPs válidas para continuar
                if (validatedSourceIps.isEmpty()) {
                    // With no reachable source nothing is copied and no UDP command is sent. The
                    // summary lists the probe result for every IP.
                    String summary = "No hay IPs de origen disponibles para sincronizar.\n\nResumen:\n" +
                            String.join("\n", executionSummary);
                    reportComplete(false, summary);
                    return;
                }

                // Checked after the source case, so when both sides fail the message names the
                // sources.
                if (validatedDestinationIps.isEmpty()) {
                    String summary = "No hay IPs de destino disponibles para sincronizar.\n\nResumen:\n" +
                            String.join("\n", executionSummary);
                    reportComplete(false, summary);
                    return;
                }

                // 3. Proceder con la sincronización
                System.out.println("Todas las conexiones validadas. Iniciando sincronización...");

                // Procesar SOLO las IPs que pasaron la validación
                try {
                    // Phase two opens one connection per validated source and reuses it for all of
                    // that source's destinations. Each destination gets a new connection per
                    // source. For example, 2 sources and 3 destinations open 2 + 6 connections,
                    // besides the 5 probe connections.
                    for (String sourceIp : validatedSourceIps) {
                        Connection sourceConnection = null;
                        try {
                            // openConnection returns null instead of throwing. A source that
                            // passed its probe can still fail here; it is then recorded and its
                            // destinations are skipped.
                            sourceConnection = openConnection(sourceIp);
                            if (sourceConnection == null) {
                                hasErrors = true;
                                failedSourceIps.add(sourceIp);
                                reportError(sourceIp, ResourceBundle.getBundle("load/file/Bundle")
                                        .getString("No se pudo conectar a la IP de origen"));
                                errorDetails.append(ResourceBundle.getBundle("load/file/Bundle")
                                        .getString("- Error conectando a origen ")).append(sourceIp).append("\n");
                                executionSummary.add(ResourceBundle.getBundle("load/file/Bundle")
                                        .getString("ORIGEN ") + sourceIp + ": Error de conexión en sincronización");
                                continue;
                            }

                            // Destinations are visited in hash order. Each pair runs all selected
                            // steps before the next destination starts.
                            for (String destinationIp : validatedDestinationIps) {
                                // Matching IPs mean the same database, because port and database
                                // name are fixed in the URL. Copying there would run each
                                // destination DELETE on the very tables the generator query then
                                // reads.
                                if (sourceIp.equals(destinationIp))
                                    continue;

                                Connection destinationConnection = null;
                                try {
                                    // Each pair opens its own destination connection, closed in
                                    // the finally block below whatever the outcome.
                                    destinationConnection = openConnection(destinationIp);
                                    if (destinationConnection == null) {
                                        hasErrors = true;
                                        failedDestinationIps.add(destinationIp);
                                        reportError(destinationIp, ResourceBundle.getBundle("load/file/Bundle")
                                                .getString("No se pudo conectar a la IP de destino"));
                                        errorDetails.append(ResourceBundle.getBundle("load/file/Bundle")
                                                .getString("- Error conectando a destino ")).append(destinationIp)
                                                .append("\n");
                                        executionSummary.add(destinationIp + ResourceBundle
                                                .getBundle("load/file/Bundle")
                                                .getString("- Error conectando a destino "));
                                        continue;
                                    }

                                    // A SQLException from any step ends the remaining steps for
                                    // this pair, and the destination is not marked successful.
                                    // Under the JDBC default of auto-commit, each DELETE and each
                                    // generated statement commits on its own. A failure partway
                                    // through therefore leaves the destination table with only the
                                    // rows inserted before it.
                                    try {
                                        // SINCRONIZACIÓN SELECTIVA basada en opciones
                                        // 1. Sincronizar barcode_format (si está seleccionado)
                                        if (syncBarcodeFormat) {
                                            // Raised before the step's work, so the progress
                                            // message names the step that is starting.
                                            completedTasks++;
                                            reportProgress(ResourceBundle.getBundle("load/file/Bundle")
                                                    .getString("Sincronizando barcode_format: ") + sourceIp + " -> "
                                                    + destinationIp,
                                                    completedTasks, totalTasks);

                                            // Barcode formats are replaced wholesale: every
                                            // destination row is deleted before the source rows
                                            // are inserted. Rows that exist only on the
                                            // destination are lost.
                                            try (Statement stmt = destinationConnection.createStatement()) {
                                                stmt.executeUpdate("DELETE FROM public.barcode_format;");
                                            }

                                            // The source builds one complete INSERT text per row.
                                            // QUOTE_LITERAL quotes text and doubles embedded
                                            // quotes, so a value O'X becomes 'O''X'. COALESCE
                                            // turns a NULL column into the word NULL, because a
                                            // NULL part would make the whole concatenated
                                            // statement NULL. The cantidad columns are cast rather
                                            // than quoted, and the timestamps are sent as quoted
                                            // text.
                                            String barcodeQuery = "SELECT 'INSERT INTO public.barcode_format (' || "
                                                    + "'barcodetype, producttype, isactive, created, createdby, updated, updatedby, ' || "
                                                    + "'field_a, cantidad_a, value_a, field_b, cantidad_b, value_b, ' || "
                                                    + "'field_c, cantidad_c, value_c, field_d, cantidad_d, value_d' || "
                                                    + "') VALUES (' || "
                                                    + "COALESCE(QUOTE_LITERAL(bf.barcodetype), 'NULL') || ', ' || "
                                                    + "COALESCE(QUOTE_LITERAL(bf.producttype), 'NULL') || ', ' || "
                                                    + "COALESCE(QUOTE_LITERAL(bf.isactive), 'NULL') || ', ' || "
                                                    + "COALESCE(QUOTE_LITERAL(bf.created::text), 'NULL') || ', ' || "
                                                    + "COALESCE(QUOTE_LITERAL(bf.createdby), 'NULL') || ', ' || "
                                                    + "COALESCE(QUOTE_LITERAL(bf.updated::text), 'NULL') || ', ' || "
                                                    + "COALESCE(QUOTE_LITERAL(bf.updatedby), 'NULL') || ', ' || "
                                                    + "COALESCE(QUOTE_LITERAL(bf.field_a), 'NULL') || ', ' || "
                                                    + "COALESCE(CAST(bf.cantidad_a AS TEXT), 'NULL') || ', ' || "
                                                    + "COALESCE(QUOTE_LITERAL(bf.value_a), 'NULL') || ', ' || "
                                                    + "COALESCE(QUOTE_LITERAL(bf.field_b), 'NULL') || ', ' || "
                                                    + "COALESCE(CAST(bf.cantidad_b AS TEXT), 'NULL') || ', ' || "
                                                    + "COALESCE(QUOTE_LITERAL(bf.value_b), 'NULL') || ', ' || "
                                                    + "COALESCE(QUOTE_LITERAL(bf.field_c), 'NULL') || ', ' || "
                                                    + "COALESCE(CAST(bf.cantidad_c AS TEXT), 'NULL') || ', ' || "
                                                    + "COALESCE(QUOTE_LITERAL(bf.value_c), 'NULL') || ', ' || "
                                                    + "COALESCE(QUOTE_LITERAL(bf.field_d), 'NULL') || ', ' || "
                                                    + "COALESCE(CAST(bf.cantidad_d AS TEXT), 'NULL') || ', ' || "
                                                    + "COALESCE(QUOTE_LITERAL(bf.value_d), 'NULL') || ');' "
                                                    + "FROM public.barcode_format bf;";

                                            // Stops at the first failing INSERT by throwing, which
                                            // ends this pair through the SQLException catch.
                                            copyQueryResults(sourceConnection, destinationConnection, barcodeQuery);

                                            // Written only after every barcode row has been
                                            // inserted.
                                            customLogger.writeLog(MainApp.INFO, destinationIp,
                                                    ResourceBundle.getBundle("load/file/Bundle")
                                                            .getString("Sincronizado barcode_format desde ")
                                                            + sourceIp);
                                        }

                                        // 2. Sincronizar advertising (si está seleccionado)
                                        if (syncAdvertising) {
                                            // Advertising runs in three parts: upsert the
                                            // referenced images, clear the advertising table, then
                                            // insert the advertising rows. The images come first
                                            // so that they already exist when the advertising rows
                                            // naming them are inserted.
                                            completedTasks++;
                                            reportProgress(ResourceBundle.getBundle("load/file/Bundle")
                                                    .getString("Sincronizando advertising: ") + sourceIp + " -> "
                                                    + destinationIp,
                                                    completedTasks, totalTasks);

                                            // Generates one PL/pgSQL DO block per image. The block
                                            // tries the INSERT and, on unique_violation, updates
                                            // the existing row with the same image_id. Binary data
                                            // travels as quoted hex text and is decoded on the
                                            // destination. Only images flagged isadvertisingimage
                                            // = 'Y' and referenced by a source advertising row are
                                            // sent, and destination images are never deleted.
                                            String imageQuery = "SELECT 'DO $upsert_image$ " +
                                                    "BEGIN " +
                                                    "    INSERT INTO public.image (' || " +
                                                    "'image_id, isactive, created, createdby, updated, updatedby, \"name\", imageurl, binarydata, ' || "
                                                    +
                                                    "'width, height, isproducticon, isproductimage, issupplierimage, isrsiimage, mimetype, ' || "
                                                    +
                                                    "'isadvertisingimage, iscompanyimage, ispreserveimage' || " +
                                                    "') VALUES (' || " +
                                                    "COALESCE(QUOTE_LITERAL(i.image_id), 'NULL') || ', ' || " +
                                                    "COALESCE(QUOTE_LITERAL(i.isactive), 'NULL') || ', ' || " +
                                                    "COALESCE(QUOTE_LITERAL(i.created::text), 'NULL') || ', ' || " +
                                                    "COALESCE(QUOTE_LITERAL(i.createdby), 'NULL') || ', ' || " +
                                                    "COALESCE(QUOTE_LITERAL(i.updated::text), 'NULL') || ', ' || " +
                                                    "COALESCE(QUOTE_LITERAL(i.updatedby), 'NULL') || ', ' || " +
                                                    "COALESCE(QUOTE_LITERAL(i.\"name\"), 'NULL') || ', ' || " +
                                                    "COALESCE(QUOTE_LITERAL(i.imageurl), 'NULL') || ', ' || " +
                                                    "CASE " +
                                                    "    WHEN i.binarydata IS NULL THEN 'NULL' " +
                                                    "    ELSE 'decode(' || QUOTE_LITERAL(encode(i.binarydata, 'hex')) || ', ''hex'')' "
                                                    +
                                                    "END || ', ' || " +
                                                    "COALESCE(CAST(i.width AS TEXT), 'NULL') || ', ' || " +
                                                    "COALESCE(CAST(i.height AS TEXT), 'NULL') || ', ' || " +
                                                    "COALESCE(QUOTE_LITERAL(i.isproducticon), 'NULL') || ', ' || " +
                                                    "COALESCE(QUOTE_LITERAL(i.isproductimage), 'NULL') || ', ' || " +
                                                    "COALESCE(QUOTE_LITERAL(i.issupplierimage), 'NULL') || ', ' || " +
                                                    "COALESCE(QUOTE_LITERAL(i.isrsiimage), 'NULL') || ', ' || " +
                                                    "COALESCE(QUOTE_LITERAL(i.mimetype), 'NULL') || ', ' || " +
                                                    "COALESCE(QUOTE_LITERAL(i.isadvertisingimage), 'NULL') || ', ' || " +
                                                    "COALESCE(QUOTE_LITERAL(i.iscompanyimage), 'NULL') || ', ' || " +
                                                    "COALESCE(QUOTE_LITERAL(i.ispreserveimage), 'NULL') || '); " +
                                                    "EXCEPTION " +
                                                    "    WHEN unique_violation THEN " +
                                                    "        UPDATE public.image SET ' || " +
                                                    "'isactive = ' || COALESCE(QUOTE_LITERAL(i.isactive), 'NULL') || ', ' || "
                                                    +
                                                    "'updated = ' || COALESCE(QUOTE_LITERAL(i.updated::text), 'NULL') || ', ' || "
                                                    +
                                                    "'updatedby = ' || COALESCE(QUOTE_LITERAL(i.updatedby), 'NULL') || ', ' || "
                                                    +
                                                    "'\"name\" = ' || COALESCE(QUOTE_LITERAL(i.\"name\"), 'NULL') || ', ' || "
                                                    +
                                                    "'imageurl = ' || COALESCE(QUOTE_LITERAL(i.imageurl), 'NULL') || ', ' || "
                                                    +
                                                    "'binarydata = ' || " +
                                                    "CASE " +
                                                    "    WHEN i.binarydata IS NULL THEN 'NULL' " +
                                                    "    ELSE 'decode(' || QUOTE_LITERAL(encode(i.binarydata, 'hex')) || ', ''hex'')' "
                                                    +
                                                    "END || ', ' || " +
                                                    "'width = ' || COALESCE(CAST(i.width AS TEXT), 'NULL') || ', ' || " +
                                                    "'height = ' || COALESCE(CAST(i.height AS TEXT), 'NULL') || ', ' || " +
                                                    "'isproducticon = ' || COALESCE(QUOTE_LITERAL(i.isproducticon), 'NULL') || ', ' || "
                                                    +
                                                    "'isproductimage = ' || COALESCE(QUOTE_LITERAL(i.isproductimage), 'NULL') || ', ' || "
                                                    +
                                                    "'issupplierimage = ' || COALESCE(QUOTE_LITERAL(i.issupplierimage), 'NULL') || ', ' || "
                                                    +
                                                    "'isrsiimage = ' || COALESCE(QUOTE_LITERAL(i.isrsiimage), 'NULL') || ', ' || "
                                                    +
                                                    "'mimetype = ' || COALESCE(QUOTE_LITERAL(i.mimetype), 'NULL') || ', ' || "
                                                    +
                                                    "'isadvertisingimage = ' || COALESCE(QUOTE_LITERAL(i.isadvertisingimage), 'NULL') || ', ' || "
                                                    +
                                                    "'iscompanyimage = ' || COALESCE(QUOTE_LITERAL(i.iscompanyimage), 'NULL') || ', ' || "
                                                    +
                                                    "'ispreserveimage = ' || COALESCE(QUOTE_LITERAL(i.ispreserveimage), 'NULL') || ' " +
                                                    "WHERE image_id = ' || COALESCE(QUOTE_LITERAL(i.image_id), 'NULL') || '; "
                                                    +
                                                    "END $upsert_image$;' " +
                                                    "FROM public.image i " +
                                                    "WHERE i.isadvertisingimage = 'Y' " +
                                                    "AND i.image_id IN (SELECT image_id FROM public.advertising WHERE image_id IS NOT NULL);";

                                            try {
                                                // The tolerant copy skips single blocks that fail.
                                                // This try also catches failures of the source query
                                                // itself, so even then the step goes on to replace
                                                // the advertising rows.
                                                copyQueryResultsTolerant(sourceConnection, destinationConnection,
                                                        imageQuery);
                                            } catch (SQLException e) {
                                                reportError(sourceIp, "Error de query imágenes: " + e.getMessage()
                                                        + imageQuery);
                                            }

                                            // This delete runs after the image upserts and before
                                            // the inserts. A failure here throws and ends the pair
                                            // with the advertising table unchanged.
                                            try (Statement stmt = destinationConnection.createStatement()) {
                                                stmt.executeUpdate("DELETE FROM public.advertising;");
                                            }

                                            // Same generator pattern as barcode_format, with every
                                            // column quoted, including image_id and profile_id.
                                            String advertisingQuery = "SELECT 'INSERT INTO public.advertising (' || "
                                                    + "'advertising_id, isactive, created, createdby, updated, updatedby, \"name\", advertising, ' || "
                                                    + "'isproductmsgonly, isdefault, ismedia, media_url, image_id, profile_id' || "
                                                    + "') VALUES (' || "
                                                    + "COALESCE(QUOTE_LITERAL(a.advertising_id), 'NULL') || ', ' || "
                                                    + "COALESCE(QUOTE_LITERAL(a.isactive), 'NULL') || ', ' || "
                                                    + "COALESCE(QUOTE_LITERAL(a.created::text), 'NULL') || ', ' || "
                                                    + "COALESCE(QUOTE_LITERAL(a.createdby), 'NULL') || ', ' || "
                                                    + "COALESCE(QUOTE_LITERAL(a.updated::text), 'NULL') || ', ' || "
                                                    + "COALESCE(QUOTE_LITERAL(a.updatedby), 'NULL') || ', ' || "
                                                    + "COALESCE(QUOTE_LITERAL(a.\"name\"), 'NULL') || ', ' || "
                                                    + "COALESCE(QUOTE_LITERAL(a.advertising), 'NULL') || ', ' || "
                                                    + "COALESCE(QUOTE_LITERAL(a.isproductmsgonly), 'NULL') || ', ' || "
                                                    + "COALESCE(QUOTE_LITERAL(a.isdefault), 'NULL') || ', ' || "
                                                    + "COALESCE(QUOTE_LITERAL(a.ismedia), 'NULL') || ', ' || "
                                                    + "COALESCE(QUOTE_LITERAL(a.media_url), 'NULL') || ', ' || "
                                                    + "COALESCE(QUOTE_LITERAL(a.image_id), 'NULL') || ', ' || "
                                                    + "COALESCE(QUOTE_LITERAL(a.profile_id), 'NULL') || ');' "
                                                    + "FROM public.advertising a;";

                                            // The table was emptied just above, so plain INSERTs
                                            // cannot collide with existing rows unless the source
                                            // rows repeat a key.
                                            copyQueryResults(sourceConnection, destinationConnection,
                                                    advertisingQuery);

                                            customLogger.writeLog(MainApp.INFO, destinationIp,
                                                    ResourceBundle.getBundle("load/file/Bundle")
                                                            .getString("Sincronizado advertising desde ")
                                                            + sourceIp);
                                        }

                                        // 3. Sincronizar setup (si está seleccionado)
                                        if (syncSetup) {
                                            // Setup first upserts one image and then updates the
                                            // listed setup rows. No setup rows are deleted or
                                            // inserted.
                                            completedTasks++;
                                            reportProgress(ResourceBundle.getBundle("load/file/Bundle")
                                                    .getString("Sincronizando setup: ") + sourceIp + " -> "
                                                    + destinationIp,
                                                    completedTasks, totalTasks);

                                            // Same upsert block as the advertising images, but
                                            // limited to the single source row whose image_id is
                                            // '@'. If no such row exists, nothing is sent.
                                            String imageQueryAT = "SELECT 'DO $upsert_image_at$ " +
                                                    "BEGIN " +
                                                    "    INSERT INTO public.image (' || " +
                                                    "'image_id, isactive, created, createdby, updated, updatedby, \"name\", imageurl, binarydata, ' || "
                                                    +
                                                    "'width, height, isproducticon, isproductimage, issupplierimage, isrsiimage, mimetype, ' || "
                                                    +
                                                    "'isadvertisingimage, iscompanyimage, ispreserveimage' || " +
                                                    "') VALUES (' || " +
                                                    "COALESCE(QUOTE_LITERAL(i.image_id), 'NULL') || ', ' || " +
                                                    "COALESCE(QUOTE_LITERAL(i.isactive), 'NULL') || ', ' || " +
                                                    "COALESCE(QUOTE_LITERAL(i.created::text), 'NULL') || ', ' || " +
                                                    "COALESCE(QUOTE_LITERAL(i.createdby), 'NULL') || ', ' || " +
                                                    "COALESCE(QUOTE_LITERAL(i.updated::text), 'NULL') || ', ' || " +
                                                    "COALESCE(QUOTE_LITERAL(i.updatedby), 'NULL') || ', ' || " +
                                                    "COALESCE(QUOTE_LITERAL(i.\"name\"), 'NULL') || ', ' || " +
                                                    "COALESCE(QUOTE_LITERAL(i.imageurl), 'NULL') || ', ' || " +
                                                    "CASE " +
                                                    "    WHEN i.binarydata IS NULL THEN 'NULL' " +
                                                    "    ELSE 'decode(' || QUOTE_LITERAL(encode(i.binarydata, 'hex')) || ', ''hex'')' "
                                                    +
                                                    "END || ', ' || " +
                                                    "COALESCE(CAST(i.width AS TEXT), 'NULL') || ', ' || " +
                                                    "COALESCE(CAST(i.height AS TEXT), 'NULL') || ', ' || " +
                                                    "COALESCE(QUOTE_LITERAL(i.isproducticon), 'NULL') || ', ' || " +
                                                    "COALESCE(QUOTE_LITERAL(i.isproductimage), 'NULL') || ', ' || " +
                                                    "COALESCE(QUOTE_LITERAL(i.issupplierimage), 'NULL') || ', ' || " +
                                                    "COALESCE(QUOTE_LITERAL(i.isrsiimage), 'NULL') || ', ' || " +
                                                    "COALESCE(QUOTE_LITERAL(i.mimetype), 'NULL') || ', ' || " +
                                                    "COALESCE(QUOTE_LITERAL(i.isadvertisingimage), 'NULL') || ', ' || " +
                                                    "COALESCE(QUOTE_LITERAL(i.iscompanyimage), 'NULL') || ', ' || " +
                                                    "COALESCE(QUOTE_LITERAL(i.ispreserveimage), 'NULL') || '); " +
                                                    "EXCEPTION " +
                                                    "    WHEN unique_violation THEN " +
                                                    "        UPDATE public.image SET ' || " +
                                                    "'isactive = ' || COALESCE(QUOTE_LITERAL(i.isactive), 'NULL') || ', ' || "
                                                    +
                                                    "'updated = ' || COALESCE(QUOTE_LITERAL(i.updated::text), 'NULL') || ', ' || "
                                                    +
                                                    "'updatedby = ' || COALESCE(QUOTE_LITERAL(i.updatedby), 'NULL') || ', ' || "
                                                    +
                                                    "'\"name\" = ' || COALESCE(QUOTE_LITERAL(i.\"name\"), 'NULL') || ', ' || "
                                                    +
                                                    "'imageurl = ' || COALESCE(QUOTE_LITERAL(i.imageurl), 'NULL') || ', ' || "
                                                    +
                                                    "'binarydata = ' || " +
                                                    "CASE " +
                                                    "    WHEN i.binarydata IS NULL THEN 'NULL' " +
                                                    "    ELSE 'decode(' || QUOTE_LITERAL(encode(i.binarydata, 'hex')) || ', ''hex'')' "
                                                    +
                                                    "END || ', ' || " +
                                                    "'width = ' || COALESCE(CAST(i.width AS TEXT), 'NULL') || ', ' || " +
                                                    "'height = ' || COALESCE(CAST(i.height AS TEXT), 'NULL') || ', ' || " +
                                                    "'isproducticon = ' || COALESCE(QUOTE_LITERAL(i.isproducticon), 'NULL') || ', ' || "
                                                    +
                                                    "'isproductimage = ' || COALESCE(QUOTE_LITERAL(i.isproductimage), 'NULL') || ', ' || "
                                                    +
                                                    "'issupplierimage = ' || COALESCE(QUOTE_LITERAL(i.issupplierimage), 'NULL') || ', ' || "
                                                    +
                                                    "'isrsiimage = ' || COALESCE(QUOTE_LITERAL(i.isrsiimage), 'NULL') || ', ' || "
                                                    +
                                                    "'mimetype = ' || COALESCE(QUOTE_LITERAL(i.mimetype), 'NULL') || ', ' || "
                                                    +
                                                    "'isadvertisingimage = ' || COALESCE(QUOTE_LITERAL(i.isadvertisingimage), 'NULL') || ', ' || "
                                                    +
                                                    "'iscompanyimage = ' || COALESCE(QUOTE_LITERAL(i.iscompanyimage), 'NULL') || ', ' || "
                                                    +
                                                    "'ispreserveimage = ' || COALESCE(QUOTE_LITERAL(i.ispreserveimage), 'NULL') || ' " +
                                                    "WHERE image_id = ' || COALESCE(QUOTE_LITERAL(i.image_id), 'NULL') || '; "
                                                    +
                                                    "END $upsert_image_at$;' " +
                                                    "FROM public.image i " +
                                                    "WHERE i.image_id = '@';";

                                            // Unlike the advertising step there is no catch around
                                            // this call. A failing source query throws and ends
                                            // the pair, while a failing block is only logged.
                                            copyQueryResultsTolerant(sourceConnection, destinationConnection,
                                                    imageQueryAT);

                                            // Produces one UPDATE per listed setup id found on the
                                            // source, thirteen ids in all, matched on id. An id
                                            // missing on the source produces no statement. An id
                                            // missing on the destination updates zero rows without
                                            // an error, so setup rows are never created here.
                                            String setupQuery = "WITH data_to_update AS (" +
                                                    "     SELECT * from public.setup  where id = 'currency'" +
                                                    "     UNION ALL SELECT * from public.setup  where id = 'generico'" +
                                                    "     UNION ALL SELECT * from public.setup  where id = 'rewind'" +
                                                    "     UNION ALL SELECT * from public.setup  where id = 'sepmiles'" +
                                                    "     UNION ALL SELECT * from public.setup  where id = 'sepdecimales'"
                                                    +
                                                    "     UNION ALL SELECT * from public.setup  where id = '1000'" +
                                                    "     UNION ALL SELECT * from public.setup  where id = 'preciosmanuales'"
                                                    +
                                                    "     UNION ALL SELECT * from public.setup  where id = 'descuento'" +
                                                    "     UNION ALL SELECT * from public.setup  where id = 'companyphone'"
                                                    +
                                                    "     UNION ALL SELECT * from public.setup  where id = 'companyaddress'"
                                                    +
                                                    "     UNION ALL SELECT * from public.setup  where id = 'companyname'"
                                                    +
                                                    "     UNION ALL SELECT * from public.setup  where id = 'saveinvoice'" +
                                                    "     UNION ALL SELECT * from public.setup  where id = 'tiempomarquesina' ) "
                                                    +
                                                    "SELECT 'UPDATE public.setup SET ' || " +
                                                    "'param = ' || COALESCE(QUOTE_LITERAL(d.param), 'NULL') || ', ' || "
                                                    +
                                                    "'value_int = ' || COALESCE(CAST(d.value_int AS TEXT), 'NULL') || ', ' || "
                                                    +
                                                    "'value_string = ' || COALESCE(QUOTE_LITERAL(d.value_string), 'NULL') || ', ' || "
                                                    +
                                                    "'value_double = ' || COALESCE(CAST(d.value_double AS TEXT), 'NULL') || ', ' || "
                                                    +
                                                    "'comentarios = ' || COALESCE(QUOTE_LITERAL(d.comentarios), 'NULL') || ' " +
                                                    "WHERE id = ' || QUOTE_LITERAL(d.id) || ';' " +
                                                    "FROM data_to_update d";

                                            // Stops at the first failing UPDATE; the updates
                                            // before it stay committed.
                                            copyQueryResults(sourceConnection, destinationConnection, setupQuery);

                                            customLogger.writeLog(MainApp.INFO, destinationIp,
                                                    ResourceBundle.getBundle("load/file/Bundle")
                                                            .getString("Sincronizado setup desde ") + sourceIp);
                                        }

                                        // 4. Sincronizar labels (si está seleccionado)
                                        if (syncLabels) {
                                            // Labels replace both tables: delete both, then insert
                                            // label formats, then labels.
                                            completedTasks++;
                                            reportProgress(ResourceBundle.getBundle("load/file/Bundle")
                                                    .getString("Sincronizando labels: ") + sourceIp + " -> "
                                                    + destinationIp,
                                                    completedTasks, totalTasks);

                                            // labels is emptied before label_format, and the
                                            // inserts below run in the opposite order.
                                            try (Statement stmt = destinationConnection.createStatement()) {
                                                stmt.executeUpdate("DELETE FROM public.labels;");
                                                stmt.executeUpdate("DELETE FROM public.label_format;");
                                            } catch (SQLException e) {
                                                reportError(sourceIp, "Error de conexión: " + e.getMessage());
                                                // Tables not cleared get no inserts; the pair fails.
                                                throw e;
                                            }

                                            // Copies every label format row. The name, template
                                            // and type columns are double-quoted in the column
                                            // list, and every value is sent as a quoted literal.
                                            String labelFormatQuery = "SELECT 'INSERT INTO public.label_format (' || "
                                                    + "'label_format_id, isactive, created, createdby, updated, updatedby, \"name\", \"template\", \"type\"' || "
                                                    + "') VALUES (' || "
                                                    + "COALESCE(QUOTE_LITERAL(lf.label_format_id), 'NULL') || ', ' || "
                                                    + "COALESCE(QUOTE_LITERAL(lf.isactive), 'NULL') || ', ' || "
                                                    + "COALESCE(QUOTE_LITERAL(lf.created::text), 'NULL') || ', ' || "
                                                    + "COALESCE(QUOTE_LITERAL(lf.createdby), 'NULL') || ', ' || "
                                                    + "COALESCE(QUOTE_LITERAL(lf.updated::text), 'NULL') || ', ' || "
                                                    + "COALESCE(QUOTE_LITERAL(lf.updatedby), 'NULL') || ', ' || "
                                                    + "COALESCE(QUOTE_LITERAL(lf.\"name\"), 'NULL') || ', ' || "
                                                    + "COALESCE(QUOTE_LITERAL(lf.\"template\"), 'NULL') || ', ' || "
                                                    + "COALESCE(QUOTE_LITERAL(lf.\"type\"), 'NULL') || ');' "
                                                    + "FROM public.label_format lf;";

                                            // Label formats go in before labels, the reverse of
                                            // the delete order above.
                                            copyQueryResults(sourceConnection, destinationConnection, labelFormatQuery);

                                            String labelsQuery = "SELECT 'INSERT INTO public.labels (' || "
                                                    + "'labels_id, isactive, created, createdby, updated, updatedby, ' || "
                                                    +
                                                    "'label_format_w_di, label_format_w_pp, label_format_u_di, label_format_u_pp, ' || "
                                                    + "'label_format_w_co, label_format_w_es' || "
                                                    + "') VALUES (' || "
                                                    + "COALESCE(QUOTE_LITERAL(l.labels_id), 'NULL') || ', ' || "
                                                    + "COALESCE(QUOTE_LITERAL(l.isactive), 'NULL') || ', ' || "
                                                    + "COALESCE(QUOTE_LITERAL(l.created::text), 'NULL') || ', ' || "
                                                    + "COALESCE(QUOTE_LITERAL(l.createdby), 'NULL') || ', ' || "
                                                    + "COALESCE(QUOTE_LITERAL(l.updated::text), 'NULL') || ', ' || "
                                                    + "COALESCE(QUOTE_LITERAL(l.updatedby), 'NULL') || ', ' || "
                                                    + "COALESCE(QUOTE_LITERAL(l.label_format_w_di), 'NULL') || ', ' || "
                                                    + "COALESCE(QUOTE_LITERAL(l.label_format_w_pp), 'NULL') || ', ' || "
                                                    + "COALESCE(QUOTE_LITERAL(l.label_format_u_di), 'NULL') || ', ' || "
                                                    + "COALESCE(QUOTE_LITERAL(l.label_format_u_pp), 'NULL') || ', ' || "
                                                    + "COALESCE(QUOTE_LITERAL(l.label_format_w_co), 'NULL') || ', ' || "
                                                    + "COALESCE(QUOTE_LITERAL(l.label_format_w_es), 'NULL') || ');' "
                                                    + "FROM public.labels l;";

                                            // A failure here leaves label_format filled and labels
                                            // only partly filled.
                                            copyQueryResults(sourceConnection, destinationConnection, labelsQuery);

                                            customLogger.writeLog(MainApp.INFO, destinationIp,
                                                    ResourceBundle.getBundle("load/file/Bundle")
                                                            .getString("Sincronizado labels desde ") + sourceIp);
                                        }

                                        // SOLO agregar a IPs exitosas si se conectaron correctamente
                                        successfulDestinationIps.add(destinationIp);

                                        // Reached only when every selected step for this pair
                                        // finished without a SQLException escaping it. Image
                                        // statements skipped by the tolerant copy do not prevent
                                        // success.
                                        String successMessage = ResourceBundle.getBundle("load/file/Bundle")
                                                .getString("Sincronización completada");
                                        // sourceIp and destinationIp are effectively final loop
                                        // variables, so the lambda captures this pair's values,
                                        // not later ones.
                                        if (progressCallback != null) {
                                            SwingUtilities.invokeLater(() -> progressCallback.onSuccess(
                                                    sourceIp + " -> " + destinationIp,
                                                    successMessage));
                                        }
                                        // The operator log records the pair as "source ->
                                        // destination", the same key used in reportError for this
                                        // pair's failures.
                                        customLogger.writeLog(MainApp.INFO, sourceIp + " -> " + destinationIp,
                                                successMessage);

                                    } catch (SQLException e) {
                                        // A SQL failure inside a pair marks the run as having
                                        // errors but does not add the destination to
                                        // failedDestinationIps. The destination is marked
                                        // successful only if another source completes it.
                                        hasErrors = true;
                                        String errorMsg = ResourceBundle.getBundle("load/file/Bundle")
                                                .getString("Error durante sincronización: ") + e.getMessage();
                                        reportError(sourceIp + " -> " + destinationIp, errorMsg);
                                        errorDetails.append(ResourceBundle.getBundle("load/file/Bundle")
                                                .getString("- Error sincronizando "))
                                                .append(sourceIp).append(" -> ")
                                                .append(destinationIp)
                                                .append(": ").append(e.getMessage()).append("\n");

                                        // Adds the driver's message to the summary so the final
                                        // report shows which statement class failed for this
                                        // destination.
                                        executionSummary.add(" " + destinationIp + ": Error SQL - " + e.getMessage());
                                    }

                                    // The CustomLogger is flushed after every destination
                                    // pair, whether it succeeded or failed.
                                    customLogger.flushLogs();

                                } catch (Exception e) {
                                    // Catches anything else this pair throws, such as a
                                    // RuntimeException. It marks the destination failed and moves
                                    // on to the next destination of the same source.
                                    hasErrors = true;
                                    failedDestinationIps.add(destinationIp);
                                    reportError(destinationIp,
                                            ResourceBundle.getBundle("load/file/Bundle")
                                                    .getString("Error de conexión a destino: ") + e.getMessage());
                                    errorDetails.append(ResourceBundle.getBundle("load/file/Bundle")
                                            .getString("Error de conexión a destino: "))
                                            .append(destinationIp).append(": ").append(e.getMessage()).append("\n");

                                    executionSummary.add(" " + destinationIp + " " +
                                            ResourceBundle.getBundle("load/file/Bundle")
                                                    .getString("Error de conexión a destino: ")
                                            + e.getMessage());
                                } finally {
                                    // Closes the destination connection for every outcome,
                                    // including the null-connection path that continues early. A
                                    // failure to close is only printed.
                                    if (destinationConnection != null) {
                                        try {
                                            destinationConnection.close();
                                        } catch (SQLException e) {
                                            System.err.println(
                                                    "Error cerrando conexión destino: " + e.getMessage());
                                        }
                                    }
                                }
                            }

                        } catch (Exception e) {
                            // Reached only if an exception escapes the destination loop. It marks
                            // the source failed and abandons that source's remaining destinations.
                            hasErrors = true;
                            failedSourceIps.add(sourceIp);
                            reportError(sourceIp,
                                    ResourceBundle.getBundle("load/file/Bundle")
                                            .getString("Error de conexión a origen: ") + e.getMessage());
                            errorDetails.append(ResourceBundle.getBundle("load/file/Bundle")
                                    .getString("Error de conexión a origen: "))
                                    .append(sourceIp).append(": ").append(e.getMessage()).append("\n");

                            executionSummary.add("ORIGEN " + sourceIp + " " +
                                    ResourceBundle.getBundle("load/file/Bundle")
                                            .getString("Error de conexión a origen: ")
                                    + e.getMessage());
                        } finally {
                            // The source connection is closed once, after all its destinations,
                            // because it was shared across the whole inner loop.
                            if (sourceConnection != null) {
                                try {
                                    sourceConnection.close();
                                } catch (SQLException e) {
                                    System.err.println("Error cerrando conexión origen: " + e.getMessage());
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    // Any exception reaching this point is recorded as a general error, and the
                    // code below still builds and sends the summary.
                    hasErrors = true;
                    reportError("",
                            ResourceBundle.getBundle("load/file/Bundle")
                                    .getString("Error general durante la sincronización: ") + e.getMessage());
                    errorDetails.append(ResourceBundle.getBundle("load/file/Bundle")
                            .getString("- Error general: ")).append(e.getMessage()).append("\n");
                    executionSummary
                            .add(ResourceBundle.getBundle("load/file/Bundle").getString("- Error general: ") +
                                    e.getMessage());
                    e.printStackTrace();
                }

                // Generar resumen completo
                StringBuilder completeSummary = new StringBuilder();
                // The summary is built for every run that reached phase two, whether it succeeded
                // or not.
                completeSummary.append("=== RESUMEN DE SINCRONIZACIÓN ===\n\n");

                // Totals come from the original lists, duplicates included. For example, sources
                // [A, B, C] with B failing its probe give 3 − 1 = 2, shown as 2/3.
                int totalOriginalSources = sourceIps.size();
                int totalOriginalDestinations = destinationIps.size();
                int successfulSources = totalOriginalSources - failedSourceIps.size();
                // Counts destinations that finished at least one pair. For example, 3 destinations
                // where one fails its probe and one hits a SQL error give 1/3.
                int successfulDestinations = successfulDestinationIps.size();

                completeSummary.append(
                        ResourceBundle.getBundle("load/file/Bundle").getString("IPs Origen: ") + successfulSources
                                + "/" + totalOriginalSources + " exitosas\n");
                completeSummary.append(
                        ResourceBundle.getBundle("load/file/Bundle").getString("IPs Destino: ") + successfulDestinations
                                + "/" + totalOriginalDestinations + " exitosas\n\n");

                // Agregar detalles de éxitos
                if (!successfulDestinationIps.isEmpty()) {
                    // Sends the UDP command to the destinations in the success set before their
                    // list is added to the summary.
                    sendSetAllValues(successfulDestinationIps);
                    completeSummary.append(ResourceBundle.getBundle("load/file/Bundle")
                            .getString("IP destino exitosas: ") + successfulDestinationIps + "\n");
                } else {
                    completeSummary.append(ResourceBundle.getBundle("load/file/Bundle")
                            .getString("no hay IPs destino exitosas "));
                }

                // Finalizar
                System.out.println("Terminando sincronización. HasErrors: " + hasErrors);
                // Console output only; the callback receives this information through the summary.
                System.out.println("IPs de destino exitosas: " + successfulDestinationIps);

                System.out.println("Terminando sincronización. HasErrors: " + hasErrors);

                // Any probe failure, connection failure or pair error sets hasErrors. A run where
                // most pairs succeeded still ends with onComplete(false), the summary and the
                // accumulated error details.
                if (hasErrors) {
                    // ⚠️ PARA EL CASO CON ERRORES
                    if (!successfulDestinationIps.isEmpty()) {
                        // Destinations that finished a pair are told to reload even when other
                        // pairs failed.
                        System.out.println("Enviando comando SET_ALL_VALUES solo a IPs exitosas...");
                        sendSetAllValues(successfulDestinationIps);
                    }

                    // errorDetails holds one line per failure, in the order they happened across
                    // both phases.
                    String errorMessage = ResourceBundle.getBundle("load/file/Bundle")
                            .getString("Sincronización completada con errores") + errorDetails.toString();
                    reportComplete(false, completeSummary.toString() + errorMessage);
                } else {
                    // ⚠️ PARA EL CASO EXITOSO
                    sendSetAllValues(successfulDestinationIps);
                    // Reached only when every probe, connection and pair succeeded.
                    reportComplete(true, completeSummary.toString());
                }

            } catch (Exception e) {
                // Last resort for anything the inner catches let through. The stack trace goes to
                // the JDK logger, the callback gets onError with an empty ip, and onComplete is
                // not sent.
                logger.log(Level.SEVERE, ResourceBundle.getBundle("load/file/Bundle")
                        .getString("Error durante la sincronización"), e);
                reportError("", ResourceBundle.getBundle("load/file/Bundle")
                        .getString("Error durante la sincronización") + e.getMessage());
            }
        }, executor);
    }

    /**
     * Runs a generator query on the source and treats column 1 of each row as a complete SQL
     * statement to run on the destination. Statements run one at a time through a single
     * destination Statement. The first failure throws, leaving earlier statements applied.
     * Try-with-resources closes the destination statement, result set and source statement in
     * reverse order, even on failure.
     */
    private static void copyQueryResults(
            Connection sourceConnection,
            Connection destinationConnection,
            String selectQuery) throws SQLException {

        try (Statement sourceStmt = sourceConnection.createStatement();
                ResultSet rs = sourceStmt.executeQuery(selectQuery);
                Statement destStmt = destinationConnection.createStatement()) {

            while (rs.next()) {
                String sqlScript = rs.getString(1);
                // Null or blank generated text is skipped rather than sent, since executing it
                // would fail.
                if (sqlScript != null && !sqlScript.trim().isEmpty()) {
                    destStmt.executeUpdate(sqlScript);
                }
            }
        }
    }

    /**
     * Same transfer as copyQueryResults, except that a failing single statement is logged as a
     * warning to both loggers and the loop continues. Errors from creating statements or from
     * running the source query still throw to the caller.
     */
    private void copyQueryResultsTolerant(Connection sourceConnection,
            Connection destinationConnection, String selectQuery) throws SQLException {
        try (Statement sourceStmt = sourceConnection.createStatement();
                ResultSet rs = sourceStmt.executeQuery(selectQuery);
                Statement destStmt = destinationConnection.createStatement()) {

            while (rs.next()) {
                String sqlScript = rs.getString(1);
                if (sqlScript != null && !sqlScript.trim().isEmpty()) {
                    try {
                        destStmt.executeUpdate(sqlScript);
                    } catch (SQLException e) {
                        logger.log(Level.WARNING, "Error ejecutando query individual: " + e.getMessage());
                        // Log el error pero continúa con el siguiente query
                        customLogger.writeLog(MainApp.WARNING, "", "Error en query individual: " + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Returns an open connection or null, never throwing; every caller checks for null.
     * Class.forName has no effect after the first load, so calling it every time is harmless. The
     * URL fixes port 5432 and database cuora, and sets connect and login timeouts of 5 seconds
     * each. The same URL and account are used as in testConnection, so a host that passed the
     * probe normally connects here too.
     */
    private static Connection openConnection(String ip) {
        try {
            Class.forName("org.postgresql.Driver");

            String dbUrl = "jdbc:postgresql://" + ip + ":5432/cuora?connectTimeout=5&loginTimeout=5";
            String user = "db_user";
            String password = "<DB_PASSWORD>";

            logger.log(Level.INFO, "Intentando conectar a: " + dbUrl);
            Connection connection = DriverManager.getConnection(dbUrl, user, password);
            logger.log(Level.INFO, "Conexión exitosa a: " + ip);
            return connection;
        } catch (ClassNotFoundException cfe) {
            logger.log(Level.SEVERE, "Driver PostgreSQL no encontrado", cfe);
            return null;
        } catch (SQLException sqle) {
            logger.log(Level.WARNING, "No se pudo conectar a " + ip + ": " + sqle.getMessage(), sqle);
            return null;
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Error inesperado conectando a " + ip, e);
            return null;
        }
    }

    /**
     * Opens a throwaway connection, runs SELECT 1 and closes everything through
     * try-with-resources. Any exception, including a missing driver, returns false, and the
     * message goes to standard error. The timeouts in the URL limit how long one unreachable host
     * can block the sequential probe loops.
     */
    private static boolean testConnection(String ip) {
        try {
            Class.forName("org.postgresql.Driver");
            String dbUrl = "jdbc:postgresql://" + ip + ":5432/cuora?connectTimeout=5&loginTimeout=5";

            try (Connection testConn = DriverManager.getConnection(dbUrl, "db_user", "<DB_PASSWORD>");
                    Statement stmt = testConn.createStatement()) {
                stmt.executeQuery("SELECT 1").close();
                return true;
            }
        } catch (Exception e) {
            System.err.println("Error probando conexión a " + ip + ": " + e.getMessage());
            return false;
        }
    }

    /**
     * Captures the message and counts at the moment of the call, so later increments of
     * completedTasks do not change events already queued.
     */
    private void reportProgress(String message, int completed, int total) {
        if (progressCallback != null) {
            SwingUtilities.invokeLater(() -> progressCallback.onProgress(message, completed, total));
        }
    }

    /**
     * Writes to customLogger even when no callback is set, so connection and SQL failures are
     * always logged at ERROR level.
     */
    private void reportError(String ip, String error) {
        if (progressCallback != null) {
            SwingUtilities.invokeLater(() -> progressCallback.onError(ip, error));
        }
        customLogger.writeLog(MainApp.ERROR, ip, error);
    }

    /**
     * Unlike reportError, this writes nothing to customLogger; the summary reaches only the
     * callback.
     */
    private void reportComplete(boolean success, String message) {
        if (progressCallback != null) {
            SwingUtilities.invokeLater(() -> progressCallback.onComplete(success, message));
        }

    }

    /**
     * Sends to the IPs one at a time. Each send can wait up to 5 seconds for a reply, so three
     * silent destinations delay onComplete by about 15 seconds. A failed send is logged as a
     * warning and does not change the run's success flag.
     */
    private void sendSetAllValues(Set<String> successfulIps) {
        if (successfulIps.isEmpty()) {
            System.out.println("No hay IPs exitosas para enviar comando UDP");
            return;
        }

        // A reply timeout is caught inside sendUdpCommand, so it is logged here as sent. Only
        // send, address-resolution or socket errors reach the catch.
        for (String ip : successfulIps) {
            try {
                sendUdpCommand(ip, udpPort, "SET_ALL_VALUES");
                System.out.println("Comando SET_ALL_VALUES enviado exitosamente a " + ip + ":" + udpPort);

                // Log informativo sobre el éxito del envío
                customLogger.writeLog(MainApp.INFO, ip, "Comando SET_ALL_VALUES enviado exitosamente");

            } catch (Exception e) {
                System.err.println("Error enviando comando SET_ALL_VALUES a " + ip + ": " + e.getMessage());

                // Log del error
                customLogger.writeLog(MainApp.WARNING, ip, "Error enviando comando SET_ALL_VALUES: " + e.getMessage());
            }
        }
    }

    // Envía el comando por UDP y espera una respuesta (timeout de 5 s)
    private void sendUdpCommand(String ip, int port, String command) throws IOException {
        // Each command uses a new socket on a port chosen by the system, and any reply must come
        // back to that port.
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            // 5000 ms bounds the wait in receive; without it, a destination that never answers
            // would block the loop forever.
            socket.setSoTimeout(5000);
            byte[] data = command.getBytes("UTF-8");
            // getByName also accepts host names. An unknown host throws UnknownHostException, an
            // IOException, to the caller.
            InetAddress address = InetAddress.getByName(ip);
            socket.send(new DatagramPacket(data, data.length, address, port));

            // A reply longer than 1024 bytes is cut off at 1024, since a datagram socket discards
            // the excess.
            byte[] buffer = new byte[1024];
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(response);
                // Decodes only getLength() bytes, so leftover bytes in the buffer never appear in
                // the reply text.
                String reply = new String(response.getData(), 0, response.getLength(), "UTF-8");
                System.out.println("Respuesta de " + ip + ": " + reply);
            } catch (SocketTimeoutException e) {
                System.out.println("No se recibió respuesta de " + ip + " (timeout)");
            }
        } finally {
            // Closes the socket on every path, including timeouts and send failures.
            if (socket != null && !socket.isClosed()) {
                socket.close();
            }
        }
    }

    // Limpiar recursos
    public void shutdown() {
        // A synchronization already running finishes, but the pool rejects new tasks. A later
        // startSynchronization call then throws RejectedExecutionException from runAsync instead
        // of starting a run.
        executor.shutdown();
    }
}
