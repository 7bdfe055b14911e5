/*
 * Gives registered JScrollPanes drag-to-scroll with momentum. install registers one toolkit-wide
 * AWTEventListener; for each mouse event it walks up from the source component to the nearest
 * JScrollPane and, when that pane is in the weak map, hands the event to the pane's
 * MouseEventListener. A press records the screen point and view position and stops any glide;
 * drags move the view by the pointer's offset from the press and keep the last six drag events; a
 * release turns the first and last kept events into a speed in pixels per millisecond and starts a
 * MoveThread that keeps scrolling while the speed decays. install also enlarges the rows and font
 * of the pane's view.
 */
package com.evbebex.swingplus;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.WeakHashMap;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * jKinecticScroll JScrollPane kinetic move.
 */
public class JKinecticScroll {

    /**
     * Set to 42 by every install call and used for both table row height and list cell height.
     */
    private static int rowHeight;
    private JKinecticScroll() {
    }

    /**
     * Listener association. Weak keys, so a discarded pane does not stay here.
     */
    private static final WeakHashMap<JScrollPane, MouseEventListener> listeners =
            new WeakHashMap<JScrollPane, MouseEventListener>();

    /**
     * One forwarder, created when the class loads, serves every installed pane.
     */
    private static final AWTEventListener mouseEventForwarder = createMouseEventForwarder();

    /**
     * Installs the kinetic move behavior in the specified JScrollPane.
     *
     * @param p scroll pane.
     */
    public static void install(JScrollPane p) {
        rowHeight = 42;
        // Toolkit-wide, so it sees mouse events of every component. Events are routed to a pane
        // only through the listeners map. The one shared listener is added once: the toolkit
        // does not add a listener it already holds again.
        Toolkit.getDefaultToolkit().addAWTEventListener(mouseEventForwarder, AWTEvent.MOUSE_EVENT_MASK);
        // Between them the two registrations let both button events and motion events reach the
        // forwarder.
        Toolkit.getDefaultToolkit().addAWTEventListener(mouseEventForwarder, AWTEvent.MOUSE_MOTION_EVENT_MASK);
        // Installing the same pane again replaces its listener, dropping any drag state the old
        // one held.
        listeners.put(p, new MouseEventListener(p));
        
        // Only the view present now is adjusted; a view set into the viewport later keeps its own
        // sizes.
        Component c=p.getViewport().getView();
        if(c instanceof JTable){
            JTable itm=(JTable)c;
            itm.setRowHeight(rowHeight);
        }
        if(c instanceof JList){
            JList itm=(JList)c; 
            itm.setFixedCellHeight(rowHeight);
        }
        // Turning autoscrolls off keeps the view's own drag autoscrolling from moving the viewport
        // as well. The new font keeps the name and style and only changes the size to 16.
        if(c instanceof JComponent){
            JComponent itm=(JComponent)c; 
            itm.setAutoscrolls(false);
            Font f=itm.getFont();
            itm.setFont(new Font(f.getFontName(),f.getStyle(),16));
        }
    }

    /**
     * Do the dispatch of the mouse events.
     *
     * @param awte mouse event.
     * @param comp component.
     */
    private static void doDispatchEvent(final MouseEvent awte, final JScrollPane comp) {
        MouseEventListener listener;
        // The map is not thread-safe on its own, so lookups lock it; the key is checked again
        // because a weak entry can vanish between finding the pane and dispatching.
        synchronized (listeners) {
            if (!listeners.containsKey(comp)) {
                return;
            }
            listener = listeners.get(comp);
        }
        if (MouseEvent.MOUSE_CLICKED == awte.getID()) {
            listener.mouseClicked(awte);
        } else if (MouseEvent.MOUSE_PRESSED == awte.getID()) {
            listener.mousePressed(awte);
        } else if (MouseEvent.MOUSE_RELEASED == awte.getID()) {
            listener.mouseReleased(awte);
        } else if (MouseEvent.MOUSE_ENTERED == awte.getID()) {
            listener.mouseEntered(awte);
        } else if (MouseEvent.MOUSE_EXITED == awte.getID()) {
            listener.mouseExited(awte);
        } else if (MouseEvent.MOUSE_DRAGGED == awte.getID()) {
            listener.mouseDragged(awte);
        } else if (MouseEvent.MOUSE_MOVED == awte.getID()) {
            listener.mouseMoved(awte);
        }
    }

    private static AWTEventListener createMouseEventForwarder() {
        return new AWTEventListener() {
            @Override
            public void eventDispatched(AWTEvent awte) {
                MouseEvent event = (MouseEvent) awte;
                // The source can be any child of the view, so the pane is found by walking up the
                // parent chain.
                JScrollPane comp = findRegisteredScrollPane(event.getComponent());
                if (comp != null) {
                    doDispatchEvent(event, comp);
                }
            }
        };
    }

    private static JScrollPane findRegisteredScrollPane(Component comp) {
        // The search stops at the first JScrollPane: if that pane is not registered it returns
        // null even when an outer registered pane encloses it.
        if (comp instanceof JScrollPane) {
            synchronized (listeners) {
                return listeners.containsKey(comp)
                        ? (JScrollPane) comp : null;
            }
        }
        comp = comp.getParent();

        if (comp != null) {
            return findRegisteredScrollPane(comp);
        }
        return null;
    }

    private static class MouseEventListener implements MouseListener, MouseMotionListener {

        /**
         * lastPos is the screen point of the press and relPos the view position at that moment;
         * drags are measured from both.
         */
        private Point lastPos = null;
        private Point relPos = null;
        /**
         * Holds at most six drag events: at six the oldest is removed before the new one is added.
         */
        private final ArrayList<MouseEvent> lastEvents = new ArrayList<MouseEvent>();
        /**
         * Starts as an unstarted thread so the first press and release can call interrupt without
         * a null check.
         */
        private Thread kinetic = new Thread();
        /**
         * A weak reference, because a strong one from this map value would keep its own key alive
         * and the WeakHashMap would never drop the pane.
         */
        private final WeakReference<JScrollPane> paneRef;

        public MouseEventListener(JScrollPane pane) {
            this.paneRef = new WeakReference<JScrollPane>(pane);
        }

        public void mouseDragged(MouseEvent me) {
            final JScrollPane pane = paneRef.get();
            final JViewport vp = pane.getViewport();

            // A drag with no recorded press starts from its own point, so its first move is zero.
            if (lastPos == null) {
                lastPos = me.getLocationOnScreen();
            }
            // Drags scroll only while the vertical scrollbar is visible; the x offset is still
            // applied then, and moveBy clamps it.
            if(pane.getVerticalScrollBar()!=null && pane.getVerticalScrollBar().isVisible()){
                // Example: press at screen y 500 with view y 100, drag to y 450: the offset 50
                // moves the view to y 150, so the content follows the finger upward.
                moveBy(lastPos.x - me.getXOnScreen(), lastPos.y - me.getYOnScreen(), vp);
                synchronized (lastEvents) {
                    if (lastEvents.size() > 5) {
                        lastEvents.remove(0);
                    }
                    lastEvents.add(me);
                }
            }
        }

        @Override
        public synchronized void mouseMoved(MouseEvent me) {
        }

        @Override
        public synchronized void mouseClicked(MouseEvent me) {
        }

        @Override
        public synchronized void mousePressed(MouseEvent me) {

            final JViewport vp = paneRef.get().getViewport();

            // Resetting both on each press makes every drag measure from the newest press, not the
            // previous one.
            lastPos = me.getLocationOnScreen();
            relPos = vp.getViewPosition();
            // Clearing the samples and stopping the glide are queued to the event thread;
            // interrupt wakes MoveThread from its sleep and ends it.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    synchronized (lastEvents) {
                        lastEvents.clear();
                    }
                    kinetic.interrupt();
                }
            });
        }

        @Override
        public synchronized void mouseReleased(MouseEvent me) {
            final JScrollPane pane = paneRef.get();
            if(pane.getVerticalScrollBar()!=null && pane.getVerticalScrollBar().isVisible()){
                final JViewport vp = pane.getViewport();
                // At least two samples are needed to get a distance and a time.
                if (lastEvents.size() < 2) {
                    return;
                }

                MouseEvent last, first;
                synchronized (lastEvents) {
                    last = lastEvents.get(lastEvents.size() - 1);
                    first = lastEvents.get(0);
                    lastEvents.clear();
                }

                // First minus last, like the drag offset, so the glide goes on in the direction
                // the view was already moving.
                Dimension vector = new Dimension(first.getXOnScreen() - last.getXOnScreen(),
                        first.getYOnScreen() - last.getYOnScreen());
                long time = last.getWhen() - first.getWhen();
                // Samples all from the same millisecond give no speed either.
                if (time == 0) {
                    return;
                }

                // Example: first y 600 at 1000 ms, last y 480 at 1060 ms: 120 px over 60 ms gives
                // a vertical speed of 2 px per ms.
                final Point2D p = new Point2D.Float((float) vector.width / (float) time, (float) vector.height / (float) time);

                // Any glide still running is stopped before a new one starts, so one pane never
                // has two threads moving it.
                kinetic.interrupt();
                kinetic = new MoveThread(p, vp);
                kinetic.start();
            }
        }

        @Override
        public synchronized void mouseEntered(MouseEvent me) {
        }

        @Override
        public synchronized void mouseExited(MouseEvent me) {
        }

        /**
         * Called with the offset from the press point during drags, and with one step's distance
         * by MoveThread after it has set relPos to the current position.
         */
        public void moveBy(final int x, final int y, JViewport vp) {
            // Moves to relPos plus (x, y), clamped between 0 and view size minus viewport size (0
            // when the view is the smaller).
            Point vis = relPos.getLocation();

            vis.translate(x, y);
            if (vis.x < 0) {
                vis.x = 0;
            }
            if (vis.y < 0) {
                vis.y = 0;
            }
            if (vis.x + vp.getWidth() > vp.getViewSize().width) {
                vis.x = Math.max(0, vp.getViewSize().width - vp.getWidth());
            }
            if (vis.y + vp.getHeight() > vp.getViewSize().height) {
                vis.y = Math.max(0, vp.getViewSize().height - vp.getHeight());
            }
            vp.setViewPosition(vis);
        }

        private class MoveThread extends Thread {

            private Point2D speed;
            private final JViewport vp;

            public MoveThread(Point2D initialspeed, JViewport vp) {
                this.speed = initialspeed;
                this.vp = vp;
            }
            /**
             * Step length in milliseconds: the distance per step and the decay factor are both
             * worked out from it.
             */
            private int ms = 20;
            private double modx = 0, mody = 0;

            @Override
            public void run() {
                try {
                    while (true) {
                        // Each step adds the fraction left over from the last one. Example: at
                        // 0.03 px per ms a step is 0.6 px, which moves nothing, but the next step
                        // of about 0.5 plus that 0.6 moves 1 pixel.
                        final double mx = speed.getX() * ms + modx, my = speed.getY() * ms + mody;
                        // Stops once the remaining speed is negligible
                        if (speed.getX() <= 0.005 && speed.getY() <= 0.005 && speed.getX() >= -0.005 && speed.getY() >= -0.005) {
                            return;
                        }
                        // Kept because the cast to int in the queued move drops the fraction.
                        modx = mx % 1;
                        mody = my % 1;
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                // Read here, on the event thread, so each step is relative to
                                // the current view position.
                                relPos = vp.getViewPosition();
                                moveBy((int) mx, (int) my, vp);
                            }
                        });
                        // Dividing by exp(20 / 150), about 1.14, each step makes the glide fade
                        // smoothly: a speed of 2 px per ms falls below the 0.005 stop after about
                        // 45 steps, close to 0.9 s.
                        speed.setLocation(speed.getX() / Math.exp(ms / 150.0), speed.getY() / Math.exp(ms / 150.0));
                        // An interrupt from a new press or release throws out of this sleep, which
                        // the catch below turns into the end of the thread.
                        Thread.sleep(ms);
                    }
                } catch (Exception e) {
                }
            }
        }
    }
}
