/*
 * Shows a MessageDialog with three buttons and checks which ModalResult each answer handed to Gui
 * produces.
 */
package com.evbebex.swingplus;

import static com.evbebex.Gui.edt;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.evbebex.Gui;

import java.util.List;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

class MessageDialogTest {

    /**
     * The result leaves the edt block through an array. Gui is closed by try-with-resources after
     * checking that the message was shown exactly once.
     */
    private ModalResult ask(String answer, Consumer<MessageDialog> setup) throws Exception {
        ModalResult[] result = new ModalResult[1];
        try (Gui gui = new Gui(answer)) {
            edt(() -> {
                MessageDialog dlg = new MessageDialog(null, "T", true);
                dlg.setFirstButtonVisible(true);
                dlg.setThirdButtonVisible(true);
                dlg.setMessage("pregunta");
                setup.accept(dlg);
                dlg.setVisible(true);
                result[0] = dlg.getModalResult();
                dlg.dispose();
            });
            assertEquals(List.of("pregunta"), gui.shown);
        }
        return result[0];
    }

    @Test
    void eachButtonAnswersItsResultAndClosingIsCancel() throws Exception {
        Consumer<MessageDialog> asBaseCRUD = dlg -> {
            dlg.setSecondButtonText("NO");
            dlg.setSecondButtonModalResult(ModalResult.NO);
        };
        assertEquals(ModalResult.YES, ask("SI", asBaseCRUD));
        assertEquals(ModalResult.NO, ask("NO", asBaseCRUD));
        assertEquals(ModalResult.CANCEL, ask("CANCELAR", asBaseCRUD));
        // Without the NO setup, the answer ACEPTAR is expected to give YES.
        assertEquals(ModalResult.YES, ask("ACEPTAR", dlg -> { }));
        // closing the window without a button
        assertEquals(ModalResult.CANCEL, ask(null, dlg -> { }));
    }
}
