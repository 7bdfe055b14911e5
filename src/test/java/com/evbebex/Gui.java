package com.evbebex;

import com.evbebex.swingplus.MessageDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Test helpers: runs code on the event thread, finds components, and answers the modal dialogs
 * the code under test opens, recording the messages they show.
 */
public final class Gui implements AutoCloseable {

    public interface Action {
        void run() throws Exception;
    }

    /**
     * Written on the event thread by the timer and read by the test thread.
     */
    public final List<String> shown = new CopyOnWriteArrayList<>();
    private final Timer timer;

    /**
     * @param answer text of the button to press in a MessageDialog; null closes it. JOptionPane
     * messages are always acknowledged; other windows are left alone.
     */
    public Gui(String answer) {
        // A Swing Timer fires on the event thread every 50 ms. It keeps firing while a click
        // inside invokeAndWait is blocked in a modal dialog, so the dialog gets answered.
        timer = new Timer(50, e -> {
            for (Window w : Window.getWindows()) {
                if (!(w instanceof JDialog) || !w.isShowing()) continue;
                List<JOptionPane> panes = all(w, JOptionPane.class);
                if (!panes.isEmpty()) {
                    // Only the first option pane of a dialog is recorded and acknowledged.
                    shown.add(String.valueOf(panes.get(0).getMessage()));
                    panes.get(0).setValue(JOptionPane.OK_OPTION);
                    continue;
                }
                if (!(w instanceof MessageDialog)) continue;
                all(w, JTextArea.class).forEach(t -> shown.add(t.getText()));
                // A null answer sends WINDOW_CLOSING, as the window's close box would.
                if (answer == null) w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
                else button(w, answer).doClick();
            }
        });
        timer.start();
    }

    @Override
    public void close() {
        // Dialogs opened after close are no longer answered.
        timer.stop();
    }

    public static void edt(Action a) throws Exception {
        // Checked and runtime exceptions thrown on the event thread are rethrown here unwrapped.
        // Errors such as AssertionError still come out of invokeAndWait wrapped.
        Exception[] err = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                a.run();
            } catch (Exception ex) {
                err[0] = ex;
            }
        });
        if (err[0] != null) throw err[0];
    }

    public static <T> List<T> all(Component c, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Depth first, with c itself checked first.
        if (type.isInstance(c)) found.add(type.cast(c));
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) found.addAll(all(child, type));
        return found;
    }

    /**
     * The button whose text is key, or whose icon (an ImageIcon named by its URL) is key.png.
     */
    public static AbstractButton button(Component c, String key) {
        for (AbstractButton b : all(c, AbstractButton.class))
            if (key.equals(b.getText()) || (b.getIcon() != null && b.getIcon().toString().endsWith("/" + key + ".png")))
                return b;
        throw new AssertionError("no button " + key);
    }
}
