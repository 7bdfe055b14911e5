package com.evbebex.swingplus;

/**
 * Respuesta de un dialogo modal.
 */
public enum ModalResult {
    YES,
    /**
     * No button answers this by default; it can only come through setSecondButtonModalResult.
     */
    NO,
    CANCEL
}
