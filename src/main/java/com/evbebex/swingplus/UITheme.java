package com.evbebex.swingplus;

import java.awt.Color;

/**
 * Colores comunes de los controles.
 */
public class UITheme {

    public static final Color WHITE = new Color(255, 255, 255);

    /**
     * Cannot be instantiated; the class only holds shared constants.
     */
    private UITheme() {
    }
}
