/*
 * Starts the importer: main loads the properties file, sets up the language bundle, fills
 * scaleEntries from the saved scale list and shows the modal ChooseDevices dialog. If the user
 * confirms, it runs FileLoader.importDevices on the chosen scales and shows the summary with the
 * elapsed seconds. Scale rows travel as "number|name|/ip" text. DiscoverScales builds these rows
 * from UDP replies, stores them in the configuration and calls FindScales, which rebuilds the
 * shared scaleEntries list handed to ChooseDevices. loadMapDeptoMGV fills
 * ChooseDevices.map_DeptoMGV from a per-scale department file.
 */
package load.file;

import com.evbebex.lang.LocaleUtil;
import com.evbebex.swingplus.ModalResult;

import java.awt.Dialog;
import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.swing.JOptionPane;

import load.file.ConfigProperties.ConfigFile;

import org.joda.time.DateTime;

public class MainApp {

    // Niveles de log (primer argumento de CustomLogger.writeLog)
    public static final String INFO = "INFO";
    public static final String WARNING = "WARNING";
    public static final String ERROR = "ERROR";

    // Campos de cada fila de balanza "numero|nombre|/ip"
    public static final int SCALE_NUMBER = 0;
    public static final int SCALE_NAME = 1;
    public static final int SCALE_IP = 2;

    // IP de una fila, sin '/'. A una fila sin número, nombre o IP se le toma el último campo, como
    // en la lista de ChooseDevices.
    static String getScaleIp(String[] device) {
        return device[device.length > SCALE_IP ? SCALE_IP : device.length - 1].replace("/", "").trim();
    }

    public static String VersioneIP = "1.0";
    public static ChooseDevices chooseDev;
    public static DateTime timeStart;
    public static boolean bImportFull = false;

    private static final int SCALE_PORT = 8888;
    private static final int DISCOVER_TIMEOUT = 2000;
    // Lista de balanzas conocidas que muestra ChooseDevices
    static final List<String> scaleEntries = new ArrayList<>();

    public static void main(String[] args) {
        try {
            // A first argument replaces the default properties file name. A read failure is only
            // printed, so start-up continues with whatever ConfigFile already holds.
            ConfigFile.load(args.length > 0 ? args[0] : "importador.properties");
        } catch (IOException ex) {
            System.err.println("No se pudo leer la configuración: " + ex.getMessage());
        }
        new LocaleUtil(new Locale[]{new Locale("es"), new Locale("en"), new Locale("pt")}, "load/file/Bundle");
        LocaleUtil.setCurrentLocale(new Locale(ConfigFile.getLanguage()));

        FindScales();
        chooseDev = new ChooseDevices(null, Dialog.ModalityType.APPLICATION_MODAL, scaleEntries);
        chooseDev.setLocationRelativeTo(null);
        // The dialog is application-modal, so this call blocks until it closes, and its result is
        // read afterwards.
        chooseDev.setVisible(true);

        if (chooseDev.getModalResult() == ModalResult.YES) {
            String summary = FileLoader.importDevices(chooseDev.getDevicesSelected(),
                    chooseDev.isImportOnlyPrices(), chooseDev.isImportUpdatesFile());
            // Pending log entries are written out before the summary dialog is shown.
            CustomLogger.getInstance().flushLogs();
            // Integer division truncates, so 2999 ms gives 2 s.
            long seconds = (new DateTime().getMillis() - timeStart.getMillis()) / 1000;
            showMessage(LocaleUtil.getMessage("Atención."), summary + "\n"
                    + LocaleUtil.getMessage("MainApp.tiempo") + " " + seconds + " s");
        }
    }

    public static boolean isWindows() {
        return System.getProperty("os.name").toLowerCase().contains("win");
    }

    public static void showMessage(String title, String text) {
        JOptionPane.showMessageDialog(null, text, title, JOptionPane.INFORMATION_MESSAGE);
    }

    // Vuelve a llenar la lista de balanzas con las guardadas en la configuración.
    public static void FindScales() {
        // The list is cleared first, so each call replaces it rather than appending duplicates.
        scaleEntries.clear();
        for (String row : ConfigFile.getScales().split(";")) {
            if (!row.trim().isEmpty())
                scaleEntries.add(row.trim());
        }
    }

    // Busca las balanzas de la red configurada, guarda las encontradas y rellena la lista.
    public static void DiscoverScales() {
        List<String> found = new ArrayList<>();
        byte[] request = "DISCOVER".getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket socket = new DatagramSocket()) {
            for (int host = 1; host <= 254; host++) {
                InetAddress address = InetAddress.getByName(ConfigFile.getScanNetwork().trim() + "." + host);
                socket.send(new DatagramPacket(request, request.length, address, SCALE_PORT));
            }
            long end = System.currentTimeMillis() + DISCOVER_TIMEOUT;
            byte[] buffer = new byte[512];
            while (System.currentTimeMillis() < end) {
                // Each wait uses the time left until the deadline, with a minimum of 1 ms, because
                // a socket timeout of 0 would block with no limit.
                socket.setSoTimeout((int) Math.max(1, end - System.currentTimeMillis()));
                DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(reply);
                } catch (SocketTimeoutException ex) {
                    break;
                }
                // The row is the trimmed reply text plus the sender address. InetAddress.toString
                // puts a '/' before the IP, which getScaleIp strips.
                found.add(new String(reply.getData(), 0, reply.getLength(), StandardCharsets.UTF_8).trim()
                        + "|" + reply.getAddress().toString());
            }
        } catch (IOException ex) {
            CustomLogger.getInstance().writeLog(ERROR, "DiscoverScales", ex.getMessage());
        }
        // This runs even after an IOException, so the stored list becomes whatever was found until
        // then, possibly nothing.
        ConfigFile.setValue(ConfigFile.SCALES, String.join(";", found));
        try {
            ConfigFile.save();
        } catch (IOException ex) {
            CustomLogger.getInstance().writeLog(ERROR, "DiscoverScales", ex.getMessage());
        }
        FindScales();
    }

    // Lee los departamentos por balanza que graba ChooseDevices.setPropValues ("numero|depto|depto|").
    public static void loadMapDeptoMGV() {
        Path file;
        if (isWindows())
            file = Paths.get("C:" + File.separator + "SYSTEL" + File.separator + "Importador" + File.separator + "MGVDepto.properties");
        else
            file = Paths.get(File.separator + "tmp" + File.separator + "MGVDepto.properties");
        // The map is cleared before the existence check, so a missing file leaves it empty.
        ChooseDevices.map_DeptoMGV.clear();
        if (!file.toFile().exists())
            return;
        try {
            for (String line : Files.readAllLines(file)) {
                // String.split drops trailing empty fields, so "12|3|4|" gives key "12" with
                // departments [3, 4]. An empty line gives key "" with an empty list.
                String[] fields = line.split("\\|");
                ChooseDevices.map_DeptoMGV.put(fields[0],
                        new ArrayList<>(Arrays.asList(fields).subList(1, fields.length)));
            }
        } catch (IOException ex) {
            CustomLogger.getInstance().writeLog(ERROR, "MGVDepto.properties", ex.getMessage());
        }
    }
}
