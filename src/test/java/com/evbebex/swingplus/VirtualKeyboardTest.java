/*
 * Shows a VirtualKeyboard aimed at a focused text field and checks that key buttons type into it
 * and that shift applies to one letter. It also checks that the hardware-keyboard button hides the
 * keyboard and reports itself to action listeners.
 */
package com.evbebex.swingplus;

import static com.evbebex.Gui.button;
import static com.evbebex.Gui.edt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class VirtualKeyboardTest {

    private JFrame frame;
    private JTextField field;
    private VirtualKeyboard keyboard;

    @AfterEach
    void tearDown() throws Exception {
        edt(() -> {
            keyboard.dispose();
            frame.dispose();
        });
    }

    /**
     * Clicks the keyboard button that button finds under that key name.
     */
    private void press(String key) throws Exception {
        edt(() -> button(keyboard, key).doClick());
    }

    /** The Robot's keys arrive asynchronously; waits for the field to show the expected text. */
    private void assertTyped(String expected) throws Exception {
        // Polls up to 50 times, 100 ms apart, so it waits 5 s at most.
        for (int i = 0; i < 50 && !expected.equals(field.getText()); i++) Thread.sleep(100);
        assertEquals(expected, field.getText());
    }

    @Test
    void keysReachTheFocusedField() throws Exception {
        edt(() -> {
            frame = new JFrame();
            field = new JTextField(20);
            frame.add(field);
            frame.pack();
            frame.setVisible(true);
            field.requestFocus();
            keyboard = new VirtualKeyboard(frame, false);
            keyboard.setTargetComp(field);
            keyboard.setVisible(true);
        });
        // Waits up to 5 s for the field to own the focus before any key is pressed.
        for (int i = 0; i < 50 && !field.isFocusOwner(); i++) Thread.sleep(100);

        press("q");
        assertTyped("q");
        // Shift holds for one letter only.
        press("shift-32-dark");
        // A comes out upper case after shift and b lower case, so shift was released after one
        // letter.
        press("A");
        press("b");
        assertTyped("qAb");
        // A unicode key is written into the target without the Robot.
        press("\u00f1");
        assertTyped("qAb\u00f1");

        List<ActionEvent> events = new ArrayList<>();
        // Added only now, so the earlier key presses are not counted.
        keyboard.addActionListener(events::add);
        press("12_hardware_keyboard");
        assertEquals(1, events.size());
        assertSame(button(keyboard, "12_hardware_keyboard"), events.get(0).getSource());
        assertFalse(keyboard.isVisible());
    }
}
