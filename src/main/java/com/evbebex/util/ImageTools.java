package com.evbebex.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Utilidades para imagenes.
 */
public class ImageTools {

    private ImageTools() {
    }

    /**
     * Lee el archivo de imagen tal como esta en disco.
     * @param file archivo de imagen.
     * @return el contenido del archivo.
     * @throws IOException si el archivo no existe o no se puede leer.
     */
    public static byte[] ImageToByte(File file) throws IOException {
        // Reads the whole file into memory at once. The stream is closed even when reading fails.
        try (InputStream in = new FileInputStream(file)) {
            return in.readAllBytes();
        }
    }
}
