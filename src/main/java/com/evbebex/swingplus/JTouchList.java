/*
 * A JList that holds back a mouse press until the release, so a touch drag passes over the list
 * without changing its selection. A press is only stored; drags just set a flag; a release with no
 * drag replays the stored press with CTRL added, so each tap acts like a control-click on that
 * row, then passes on the release. Selection setters are ignored while a drag is under way.
 */
package com.evbebex.swingplus;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JList;

/**
 * Touch oriented JList.
 *
 */
public class JTouchList extends JList {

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
                // CTRL is added only when the press lacks it, and the new event keeps the press's
                // position, time, click count and button. Enter and exit events fall through every
                // branch and never reach the list.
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
        if (e.getID() == MouseEvent.MOUSE_DRAGGED) {
            dragged = true;
        }
    }

    @Override
    public void setSelectedIndex(int index) {
        // dragged is cleared only on release, so any selection change made by code during a drag
        // is also dropped.
        if (!dragged) {
            super.setSelectedIndex(index);
        }
    }

    @Override
    public void setSelectedIndices(int[] indices) {
        if (!dragged) {
            super.setSelectedIndices(indices);
        }
    }

    @Override
    public void setSelectedValue(Object anObject, boolean shouldScroll) {
        if (!dragged) {
            super.setSelectedValue(anObject, shouldScroll);
        }
    }

    @Override
    public void addSelectionInterval(int anchor, int lead) {
        if (!dragged) {
            super.addSelectionInterval(anchor, lead);
        }
    }
}
