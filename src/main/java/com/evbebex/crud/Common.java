package com.evbebex.crud;

import com.evbebex.swingplus.UITheme;

import java.awt.Color;
import java.awt.Toolkit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.JOptionPane;

/**
 * Recursos comunes de la libreria: el EntityManager compartido, el logger, el tamaño de la
 * pantalla, los mensajes y los colores de los botones de BaseCRUD.
 */
public class Common {

    /**
     * Nombre de la unidad de persistencia. La aplicacion que usa BaseCRUD entrega el
     * persistence.xml con esta unidad y el proveedor JPA.
     */
    public static final String PERSISTENCE_UNIT = "evbebexPU";

    /**
     * Named after the library package; child loggers under com.evbebex share its handlers.
     */
    private static final Logger logger = Logger.getLogger("com.evbebex");
    /**
     * Guarded by the class lock through the synchronized getter.
     */
    private static EntityManager em = null;

    private Common() {
    }

    /**
     * Devuelve el EntityManager compartido, creado la primera vez que se pide. Si la unidad de
     * persistencia no se puede crear se registra el error y devuelve null.
     */
    public static synchronized EntityManager getEntityManager() {
        // After a failure em stays null, so every later call tries again and logs again.
        if (em == null) {
            try {
                em = Persistence.createEntityManagerFactory(PERSISTENCE_UNIT).createEntityManager();
            } catch (Exception ex) {
                logger.log(Level.SEVERE, "No se pudo crear la unidad de persistencia " + PERSISTENCE_UNIT, ex);
            }
        }
        return em;
    }

    public static Logger getLogger() {
        return logger;
    }

    /**
     * Ancho de la pantalla.
     */
    public static int getWidth() {
        // Read on each call, so it follows changes in screen size.
        return Toolkit.getDefaultToolkit().getScreenSize().width;
    }

    /**
     * Alto de la pantalla.
     */
    public static int getHeight() {
        return Toolkit.getDefaultToolkit().getScreenSize().height;
    }

    /**
     * Muestra un mensaje modal con un solo boton.
     */
    public static void showMessage(String title, String text) {
        // A null parent centres the dialog on the screen; the call blocks until it is closed.
        JOptionPane.showMessageDialog(null, text, title, JOptionPane.INFORMATION_MESSAGE);
    }

    public static Color getFindButtonBgColor() {
        // A new Color on each call; compare these colours with equals, not ==.
        return new Color(0, 153, 204);
    }

    public static Color getFindButtonFgColor() {
        return UITheme.WHITE;
    }

    public static Color getSaveButtonBgColor() {
        return new Color(0, 153, 51);
    }

    public static Color getSaveButtonFgColor() {
        return UITheme.WHITE;
    }

    public static Color getNewButtonBgColor() {
        return new Color(255, 153, 0);
    }

    public static Color getNewButtonFgColor() {
        return UITheme.WHITE;
    }

    public static Color getDelButtonBgColor() {
        return new Color(204, 0, 0);
    }

    public static Color getDelButtonFgColor() {
        return UITheme.WHITE;
    }
}
