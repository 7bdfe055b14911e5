/*
 * Drives CircularIntSpin by clicking its icon label and checks stepping by the interval, clamping
 * at the limits, the action commands, and that a disabled spin neither moves nor fires.
 */
package com.evbebex.swingplus;

import static com.evbebex.Gui.all;
import static com.evbebex.Gui.edt;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

class CircularIntSpinTest {

    private final List<String> commands = new ArrayList<>();
    private CircularIntSpin spin;

    /** Clicks the value label: the upper half steps up, the lower half down. */
    private int tap(int y) throws Exception {
        edt(() -> {
            // The value label is the JLabel with an icon. Sizing it to 100×100 makes y=50 the last
            // point of the upper half and y=51 the first of the lower half.
            JLabel value = all(spin, JLabel.class).stream().filter(l -> l.getIcon() != null).findFirst().get();
            value.setSize(100, 100);
            value.dispatchEvent(new MouseEvent(value, MouseEvent.MOUSE_CLICKED, 0, 0, 50, y, 1, false, MouseEvent.BUTTON1));
        });
        return spin.getValue();
    }

    @Test
    void stepsStopAtTheLimits() throws Exception {
        edt(() -> {
            spin = new CircularIntSpin();
            spin.setMin(0);
            spin.setMax(10);
            // The test expects this minimum above the maximum to be ignored, since steps down
            // still stop at 0.
            spin.setMin(11);
            spin.setInterval(3);
            spin.setValue(8);
            spin.addActionListener(e -> commands.add(e.getActionCommand()));
        });
        // 8+3 exceeds 10, so the value clamps to 10. A step at a limit still fires its command,
        // which is why seven taps record seven commands.
        assertEquals(10, tap(50));
        assertEquals(10, tap(10));
        assertEquals(7, tap(51));
        assertEquals(4, tap(90));
        assertEquals(1, tap(90));
        assertEquals(0, tap(90));
        assertEquals(0, tap(90));
        assertEquals(List.of("up", "up", "down", "down", "down", "down", "down"), commands);

        edt(() -> spin.setEnabled(false));
        assertEquals(0, tap(10));
        assertEquals(7, commands.size());
    }
}
