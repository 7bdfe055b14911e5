/*
 * Shows an always-on-top touch keyboard dialog that types into whichever window holds focus, by
 * synthesizing key presses with a java.awt.Robot, while the dialog itself never takes focus. init
 * pairs each letter button, by position, with an entry of a letter table and a symbol table.
 * btnEvent looks up the pressed button in the table currently shown and either sends its key code
 * through sendKey or, for the unicode entry, appends the label to a target JTextField. The
 * modifier field records which modifier keys the Robot holds down, and setModifier, sendKey,
 * setSymbols and setCapsLock must keep it matching the real key state.
 */
package com.evbebex.swingplus;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.event.EventListenerList;
import javax.swing.text.BadLocationException;

/**
 * Extends JDialog so that the three constructors can make it owned by a Frame, by a Dialog or by
 * nothing, and modal or not.
 */
public class VirtualKeyboard extends javax.swing.JDialog {

    /**
     * Letter layout in button order: entries 0-9 fill row 1, 10-19 fill row 2, and 20-26 fill the
     * seven letter buttons of row 3, so its 27 entries must stay aligned with the 27 non-SYSTEM
     * buttons. Every entry has a null modifier, so letters follow whatever modifier is held, which
     * is how shift and caps lock make them uppercase. The one unicode entry is never sent as a key
     * code; btnEvent inserts its label text instead.
     */
    private static final List<Key> KEYMAP_ES = Collections.unmodifiableList(Arrays.asList(
            new Key("q",KeyEvent.VK_Q, null, false),
            new Key("w",KeyEvent.VK_W, null, false),
            new Key("e",KeyEvent.VK_E, null, false),
            new Key("r",KeyEvent.VK_R, null, false),
            new Key("t",KeyEvent.VK_T, null, false),
            new Key("y",KeyEvent.VK_Y, null, false),
            new Key("u",KeyEvent.VK_U, null, false),
            new Key("i",KeyEvent.VK_I, null, false),
            new Key("o",KeyEvent.VK_O, null, false),
            new Key("p",KeyEvent.VK_P, null, false),
            new Key("a",KeyEvent.VK_A, null, false),
            new Key("s",KeyEvent.VK_S, null, false),
            new Key("d",KeyEvent.VK_D, null, false),
            new Key("f",KeyEvent.VK_F, null, false),
            new Key("g",KeyEvent.VK_G, null, false),
            new Key("h",KeyEvent.VK_H, null, false),
            new Key("j",KeyEvent.VK_J, null, false),
            new Key("k",KeyEvent.VK_K, null, false),
            new Key("l",KeyEvent.VK_L, null, false),
            new Key("ñ",241, null, true),
            new Key("z",KeyEvent.VK_Z, null, false),
            new Key("x",KeyEvent.VK_X, null, false),
            new Key("c",KeyEvent.VK_C, null, false),
            new Key("v",KeyEvent.VK_V, null, false),
            new Key("b",KeyEvent.VK_B, null, false),
            new Key("n",KeyEvent.VK_N, null, false),
            new Key("m",KeyEvent.VK_M, null, false)
    ));

    /**
     * Symbol layout aligned index for index with KEYMAP_ES, so the button that shows 'ñ' in letter
     * mode shows '*' here (index 19). Entries with shift as modifier get shift pressed only around
     * that one key, e.g. '!' is VK_1 with shift. Entries with a null modifier use whatever is
     * held, which is nothing while symbols are shown because setSymbols clears the modifier. No
     * entry here is unicode.
     */
    private static final List<Key> SYMMAP_ES = Collections.unmodifiableList(Arrays.asList(
            new Key("1",KeyEvent.VK_1, null, false),
            new Key("2",KeyEvent.VK_2, null, false),
            new Key("3",KeyEvent.VK_3, null, false),
            new Key("4",KeyEvent.VK_4, null, false),
            new Key("5",KeyEvent.VK_5, null, false),
            new Key("6",KeyEvent.VK_6, null, false),
            new Key("7",KeyEvent.VK_7, null, false),
            new Key("8",KeyEvent.VK_8, null, false),
            new Key("9",KeyEvent.VK_9, null, false),
            new Key("0",KeyEvent.VK_0, null, false),
            new Key("!",KeyEvent.VK_1, KeyboardModifier.shift, false),
            new Key("@", KeyEvent.VK_2, KeyboardModifier.shift, false),
            new Key("#", KeyEvent.VK_3, KeyboardModifier.shift, false),
            new Key("$", KeyEvent.VK_4, KeyboardModifier.shift, false),
            new Key("+",KeyEvent.VK_EQUALS, KeyboardModifier.shift, false),
            new Key("&",KeyEvent.VK_7, KeyboardModifier.shift, false),
            new Key("/",KeyEvent.VK_DIVIDE, null, false),
            new Key("(",KeyEvent.VK_9, KeyboardModifier.shift, false),
            new Key(")",KeyEvent.VK_0, KeyboardModifier.shift, false),
            new Key("*",KeyEvent.VK_MULTIPLY, null, false),
            new Key("-",KeyEvent.VK_SUBTRACT, null, false),
            new Key("<",KeyEvent.VK_LESS, null, false),
            new Key(">",KeyEvent.VK_LESS, KeyboardModifier.shift, false),
            new Key(":",KeyEvent.VK_COLON, KeyboardModifier.shift, false),
            new Key(";",KeyEvent.VK_COLON, null, false),
            new Key("'",KeyEvent.VK_QUOTE, null, false),
            new Key("?",KeyEvent.VK_SLASH, KeyboardModifier.shift, false)
    ));
        
        
    /**
     * One key definition: the button label, the code passed to Robot, an optional per-key
     * modifier, and whether the label is inserted as text instead of being sent as a key code.
     */
    private static class Key {
        String name;
        /**
         * Virtual key code given to Robot.keyPress; btnEvent ignores it when unicode is true.
         */
        int key;
        /**
         * Null means the key is sent under whatever modifier the keyboard currently holds; a value
         * makes sendKey swap to it just for this key.
         */
        KeyboardModifier modifier;
        /**
         * When true, btnEvent appends the button's label to the target JTextField instead of
         * tapping a key.
         */
        boolean unicode;

        Key(String name, int key, KeyboardModifier modifier, boolean unicode) {
            this.key = key;
            this.name = name;
            this.modifier = modifier;
            this.unicode = unicode;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getKey() {
            return key;
        }

        public void setKey(int key) {
            this.key = key;
        }

        public KeyboardModifier getModifier() {
            return modifier;
        }

        public void setModifier(KeyboardModifier modifier) {
            this.modifier = modifier;
        }

        public boolean isUnicode() {
            return unicode;
        }

        public void setUnicode(boolean unicode) {
            this.unicode = unicode;
        }
        
    }
    
    /**
     * Combinations of modifier keys the Robot can hold: normal holds none, altshift holds both
     * shift and alt, and altgraph holds the AltGr key.
     */
    public enum KeyboardModifier {
        normal,
        shift,
        alt,
        altshift,
        altgraph;
    } 

    /**
     * Produces every synthetic key event; the events reach the focus owner of another window
     * because this dialog's window is not focusable.
     */
    private Robot robot;
    /**
     * ActionListeners registered here are notified by fireActionPerformed, which in this class
     * runs only when the hide button is pressed.
     */
    private EventListenerList listenerList;
    /**
     * Maps each letter button to its letter-mode Key. It is filled once in init and read by
     * btnEvent and setSymbols, and the buttons are matched by object identity.
     */
    private Map<Component, Key> KeyMap = new HashMap<>();
    /**
     * Maps each letter button to its symbol-mode Key, with the same keys and lifetime as KeyMap.
     */
    private Map<Component, Key> SymMap = new HashMap<>();
    /**
     * Modifier whose keys the Robot currently holds pressed. It starts at normal, meaning no key
     * is held. Any change must go through code that releases the old keys and presses the new
     * ones, or a modifier key stays pressed after the keyboard is done with it.
     */
    KeyboardModifier modifier = KeyboardModifier.normal;
    /**
     * When true, btnEvent leaves shift held after each letter instead of dropping it.
     */
    protected boolean capsLock = false;
    /**
     * True while the buttons show SYMMAP_ES labels and btnEvent reads SymMap.
     */
    protected boolean symbols = false;
    /**
     * Read only for unicode keys; if it is null or not a JTextField, those keys type nothing.
     */
    private Component targetComp;
    /**
     * Creates new form VirtualKeyboard
     * @param modal
     * @throws java.awt.AWTException
     */
    public VirtualKeyboard(boolean modal) throws AWTException {
        // The cast selects the JDialog(Frame, boolean) constructor; a bare null would match both
        // the Frame and the Dialog overloads.
        super((Frame)null, modal);
        listenerList = new EventListenerList();
        // init creates the Robot before any component exists, so a platform that refuses low-level
        // input makes construction fail with AWTException.
        this.init();
    }

    public VirtualKeyboard(java.awt.Frame parent, boolean modal) throws AWTException {
        super(parent, modal);
        listenerList = new EventListenerList();
        this.init();
    }

    public VirtualKeyboard(java.awt.Dialog parent, boolean modal) throws AWTException {
        super(parent, modal);
        listenerList = new EventListenerList();
        this.init();
    }

    /**
     * Pairs buttons with keys by position. A single counter i runs through rows 1, 2 and 3 in that
     * order, so the nth non-SYSTEM button receives entry n of both tables. Example: row 1 takes
     * indices 0-9, row 2 takes 10-19 with the ñ button at 19, and row 3 takes 20-26 after skipping
     * shift and backspace. One more letter button would make get(27) throw
     * IndexOutOfBoundsException. Labels are reset from KEYMAP_ES, replacing the text set in
     * initComponents.
     */
    private void init() throws AWTException {
        robot = new Robot();
        initComponents();
        int i=0;
        for (Component comp : this.row1Panel.getComponents()) {
            if (comp instanceof JButton) {
                JButton button = (JButton)comp;
                Key key = KEYMAP_ES.get(i);
                Key sym = SYMMAP_ES.get(i);
                i++;
                this.KeyMap.put(comp, key);
                this.SymMap.put(comp, sym);
                button.setText(key.getName());
            }

        }
        for (Component comp : this.row2Panel.getComponents()) {
            if (comp instanceof JButton) {
                JButton button = (JButton)comp;
                Key key = KEYMAP_ES.get(i);
                Key sym = SYMMAP_ES.get(i);
                i++;
                this.KeyMap.put(comp, key);
                this.SymMap.put(comp, sym);
                button.setText(key.getName());
            }

        }
        for (Component comp : this.row3Panel.getComponents()) {
            if (comp instanceof JButton) {
                JButton button = (JButton)comp;
                // Shift and backspace carry the SYSTEM action command, which keeps them out of
                // both maps and stops them from advancing the counter.
                if ("SYSTEM".equals(button.getActionCommand())) continue;
                Key key = KEYMAP_ES.get(i);
                Key sym = SYMMAP_ES.get(i);
                i++;
                this.KeyMap.put(comp, key);
                this.SymMap.put(comp, sym);
                button.setText(key.getName());
            }

        }
    }

    /**
     * Inserts s at the caret through the document, so text after the caret is kept. A caret
     * position outside the document raises BadLocationException, which is only logged.
     */
    protected void insertString(JTextField textField, String s) {
        try {
            int pos = textField.getCaretPosition();
            textField.getDocument().insertString(pos, s, null);
        } catch (BadLocationException ex) {
            Logger.getLogger(VirtualKeyboard.class.getName()).log(Level.SEVERE, null, ex);
        }
        
    }
    
    protected KeyboardModifier getModifier() {
        return modifier;
    }
    
    /**
     * Releases the keys of the old modifier, rewrites the label case of every button in rows 1-3,
     * then presses the keys of the new modifier. An unchanged modifier does nothing, so repeated
     * calls neither re-press keys nor touch labels. Example: normal to shift turns 'q' into 'Q'
     * and presses VK_SHIFT; shift to alt releases VK_SHIFT, lowercases the labels, then presses
     * VK_ALT.
     */
    protected void setModifier(KeyboardModifier modifier) {
        if (!this.modifier.equals(modifier)) {
            if (KeyboardModifier.shift.equals(this.modifier))
                robot.keyRelease(KeyEvent.VK_SHIFT);
            else if (KeyboardModifier.alt.equals(this.modifier))
                robot.keyRelease(KeyEvent.VK_ALT);
            else if (KeyboardModifier.altshift.equals(this.modifier)) {
                robot.keyRelease(KeyEvent.VK_SHIFT);
                robot.keyRelease(KeyEvent.VK_ALT);
            } else if (KeyboardModifier.altgraph.equals(this.modifier))
                robot.keyRelease(KeyEvent.VK_ALT_GRAPH);

            // Shift is the only modifier that uppercases labels; every other target, altshift
            // included, lowercases them.
            if (KeyboardModifier.shift.equals(modifier)) {
                for (Component comp : this.row1Panel.getComponents()) {
                    if (comp instanceof JButton) {
                        String text = ((JButton)comp).getText().toUpperCase();
                        ((JButton)comp).setText(text);  
                    }
                }
                for (Component comp : this.row2Panel.getComponents()) {
                    if (comp instanceof JButton) {
                        String text = ((JButton)comp).getText().toUpperCase();
                        ((JButton)comp).setText(text);
                    }
                }
                for (Component comp : this.row3Panel.getComponents()) {
                    if (comp instanceof JButton) {
                        String text = ((JButton)comp).getText().toUpperCase();
                        ((JButton)comp).setText(text);
                    }
                }
                // Pressed after relabelling and left held, so later letter taps come out uppercase
                // until setModifier moves away from shift.
                robot.keyPress(KeyEvent.VK_SHIFT);
            } else {
                for (Component comp : this.row1Panel.getComponents()) {
                    if (comp instanceof JButton) {
                        String text = ((JButton)comp).getText().toLowerCase();
                        ((JButton)comp).setText(text);  
                    }
                }
                for (Component comp : this.row2Panel.getComponents()) {
                    if (comp instanceof JButton) {
                        String text = ((JButton)comp).getText().toLowerCase();
                        ((JButton)comp).setText(text);
                    }
                }
                for (Component comp : this.row3Panel.getComponents()) {
                    if (comp instanceof JButton) {
                        String text = ((JButton)comp).getText().toLowerCase();
                        ((JButton)comp).setText(text);
                    }
                }
                if (KeyboardModifier.alt.equals(modifier)) 
                    robot.keyPress(KeyEvent.VK_ALT);
                else if (KeyboardModifier.altshift.equals(modifier)) {
                    robot.keyPress(KeyEvent.VK_SHIFT);
                    robot.keyPress(KeyEvent.VK_ALT);
                }
                else if (KeyboardModifier.altgraph.equals(modifier))
                    robot.keyPress(KeyEvent.VK_ALT_GRAPH);
            }
            // Assigned last so the release branch above always works from the previously held
            // modifier.
            this.modifier = modifier;
        }
    }
    
    
    /**
     * Taps one key. A null modifier, or one equal to the held modifier, is sent under whatever is
     * held. Otherwise the held keys are swapped for the requested ones around the tap and swapped
     * back afterwards, leaving this.modifier and the labels unchanged. Example: with normal held,
     * '!' (VK_1 with shift) presses shift, taps 1 and releases shift. With shift held, a key
     * asking for alt releases shift, presses alt, taps, releases alt and presses shift again.
     */
    protected void sendKey(int vkCode, KeyboardModifier modifier) {
        KeyboardModifier oldModif = null;
        // oldModif stays null when no swap is needed, which tells the restore step below to skip.
        if ((modifier != null) && (this.modifier != modifier)) {
            oldModif = this.modifier;
            if (KeyboardModifier.shift.equals(oldModif))
                robot.keyRelease(KeyEvent.VK_SHIFT);
            else if (KeyboardModifier.alt.equals(oldModif))
                robot.keyRelease(KeyEvent.VK_ALT);
            else if (KeyboardModifier.altshift.equals(oldModif)) {
                robot.keyRelease(KeyEvent.VK_SHIFT);
                robot.keyRelease(KeyEvent.VK_ALT);
            }
            else if (KeyboardModifier.altgraph.equals(oldModif))
                robot.keyRelease(KeyEvent.VK_ALT_GRAPH);

            if (KeyboardModifier.shift.equals(modifier))
                robot.keyPress(KeyEvent.VK_SHIFT);
            else if (KeyboardModifier.alt.equals(modifier))
                robot.keyPress(KeyEvent.VK_ALT);
            else if (KeyboardModifier.altshift.equals(modifier)) {
                robot.keyPress(KeyEvent.VK_SHIFT);
                robot.keyPress(KeyEvent.VK_ALT);
            }
            else if (KeyboardModifier.altgraph.equals(modifier))
                robot.keyPress(KeyEvent.VK_ALT_GRAPH);
        }
        // Press and release follow each other with no delay, while the requested modifier keys are
        // down.
        robot.keyPress(vkCode);
        robot.keyRelease(vkCode);
        // Undoes the swap: releases the keys pressed for this key, then presses the previously
        // held ones again so the real key state matches this.modifier once more.
        if (oldModif != null) {
            if (KeyboardModifier.shift.equals(modifier))
                robot.keyRelease(KeyEvent.VK_SHIFT);
            else if (KeyboardModifier.alt.equals(modifier))
                robot.keyRelease(KeyEvent.VK_ALT);
            else if (KeyboardModifier.altshift.equals(modifier)) {
                robot.keyRelease(KeyEvent.VK_SHIFT);
                robot.keyRelease(KeyEvent.VK_ALT);
            }
            else if (KeyboardModifier.altgraph.equals(modifier))
                robot.keyRelease(KeyEvent.VK_ALT_GRAPH);
            
            if (KeyboardModifier.shift.equals(oldModif))
                robot.keyPress(KeyEvent.VK_SHIFT);
            else if (KeyboardModifier.alt.equals(oldModif))
                robot.keyPress(KeyEvent.VK_ALT);
            else if (KeyboardModifier.altshift.equals(oldModif)) {
                robot.keyPress(KeyEvent.VK_SHIFT);
                robot.keyPress(KeyEvent.VK_ALT);
            }
            else if (KeyboardModifier.altgraph.equals(oldModif))
                robot.keyPress(KeyEvent.VK_ALT_GRAPH);
            
            
        }
    }

    protected boolean areSymbolsVisible() {
        return symbols;
    }

    /**
     * Swaps the button labels between the two tables and sets the toggle's caption to the mode the
     * next press selects. Entering symbols drops any held modifier, so symbol entries are typed
     * unshifted unless their own modifier says otherwise. Leaving symbols holds shift again when
     * caps lock is on.
     */
    protected void setSymbols(boolean show_symbols) {
        Map<Component, Key> map;
        this.symbols = show_symbols;
        if (show_symbols) {
            this.symbolButton.setText("ABC");
            map = this.SymMap;
            // Caps lock is not cleared here; setModifier only releases the held keys, and shift is
            // held again when the letters come back.
            setModifier(KeyboardModifier.normal);
        } else {
            this.symbolButton.setText("123");
            map = this.KeyMap;
        }
        // A button without an entry in the chosen map gets an empty label rather than keeping the
        // previous one.
        for (Component comp : this.row1Panel.getComponents()) {
            if (comp instanceof JButton) {
                JButton button = (JButton)comp;
                Key key = map.get(comp);
                if (key != null)
                    button.setText(key.getName());
                else
                    button.setText(""); 
            }
        }
        for (Component comp : this.row2Panel.getComponents()) {
            if (comp instanceof JButton) {
                JButton button = (JButton)comp;
                Key key = map.get(comp);
                if (key != null)
                    button.setText(key.getName());
                else
                    button.setText(""); 
            }
        }
        for (Component comp : this.row3Panel.getComponents()) {
            if (comp instanceof JButton) {
                JButton button = (JButton)comp;
                // SYSTEM buttons keep their icon-only look and are never relabelled.
                if ("SYSTEM".equals(button.getActionCommand())) continue;
                Key key = map.get(comp);
                if (key != null)
                    button.setText(key.getName());
                else
                    button.setText(""); 
            }
        }
        // Must run after the relabelling, because setModifier uppercases whatever text the buttons
        // hold at that moment. Run earlier, the lowercase labels from KeyMap would overwrite the
        // uppercase ones.
        if (!show_symbols && isCapsLock())
            setModifier(KeyboardModifier.shift);
    }

    protected boolean isCapsLock() {
        return capsLock;
    }

    /**
     * Keeps the shift button's selected state, and therefore its selected icon, in step with caps
     * lock, and holds or drops shift to match. Turning caps lock on while shift is already held
     * presses no key, because setModifier ignores an unchanged modifier.
     */
    protected void setCapsLock(boolean capsLock) {
        this.capsLock = capsLock;
        this.shiftButton.setSelected(capsLock);
        setModifier(isCapsLock() ? KeyboardModifier.shift : KeyboardModifier.normal);
    }

    public Component getTargetComp() {
        return targetComp;
    }

    /**
     * Only a JTextField target receives unicode keys; every other key goes to the current focus
     * owner regardless of this setting.
     */
    public void setTargetComp(Component targetComp) {
        this.targetComp = targetComp;
    }

    /**
     * Calls that would not change visibility return early, so showing an already visible keyboard
     * does not reset its mode. Each show starts in letter mode with caps lock off and no modifier
     * held. If caps lock was left on, setSymbols(false) first presses shift, and
     * setCapsLock(false) then releases it.
     */
    @Override
    public void setVisible(boolean b) {
        if (b == (isVisible())) return;
        if (b) {
            // Restart state
            setSymbols(false);
            setCapsLock(false);
        }
        super.setVisible(b); 
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonsPanel = new javax.swing.JPanel();
        row1Panel = new javax.swing.JPanel();
        jButton3 = new javax.swing.JButton();
        jButton4 = new javax.swing.JButton();
        jButton5 = new javax.swing.JButton();
        jButton6 = new javax.swing.JButton();
        jButton7 = new javax.swing.JButton();
        jButton8 = new javax.swing.JButton();
        jButton9 = new javax.swing.JButton();
        jButton10 = new javax.swing.JButton();
        jButton11 = new javax.swing.JButton();
        jButton12 = new javax.swing.JButton();
        row2Panel = new javax.swing.JPanel();
        jButton14 = new javax.swing.JButton();
        jButton15 = new javax.swing.JButton();
        jButton16 = new javax.swing.JButton();
        jButton17 = new javax.swing.JButton();
        jButton18 = new javax.swing.JButton();
        jButton19 = new javax.swing.JButton();
        jButton20 = new javax.swing.JButton();
        jButton21 = new javax.swing.JButton();
        jButton22 = new javax.swing.JButton();
        jButton23 = new javax.swing.JButton();
        row3Panel = new javax.swing.JPanel();
        shiftButton = new javax.swing.JButton();
        jButton25 = new javax.swing.JButton();
        jButton26 = new javax.swing.JButton();
        jButton27 = new javax.swing.JButton();
        jButton28 = new javax.swing.JButton();
        jButton29 = new javax.swing.JButton();
        jButton30 = new javax.swing.JButton();
        jButton31 = new javax.swing.JButton();
        backspaceButton = new javax.swing.JButton();
        row4Panel = new javax.swing.JPanel();
        hideButton = new javax.swing.JButton();
        symbolButton = new javax.swing.JButton();
        spaceButton = new javax.swing.JButton();
        commaButton = new javax.swing.JButton();
        periodButton = new javax.swing.JButton();
        enterButton = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Stays above other windows, so the keys remain reachable while another window holds
        // focus.
        setAlwaysOnTop(true);
        // Places the dialog at x 0, y 165. pack at the end then sizes it to the 800x315 preferred
        // size set below.
        setBounds(new java.awt.Rectangle(0, 165, 800, 315));
        setFocusable(false);
        // A window with this state false never becomes the focused window, so clicking a key
        // leaves keyboard focus in the application's own window, where the Robot's events arrive.
        setFocusableWindowState(false);
        setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, 325));
        setMinimumSize(new java.awt.Dimension(383, 325));
        setUndecorated(true);
        setPreferredSize(new java.awt.Dimension(800, 315));
        setResizable(false);

        // Four rows of equal height, one for each row panel added below.
        buttonsPanel.setLayout(new java.awt.GridLayout(4, 1));

        // hgap 5 and vgap 2. With 74-pixel buttons, ten keys need 10*74 + 11*5 = 795 pixels, which
        // fits the 800-pixel width.
        row1Panel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 5, 2));

        // Font style 1 is Font.BOLD; all letter keys share this 36-point font and the 74x74 size.
        jButton3.setFont(new java.awt.Font("Segoe UI Semibold", 1, 36)); // NOI18N
        jButton3.setText("q");
        jButton3.setFocusPainted(false);
        jButton3.setPreferredSize(new java.awt.Dimension(74, 74));
        // All letter buttons route to btnEvent, which tells them apart by the event's source
        // object, not by label or action command.
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnEvent(evt);
            }
        });
        row1Panel.add(jButton3);

        jButton4.setFont(new java.awt.Font("Segoe UI Semibold", 1, 36)); // NOI18N
        jButton4.setText("w");
        jButton4.setFocusPainted(false);
        jButton4.setPreferredSize(new java.awt.Dimension(74, 74));
        jButton4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnEvent(evt);
            }
        });
        row1Panel.add(jButton4);

        jButton5.setFont(new java.awt.Font("Segoe UI Semibold", 1, 36)); // NOI18N
        jButton5.setText("e");
        jButton5.setFocusPainted(false);
        jButton5.setPreferredSize(new java.awt.Dimension(74, 74));
        jButton5.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnEvent(evt);
            }
        });
        row1Panel.add(jButton5);

        jButton6.setFont(new java.awt.Font("Segoe UI Semibold", 1, 36)); // NOI18N
        jButton6.setText("r");
        jButton6.setFocusPainted(false);
        jButton6.setPreferredSize(new java.awt.Dimension(74, 74));
        jButton6.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnEvent(evt);
            }
        });
        row1Panel.add(jButton6);

        jButton7.setFont(new java.awt.Font("Segoe UI Semibold", 1, 36)); // NOI18N
        jButton7.setText("t");
        jButton7.setFocusPainted(false);
        jButton7.setPreferredSize(new java.awt.Dimension(74, 74));
        jButton7.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnEvent(evt);
            }
        });
        row1Panel.add(jButton7);

        jButton8.setFont(new java.awt.Font("Segoe UI Semibold", 1, 36)); // NOI18N
        jButton8.setText("y");
        jButton8.setFocusPainted(false);
        jButton8.setPreferredSize(new java.awt.Dimension(74, 74));
        jButton8.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnEvent(evt);
            }
        });
        row1Panel.add(jButton8);

        jButton9.setFont(new java.awt.Font("Segoe UI Semibold", 1, 36)); // NOI18N
        jButton9.setText("u");
        jButton9.setFocusPainted(false);
        jButton9.setPreferredSize(new java.awt.Dimension(74, 74));
        jButton9.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnEvent(evt);
            }
        });
        row1Panel.add(jButton9);

        jButton10.setFont(new java.awt.Font("Segoe UI Semibold", 1, 36)); // NOI18N
        jButton10.setText("i");
        jButton10.setFocusPainted(false);
        jButton10.setPreferredSize(new java.awt.Dimension(74, 74));
        jButton10.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnEvent(evt);
            }
        });
        row1Panel.add(jButton10);

        jButton11.setFont(new java.awt.Font("Segoe UI Semibold", 1, 36)); // NOI18N
        jButton11.setText("o");
        jButton11.setFocusPainted(false);
        jButton11.setPreferredSize(new java.awt.Dimension(74, 74));
        jButton11.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnEvent(evt);
            }
        });
        row1Panel.add(jButton11);

        jButton12.setFont(new java.awt.Font("Segoe UI Semibold", 1, 36)); // NOI18N
        jButton12.setText("p");
        jButton12.setFocusPainted(false);
        jButton12.setPreferredSize(new java.awt.Dimension(74, 74));
        jButton12.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnEvent(evt);
            }
        });
        row1Panel.add(jButton12);

        buttonsPanel.add(row1Panel);

        row2Panel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 5, 2));

        jButton14.setFont(new java.awt.Font("Segoe UI Semibold", 1, 36)); // NOI18N
        jButton14.setText("a");
        jButton14.setFocusPainted(false);
        jButton14.setPreferredSize(new java.awt.Dimension(74, 74));
        jButton14.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnEvent(evt);
            }
        });
        row2Panel.add(jButton14);

        jButton15.setFont(new java.awt.Font("Segoe UI Semibold", 1, 36)); // NOI18N
        jButton15.setText("s");
        jButton15.setFocusPainted(false);
        jButton15.setPreferredSize(new java.awt.Dimension(74, 74));
        jButton15.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnEvent(evt);
            }
        });
        row2Panel.add(jButton15);

        jButton16.setFont(new java.awt.Font("Segoe UI Semibold", 1, 36)); // NOI18N
        jButton16.setText("d");
        jButton16.setFocusPainted(false);
        jButton16.setPreferredSize(new java.awt.Dimension(74, 74));
        jButton16.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnEvent(evt);
            }
        });
        row2Panel.add(jButton16);

        jButton17.setFont(new java.awt.Font("Segoe UI Semibold", 1, 36)); // NOI18N
        jButton17.setText("f");
        jButton17.setFocusPainted(false);
        jButton17.setPreferredSize(new java.awt.Dimension(74, 74));
        jButton17.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnEvent(evt);
            }
        });
        row2Panel.add(jButton17);

        jButton18.setFont(new java.awt.Font("Segoe UI Semibold", 1, 36)); // NOI18N
        jButton18.setText("g");
        jButton18.setFocusPainted(false);
        jButton18.setPreferredSize(new java.awt.Dimension(74, 74));
        jButton18.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnEvent(evt);
            }
        });
        row2Panel.add(jButton18);

        jButton19.setFont(new java.awt.Font("Segoe UI Semibold", 1, 36)); // NOI18N
        jButton19.setText("h");
        jButton19.setFocusPainted(false);
        jButton19.setPreferredSize(new java.awt.Dimension(74, 74));
        jButton19.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnEvent(evt);
            }
        });
        row2Panel.add(jButton19);

        jButton20.setFont(new java.awt.Font("Segoe UI Semibold", 1, 36)); // NOI18N
        jButton20.setText("j");
        jButton20.setFocusPainted(false);
        jButton20.setPreferredSize(new java.awt.Dimension(74, 74));
        jButton20.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnEvent(evt);
            }
        });
        row2Panel.add(jButton20);

        jButton21.setFont(new java.awt.Font("Segoe UI Semibold", 1, 36)); // NOI18N
        jButton21.setText("k");
        jButton21.setFocusPainted(false);
        jButton21.setPreferredSize(new java.awt.Dimension(74, 74));
        jButton21.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnEvent(evt);
            }
        });
        row2Panel.add(jButton21);

        jButton22.setFont(new java.awt.Font("Segoe UI Semibold", 1, 36)); // NOI18N
        jButton22.setText("l");
        jButton22.setFocusPainted(false);
        jButton22.setPreferredSize(new java.awt.Dimension(74, 74));
        jButton22.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnEvent(evt);
            }
        });
        row2Panel.add(jButton22);

        jButton23.setFont(new java.awt.Font("Segoe UI Semibold", 1, 36)); // NOI18N
        jButton23.setText("ñ");
        jButton23.setFocusPainted(false);
        jButton23.setPreferredSize(new java.awt.Dimension(74, 74));
        jButton23.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnEvent(evt);
            }
        });
        row2Panel.add(jButton23);

        buttonsPanel.add(row2Panel);

        // The preferred width equals the row's content: 85 for shift + 7*74 for the letters + 96
        // for backspace + 10 gaps of 5 = 749.
        row3Panel.setPreferredSize(new java.awt.Dimension(749, 80));
        row3Panel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 5, 2));

        shiftButton.setFont(new java.awt.Font("Segoe UI Semibold", 1, 36)); // NOI18N
        shiftButton.setForeground(UITheme.WHITE);
        shiftButton.setIcon(new ImageIcon(getClass().getResource("/com/evbebex/images/i32/shift-32-dark.png")));
        // SYSTEM marks the button for init and setSymbols to skip, so it takes no table entry.
        shiftButton.setActionCommand("SYSTEM");
        shiftButton.setFocusPainted(false);
        shiftButton.setPreferredSize(new Dimension(85,74));
        // Shown while the button's model is selected, which setCapsLock sets to display caps lock.
        shiftButton.setSelectedIcon(new ImageIcon(getClass().getResource("/com/evbebex/images/i32/shift-32.png")));
        shiftButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                shiftButtonActionPerformed(evt);
            }
        });
        row3Panel.add(shiftButton);

        jButton25.setFont(new java.awt.Font("Segoe UI Semibold", 1, 36)); // NOI18N
        jButton25.setText("z");
        jButton25.setFocusPainted(false);
        jButton25.setPreferredSize(new java.awt.Dimension(74, 74));
        jButton25.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnEvent(evt);
            }
        });
        row3Panel.add(jButton25);

        jButton26.setFont(new java.awt.Font("Segoe UI Semibold", 1, 36)); // NOI18N
        jButton26.setText("x");
        jButton26.setFocusPainted(false);
        jButton26.setPreferredSize(new java.awt.Dimension(74, 74));
        jButton26.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnEvent(evt);
            }
        });
        row3Panel.add(jButton26);

        jButton27.setFont(new java.awt.Font("Segoe UI Semibold", 1, 36)); // NOI18N
        jButton27.setText("c");
        jButton27.setFocusPainted(false);
        jButton27.setPreferredSize(new java.awt.Dimension(74, 74));
        jButton27.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnEvent(evt);
            }
        });
        row3Panel.add(jButton27);

        jButton28.setFont(new java.awt.Font("Segoe UI Semibold", 1, 36)); // NOI18N
        jButton28.setText("v");
        jButton28.setFocusPainted(false);
        jButton28.setPreferredSize(new java.awt.Dimension(74, 74));
        jButton28.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnEvent(evt);
            }
        });
        row3Panel.add(jButton28);

        jButton29.setFont(new java.awt.Font("Segoe UI Semibold", 1, 36)); // NOI18N
        jButton29.setText("b");
        jButton29.setFocusPainted(false);
        jButton29.setPreferredSize(new java.awt.Dimension(74, 74));
        jButton29.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnEvent(evt);
            }
        });
        row3Panel.add(jButton29);

        jButton30.setFont(new java.awt.Font("Segoe UI Semibold", 1, 36)); // NOI18N
        jButton30.setText("n");
        jButton30.setFocusPainted(false);
        jButton30.setPreferredSize(new java.awt.Dimension(74, 74));
        jButton30.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnEvent(evt);
            }
        });
        row3Panel.add(jButton30);

        jButton31.setFont(new java.awt.Font("Segoe UI Semibold", 1, 36)); // NOI18N
        jButton31.setText("m");
        jButton31.setFocusPainted(false);
        jButton31.setPreferredSize(new java.awt.Dimension(74, 74));
        jButton31.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnEvent(evt);
            }
        });
        row3Panel.add(jButton31);

        backspaceButton.setFont(new java.awt.Font("Segoe UI Semibold", 1, 36)); // NOI18N
        backspaceButton.setForeground(UITheme.WHITE);
        backspaceButton.setIcon(new ImageIcon(getClass().getResource("/com/evbebex/images/i48/delete_back-48-dark.png")));
        backspaceButton.setToolTipText("");
        // Same SYSTEM marker as shift, keeping backspace out of the key tables.
        backspaceButton.setActionCommand("SYSTEM");
        backspaceButton.setFocusPainted(false);
        backspaceButton.setPreferredSize(new Dimension(96,74));
        backspaceButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                backspaceButtonActionPerformed(evt);
            }
        });
        row3Panel.add(backspaceButton);

        buttonsPanel.add(row3Panel);

        // Row 4 holds only special keys with their own handlers. setModifier and setSymbols walk
        // rows 1-3 only, so mode changes never alter these captions except symbolButton's, which
        // setSymbols sets directly.
        row4Panel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 5, 2));

        hideButton.setFont(new java.awt.Font("Segoe UI Semibold", 1, 24)); // NOI18N
        hideButton.setIcon(new ImageIcon(getClass().getResource("/com/evbebex/images/i32/12_hardware_keyboard.png")));
        hideButton.setFocusPainted(false);
        hideButton.setPreferredSize(new java.awt.Dimension(85, 74));
        hideButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                hideButtonActionPerformed(evt);
            }
        });
        row4Panel.add(hideButton);

        symbolButton.setFont(new java.awt.Font("Segoe UI Semibold", 1, 24)); // NOI18N
        symbolButton.setText("123");
        symbolButton.setFocusPainted(false);
        symbolButton.setPreferredSize(new java.awt.Dimension(85, 74));
        symbolButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                symbolButtonActionPerformed(evt);
            }
        });
        row4Panel.add(symbolButton);

        spaceButton.setFont(new java.awt.Font("Segoe UI Semibold", 1, 24)); // NOI18N
        spaceButton.setFocusPainted(false);
        spaceButton.setPreferredSize(new java.awt.Dimension(300, 74));
        spaceButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                spaceButtonActionPerformed(evt);
            }
        });
        row4Panel.add(spaceButton);

        commaButton.setFont(new java.awt.Font("Segoe UI Semibold", 1, 24)); // NOI18N
        commaButton.setText(",");
        commaButton.setActionCommand("VK_COMMA");
        commaButton.setFocusPainted(false);
        commaButton.setPreferredSize(new java.awt.Dimension(74, 74));
        commaButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                commaButtonActionPerformed(evt);
            }
        });
        row4Panel.add(commaButton);

        periodButton.setFont(new java.awt.Font("Segoe UI Semibold", 1, 24)); // NOI18N
        periodButton.setText(".");
        periodButton.setActionCommand("VK_PERIOD");
        periodButton.setFocusPainted(false);
        periodButton.setPreferredSize(new java.awt.Dimension(74, 74));
        periodButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                periodButtonActionPerformed(evt);
            }
        });
        row4Panel.add(periodButton);

        enterButton.setBackground(new java.awt.Color(0, 153, 204));
        enterButton.setFont(new java.awt.Font("Segoe UI Semibold", 1, 24)); // NOI18N
        enterButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/evbebex/images/i32/enter-32.png")));
        enterButton.setToolTipText("");
        enterButton.setFocusPainted(false);
        enterButton.setPreferredSize(new java.awt.Dimension(130, 74));
        enterButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                enterButtonActionPerformed(evt);
            }
        });
        row4Panel.add(enterButton);

        buttonsPanel.add(row4Panel);

        // buttonsPanel fills the content pane's center.
        getContentPane().add(buttonsPanel, java.awt.BorderLayout.CENTER);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Registered listeners learn when the user hides the keyboard through its hide button.
     */
    public void addActionListener(ActionListener l) {
        listenerList.add(ActionListener.class, l);
    }

    public void removeActionListener(ActionListener l) {
        listenerList.remove(ActionListener.class, l);
    }

    /**
     * Handles every letter button. The source button is looked up in the map for the current mode.
     * A unicode entry appends the button's current label to the target field, so under shift 'Ñ'
     * is added; any other entry is tapped through sendKey. Example: after one shift press, 'a'
     * taps VK_A with shift held, giving 'A', and the last step then releases shift and lowercases
     * the labels.
     */
    private void btnEvent(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnEvent
        Object comp = evt.getSource();
        if (comp instanceof JButton) {
            JButton button = (JButton)comp;
            java.awt.Toolkit.getDefaultToolkit().beep();
            Key key;
            if (areSymbolsVisible())
                key = SymMap.get(button);
            else
                key = KeyMap.get(button);
            if (key != null) {
                if (key.isUnicode()) {
                    if ((targetComp != null) && (targetComp instanceof JTextField)) {
                        String text = ((JTextField)targetComp).getText();
                        // Appends to the end of the existing text, not at the caret, and replaces
                        // the whole content through setText.
                        text += button.getText();
                        ((JTextField) targetComp).setText(text);
                    }
                } else {
                    sendKey(key.getKey(), key.getModifier());
                }
            }
            // Clears any selected state on the letter button after the key is handled.
            button.setSelected(false);
        }
        // Returns the modifier to normal unless caps lock or symbols are active
        if (!isCapsLock() && !areSymbolsVisible())
            setModifier(KeyboardModifier.normal);
    }//GEN-LAST:event_btnEvent

    private void backspaceButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_backspaceButtonActionPerformed
        java.awt.Toolkit.getDefaultToolkit().beep();
        // Special keys pass a null modifier, so they go out under whatever is held; under caps
        // lock, backspace is sent with shift down.
        sendKey(KeyEvent.VK_BACK_SPACE, null);
    }//GEN-LAST:event_backspaceButtonActionPerformed

    /**
     * Toggles between the letter and symbol layouts; setSymbols takes care of the modifier reset.
     */
    private void symbolButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_symbolButtonActionPerformed
        java.awt.Toolkit.getDefaultToolkit().beep();
        setSymbols(!symbols);
    }//GEN-LAST:event_symbolButtonActionPerformed

    /**
     * Ignored while symbols are shown, since that layout has no shift state. Otherwise it cycles
     * through three states: from normal to one-shot shift, from one-shot shift to caps lock, and
     * from caps lock back to normal. Example: three presses give uppercase labels with shift held,
     * then the selected shift icon with shift still held, then shift released and lowercase
     * labels.
     */
    private void shiftButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_shiftButtonActionPerformed
        java.awt.Toolkit.getDefaultToolkit().beep();
        if (areSymbolsVisible()) return;
        // A second press while shift is active turns on caps lock
        if ((getModifier() == KeyboardModifier.shift) && !isCapsLock()) {
            setCapsLock(true);
        } else {
            if (isCapsLock()) {
                setCapsLock(false);
            } else {
                // Reached with caps lock off and a modifier other than shift; shift stays held
                // until btnEvent drops it after the next letter.
                setModifier(KeyboardModifier.shift);
            }
        }
    }//GEN-LAST:event_shiftButtonActionPerformed

    /**
     * EventListenerList stores alternating class and listener entries, so the loop steps back two
     * at a time from the last pair and notifies the most recently added listener first.
     */
    protected void fireActionPerformed(ActionEvent event)
    {
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i]==ActionListener.class) {
                ((ActionListener)listeners[i+1]).actionPerformed(event);
            }
        }
    }

    /**
     * Releases held modifiers before listeners run and before hiding, so no modifier key stays
     * pressed once the keyboard is gone. Listeners receive the hide button's own event, whose
     * source is that button. The caps lock and symbol flags are kept until setVisible resets them
     * on the next show.
     */
    private void hideButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_hideButtonActionPerformed
        setModifier(KeyboardModifier.normal);
        this.fireActionPerformed(evt);
        setVisible(false);
    }//GEN-LAST:event_hideButtonActionPerformed

    private void enterButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_enterButtonActionPerformed
        java.awt.Toolkit.getDefaultToolkit().beep();
        // Like backspace, sent under the currently held modifier, so under caps lock Enter goes
        // out with shift down.
        sendKey(KeyEvent.VK_ENTER, null);
    }//GEN-LAST:event_enterButtonActionPerformed

    private void commaButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_commaButtonActionPerformed
        java.awt.Toolkit.getDefaultToolkit().beep();
        sendKey(KeyEvent.VK_COMMA, null);
    }//GEN-LAST:event_commaButtonActionPerformed

    private void periodButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_periodButtonActionPerformed
        java.awt.Toolkit.getDefaultToolkit().beep();
        sendKey(KeyEvent.VK_PERIOD, null);
    }//GEN-LAST:event_periodButtonActionPerformed

    private void spaceButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_spaceButtonActionPerformed
        java.awt.Toolkit.getDefaultToolkit().beep();
        sendKey(KeyEvent.VK_SPACE, null);
    }//GEN-LAST:event_spaceButtonActionPerformed

    /**
     * Releases modifiers, hides the dialog, asks its parent to take focus, then disposes the
     * dialog. Unlike the hide button, it notifies no listeners.
     */
    private void hideKeyboard() {
        this.setModifier(KeyboardModifier.normal);
        this.setVisible(false);
        this.getParent().requestFocus();
        this.dispose();
    }
    
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Switches to the Nimbus look and feel when it is installed; any failure is logged and the
        // default look stays.
        try {
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            java.util.logging.Logger.getLogger(VirtualKeyboard.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(VirtualKeyboard.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(VirtualKeyboard.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(VirtualKeyboard.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }

        /* Create and display the dialog */
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                try {
                    // A new hidden JFrame serves as owner, and the dialog is modal, so
                    // setVisible(true) below blocks this runnable until the dialog is hidden.
                    VirtualKeyboard dialog = new VirtualKeyboard(new javax.swing.JFrame(), true);
                    dialog.addWindowListener(new java.awt.event.WindowAdapter() {
                        public void windowClosing(java.awt.event.WindowEvent e) {
                            // Closing the dialog's window ends the program.
                            System.exit(0);
                        }
                    });
                    dialog.setVisible(true);
                } catch (AWTException ex) {
                    // Reached when the Robot cannot be created; the dialog is then never shown.
                    java.util.logging.Logger.getLogger(VirtualKeyboard.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
                }
            }
        });
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton backspaceButton;
    private javax.swing.JPanel buttonsPanel;
    private javax.swing.JButton commaButton;
    private javax.swing.JButton enterButton;
    private javax.swing.JButton hideButton;
    private javax.swing.JButton jButton10;
    private javax.swing.JButton jButton11;
    private javax.swing.JButton jButton12;
    private javax.swing.JButton jButton14;
    private javax.swing.JButton jButton15;
    private javax.swing.JButton jButton16;
    private javax.swing.JButton jButton17;
    private javax.swing.JButton jButton18;
    private javax.swing.JButton jButton19;
    private javax.swing.JButton jButton20;
    private javax.swing.JButton jButton21;
    private javax.swing.JButton jButton22;
    private javax.swing.JButton jButton23;
    private javax.swing.JButton jButton25;
    private javax.swing.JButton jButton26;
    private javax.swing.JButton jButton27;
    private javax.swing.JButton jButton28;
    private javax.swing.JButton jButton29;
    private javax.swing.JButton jButton3;
    private javax.swing.JButton jButton30;
    private javax.swing.JButton jButton31;
    private javax.swing.JButton jButton4;
    private javax.swing.JButton jButton5;
    private javax.swing.JButton jButton6;
    private javax.swing.JButton jButton7;
    private javax.swing.JButton jButton8;
    private javax.swing.JButton jButton9;
    private javax.swing.JButton periodButton;
    /**
     * One of the three panels walked by init, setModifier and setSymbols; the order of its
     * children decides which table entry each button gets.
     */
    private javax.swing.JPanel row1Panel;
    private javax.swing.JPanel row2Panel;
    private javax.swing.JPanel row3Panel;
    private javax.swing.JPanel row4Panel;
    /**
     * Its selected state mirrors caps lock through setCapsLock.
     */
    private javax.swing.JButton shiftButton;
    private javax.swing.JButton spaceButton;
    /**
     * The caption names the layout the next press switches to: '123' in letter mode and 'ABC' in
     * symbol mode.
     */
    private javax.swing.JButton symbolButton;
    // End of variables declaration//GEN-END:variables
}
