/*
 * Buffers timestamped log lines in memory until flushLogs appends them to a file. There is only
 * one instance, and writeLog and flushLogs both lock it, so lines from several threads keep the
 * order of their writeLog calls.
 */
package load.file;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import load.file.ConfigProperties.ConfigFile;

import org.joda.time.DateTime;

/**
 * Log del importador: las líneas se guardan en memoria y flushLogs las agrega
 * a Importador.log, en la carpeta del archivo de configuración.
 */
public class CustomLogger {

    private static CustomLogger instance;
    private final List<String> lines = new ArrayList<>();

    private CustomLogger() {
    }

    public static synchronized CustomLogger getInstance() {
        if (instance == null)
            instance = new CustomLogger();
        return instance;
    }

    public synchronized void writeLog(String level, String source, String message) {
        lines.add(new DateTime().toString("yyyy-MM-dd HH:mm:ss") + " " + level + " " + source + " " + message);
    }

    public synchronized void flushLogs() {
        // The folder is taken from getConfigPath at each flush, so it follows the last
        // ConfigFile.load.
        File logFile = new File(new File(ConfigFile.getConfigPath()).getAbsoluteFile().getParentFile(), "Importador.log");
        try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
                new FileOutputStream(logFile, true), StandardCharsets.UTF_8))) {
            for (String line : lines) {
                writer.write(line);
                writer.newLine();
            }
            // Cleared only after every line is written. When opening or writing fails, the lines
            // stay buffered for the next flush.
            lines.clear();
        } catch (IOException ex) {
            System.err.println("No se pudo escribir el log: " + ex.getMessage());
        }
    }
}
