package com.evbebex.crud;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Close the Java virtual machine on window closing action event.
 */
final class ExitOnCloseListener extends WindowAdapter {

    /**
     * The owner is stored but never read.
     */
    private Runnable owner;

    ExitOnCloseListener(Runnable owner) {
        this.owner = owner;
    }

    /**
     * Exits with status 0 on every close request, whatever the window.
     */
    @Override
    public final void windowClosing(WindowEvent e) {
        System.exit(0);
    }
}
