/*
 * Checks JTouchList touch behaviour: a tap toggles one row within a multi-row selection, and a
 * drag changes no selection. It also checks that kinetic fling threads end, and that
 * JKinecticScroll neither adds a listener per pane nor keeps a discarded pane reachable.
 */
package com.evbebex.swingplus;

import static com.evbebex.Gui.edt;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JScrollPane;

import org.junit.jupiter.api.Test;

class JTouchListTest {

    private JTouchList list;

    /**
     * Presses inside the row's cell, 5 px from its top-left corner.
     */
    private void send(int id, int row) {
        Point p = list.indexToLocation(row);
        list.dispatchEvent(new MouseEvent(list, id, 0, 0, p.x + 5, p.y + 5, 1, false, MouseEvent.BUTTON1));
    }

    private void tap(int row) throws Exception {
        edt(() -> {
            send(MouseEvent.MOUSE_PRESSED, row);
            send(MouseEvent.MOUSE_RELEASED, row);
        });
    }

    private void assertSelected(int... rows) {
        assertArrayEquals(rows, list.getSelectedIndices());
    }

    @Test
    void tapsToggleRowsAndDragsSelectNothing() throws Exception {
        edt(() -> {
            list = new JTouchList();
            list.setListData(new String[]{"a", "b", "c"});
            list.setSize(100, 300);
        });
        tap(1);
        assertSelected(1);
        tap(2);
        assertSelected(1, 2);
        tap(1);
        assertSelected(2);

        edt(() -> {
            send(MouseEvent.MOUSE_PRESSED, 0);
            send(MouseEvent.MOUSE_DRAGGED, 1);
            // Selection set in the middle of a drag; the test expects the release to bring back
            // {2}, the selection from before the press.
            list.setSelectedIndex(0);
            send(MouseEvent.MOUSE_RELEASED, 1);
        });
        assertSelected(2);
        tap(0);
        assertSelected(0, 2);
    }

    /**
     * Sends at a fixed x of 5 with the given timestamp and y, passing the same values as screen
     * coordinates.
     */
    private void send(int id, long when, int y) {
        list.dispatchEvent(new MouseEvent(list, id, when, 0, 5, y, 5, y, 1, false, MouseEvent.BUTTON1));
    }

    /**
     * Threads whose class name ends in $MoveThread, taken as the running flings.
     */
    private static List<Thread> flings() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getClass().getName().endsWith("$MoveThread")).collect(Collectors.toList());
    }

    @Test
    void kineticFlingsEndAndPanesAreNotKept() throws Exception {
        int awtListeners = Toolkit.getDefaultToolkit().getAWTEventListeners().length;
        WeakReference<?>[] discarded = new WeakReference<?>[1];
        edt(() -> {
            list = new JTouchList();
            list.setListData(Collections.nCopies(50, "a").toArray());
            JScrollPane pane = new JScrollPane(list);
            pane.setSize(200, 200);
            pane.doLayout();
            JKinecticScroll.install(pane);
            JScrollPane other = new JScrollPane();
            JKinecticScroll.install(other);
            discarded[0] = new WeakReference<>(other);
        });
        // Two installs add at most one AWT event listener, so each install does not add its own.
        assertTrue(Toolkit.getDefaultToolkit().getAWTEventListeners().length <= awtListeners + 1);

        // Drags up 60 px: in 30 ms (a fling at 2 px/ms), then with every sample in one millisecond.
        for (long step : new long[]{10, 0}) {
            edt(() -> send(MouseEvent.MOUSE_PRESSED, 0, 300));
            edt(() -> {
                // Four samples 20 px apart, at y 300, 280, 260 and 240, with times 0, 10, 20 and
                // 30 or all 0.
                for (int i = 0; i < 4; i++) send(MouseEvent.MOUSE_DRAGGED, i * step, 300 - 20 * i);
                send(MouseEvent.MOUSE_RELEASED, 3 * step, 240);
            });
            // Waits up to 3 s for each fling thread, and none may be left afterwards.
            for (Thread t : flings()) t.join(3000);
            assertTrue(flings().isEmpty());
        }

        // Up to 50 GC rounds 20 ms apart for the pane that only the weak reference holds.
        for (int i = 0; i < 50 && discarded[0].get() != null; i++) {
            System.gc();
            Thread.sleep(20);
        }
        assertNull(discarded[0].get());
    }
}
