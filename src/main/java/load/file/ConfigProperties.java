/*
 * Keeps the importer settings as static state shared by the whole program. load points configPath
 * at a file and replaces every key with its contents, the getters read single keys with fixed
 * defaults, setValue changes a key in memory only, and save writes all keys back to the last
 * loaded path. CustomLogger places its log next to getConfigPath, and FileLoader takes its file
 * type, paths and separator from these getters, so a load must come before them to take effect.
 */
package load.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Configuración del importador, guardada en un archivo .properties
 * (por defecto importador.properties en la carpeta de trabajo).
 */
public class ConfigProperties {

    public static class ConfigFile {

        public enum FileType {
            COTO, ANONIMA, SYSTEL, SYSTEL_DB, SICAR, ELEVENTAS, MY_BUSINESS_POS, INTELLIBUILD,
            ITENS_MGV, ITENS_MGV_DEPTO, SYSTELRDC429, ITENS_ERPtoMGV
        }

        // Claves del archivo de configuración
        public static final String FILETYPE = "filetype";
        public static final String FILEPATH = "filepath";
        public static final String FILEPATH_NOVEDADES = "filepathnovedades";
        public static final String FILEPATH_IMAGENES = "filepathimagenes";
        public static final String SEPARATOR = "separator";
        public static final String MODE_ARCHIVE = "modearchive";
        public static final String MODE_IMPORT = "modeimport";
        public static final String LANGUAGE = "language";
        public static final String SCAN_NETWORK = "scannetwork";
        public static final String SCALES = "scales";

        /**
         * Used by save and getConfigPath and changed only by load, so a save before any load
         * writes importador.properties in the working folder.
         */
        private static String configPath = "importador.properties";
        private static final Properties props = new Properties();

        // Carga la configuración; si el archivo no existe quedan los valores por defecto.
        public static void load(String path) throws IOException {
            configPath = path;
            // Cleared before the existence check, so loading a missing file drops the keys of an
            // earlier load and every getter falls back to its default. configPath still changes,
            // so a later save creates that file.
            props.clear();
            if (!new File(path).exists())
                return;
            try (InputStream in = new FileInputStream(path)) {
                props.load(in);
            }
        }

        public static void save() throws IOException {
            try (OutputStream out = new FileOutputStream(configPath)) {
                // store rewrites the whole file with every current key, including those set with
                // setValue, under a header line with this comment.
                props.store(out, "Importador");
            }
        }

        public static String getConfigPath() {
            return configPath;
        }

        public static void setValue(String key, String value) {
            props.setProperty(key, value);
        }

        public static FileType getFiletype() {
            // The value is trimmed before valueOf, so "SICAR " is read as SICAR, but the name must
            // match the enum constant's case exactly. An unknown name throws
            // IllegalArgumentException, and a missing key gives SYSTEL.
            return FileType.valueOf(props.getProperty(FILETYPE, FileType.SYSTEL.toString()).trim());
        }

        public static String getFilePath() {
            return props.getProperty(FILEPATH, "");
        }

        public static String getFilePathNovedades() {
            return props.getProperty(FILEPATH_NOVEDADES, "");
        }

        public static String getFilePathImagenes() {
            return props.getProperty(FILEPATH_IMAGENES, "");
        }

        public static String getSeparator() {
            return props.getProperty(SEPARATOR, ";");
        }

        // "1" archivo completo, "0" archivo de novedades
        public static String getModeArchive() {
            return props.getProperty(MODE_ARCHIVE, "1");
        }

        // "1" todos los datos, "0" solo precios
        public static String getModeImport() {
            return props.getProperty(MODE_IMPORT, "1");
        }

        // Código de idioma: es, en, pt
        public static String getLanguage() {
            return props.getProperty(LANGUAGE, "es");
        }

        // Red a recorrer en la búsqueda de balanzas, p.ej. 192.168.0
        public static String getScanNetwork() {
            return props.getProperty(SCAN_NETWORK, "192.168.0");
        }

        // Balanzas conocidas: filas numero|nombre|/ip separadas por ;
        public static String getScales() {
            return props.getProperty(SCALES, "");
        }
    }
}
