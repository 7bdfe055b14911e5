/*
 * A JTable that holds back a mouse press until the release, so a touch drag does not change the
 * selection. A press is only stored and drags just set a flag; a release with no drag replays the
 * press with CTRL added, acting like a control-click, then passes on the release.
 */
package com.evbebex.swingplus;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

/**
 * Touch oriented JTable.
 *
 */
public class JTouchTable extends JTable {

    private boolean dragged = false;
    private MouseEvent pressedEvt;

    /**
     * Holds back the press until release, so a drag does not change the selection.
     */
    @Override
    protected void processMouseEvent(MouseEvent event) {
        if (event.getID() == MouseEvent.MOUSE_DRAGGED) {
        } else if (event.getID() == MouseEvent.MOUSE_RELEASED) {
            if (!dragged) {
                // CTRL is added only when missing; position, time, click count and button are
                // copied from the press.
                if (pressedEvt.getID() == MouseEvent.MOUSE_PRESSED && !pressedEvt.isControlDown()) {
                    pressedEvt = new MouseEvent(pressedEvt.getComponent(), pressedEvt.getID(), pressedEvt.getWhen(), pressedEvt.getModifiers() | InputEvent.CTRL_MASK,
                            pressedEvt.getX(), pressedEvt.getY(), pressedEvt.getClickCount(), pressedEvt.isPopupTrigger(), pressedEvt.getButton());
                }
                super.processMouseEvent(pressedEvt);
                super.processMouseEvent(event);
            }
            dragged = false;
        } else if (event.getID() == MouseEvent.MOUSE_CLICKED) {
            super.processMouseEvent(event);
        } else if (event.getID() == MouseEvent.MOUSE_PRESSED) {
            pressedEvt = event;
        }
    }

    @Override
    protected void processMouseMotionEvent(MouseEvent e) {
        // Motion events are never passed on, so the table's own drag selection and column dragging
        // get none.
        if (e.getID() == MouseEvent.MOUSE_DRAGGED) {
            dragged = true;
        }
    }
}
