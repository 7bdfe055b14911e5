package com.evbebex.swingplus;

import static com.evbebex.Gui.edt;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.awt.Point;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.Test;

class JTouchListTest {

    private JTouchList list;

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
            list.setSelectedIndex(0);
            send(MouseEvent.MOUSE_RELEASED, 1);
        });
        assertSelected(2);
        tap(0);
        assertSelected(0, 2);
    }
}
