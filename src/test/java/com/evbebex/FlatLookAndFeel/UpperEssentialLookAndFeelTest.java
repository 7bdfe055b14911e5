/*
 * Checks UpperEssentialLookAndFeel in use. It installs the look and feel in both orientations and
 * verifies that the UI delegates come from the theme's package and paint without error. It also
 * checks vertical button painting, that colours from the theme resource file reach UIManager, and
 * that system properties override those colours. BeforeAll saves the current look and feel and
 * Metal theme and loads the theme file once into a shared Properties. AfterAll restores the saved
 * look and feel and theme, and AfterEach clears the two overriding properties so they cannot leak
 * into a later test.
 */
package com.evbebex.FlatLookAndFeel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.*;
import javax.swing.plaf.basic.BasicInternalFrameUI;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTheme;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class UpperEssentialLookAndFeelTest {

    private static LookAndFeel previousLaf;
    private static MetalTheme previousTheme;
    /**
     * Holds the expected colours; tests compare UIManager values against this file, not against
     * hard-coded numbers.
     */
    private static final Properties file = new Properties();

    @BeforeAll
    static void save() throws Exception {
        previousLaf = UIManager.getLookAndFeel();
        previousTheme = MetalLookAndFeel.getCurrentTheme();
        file.load(UpperEssentialLookAndFeel.class.getResourceAsStream("/UpperEssentialThemeFile.theme"));
    }

    @AfterAll
    static void restore() throws Exception {
        // The theme is restored before the look and feel, so that reinstalling a Metal look and
        // feel picks up the saved theme, not the one a test left behind.
        MetalLookAndFeel.setCurrentTheme(previousTheme);
        UIManager.setLookAndFeel(previousLaf);
    }

    @AfterEach
    void clearOverrides() {
        // Cleared after each test, so the next look and feel built reads the file values again.
        System.clearProperty("upper.p2");
        System.clearProperty("upper.frameOpacity");
    }

    private static Color fromFile(String key) {
        return Color.decode(file.getProperty(key));
    }

    private static Color control() {
        return UIManager.getColor("Panel.background");
    }

    private static Color selection() {
        return UIManager.getColor("MenuItem.selectionBackground");
    }

    /**
     * Lays out every component in the tree recursively so that children have bounds before
     * painting; otherwise nested parts would be painted at zero size.
     */
    private static void layout(Component c) {
        c.doLayout();
        if (c instanceof Container)
            for (Component k : ((Container) c).getComponents()) layout(k);
    }

    /** Every image loads, every registered component gets a UI of this package, and all paint. */
    @ParameterizedTest
    @ValueSource(booleans = {false, true})
    void installingGivesEveryComponentAPackageUiThatPaints(boolean vertical) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Standard output is captured while the look and feel is constructed, because the
        // assertion treats anything printed as an image that failed to load.
        System.setOut(new PrintStream(printed));
        try {
            UIManager.setLookAndFeel(new UpperEssentialLookAndFeel(vertical));
        } finally {
            // Restored in finally, so standard output comes back even if the constructor throws.
            System.setOut(out);
        }
        assertEquals("", printed.toString(), "images that failed to load");
        // Components are created and painted on the event thread.
        SwingUtilities.invokeAndWait(() -> {
            JTable table = new JTable(new Object[][] {{"1", "a"}}, new Object[] {"N", "Nombre"});
            JTabbedPane tabs = new JTabbedPane();
            tabs.add("Uno", new JPanel());
            JInternalFrame frame = new JInternalFrame("Interna", true, true, true, true);
            JComboBox<String> editable = new JComboBox<>(new String[] {"a"});
            // An editable combo box installs an editor component, so it exercises a different path
            // from the plain combo box in the list.
            editable.setEditable(true);
            List<JComponent> all = new ArrayList<>(List.of(new JToggleButton("t"), new JTextField("x"),
                    new JTextArea("x"), new JPasswordField("x"), new JFormattedTextField(12),
                    new JCheckBox("c", true), new JRadioButton("r", true), new JSlider(), new JSpinner(),
                    new JList<>(new String[] {"a", "b"}), new JComboBox<>(new String[] {"a"}), editable,
                    new JScrollBar(), new JProgressBar(), new JScrollPane(table), tabs, table,
                    table.getTableHeader(), new JSplitPane(), frame, new JToolTip(), new JSeparator(),
                    new JPopupMenu.Separator(), new JMenuItem("m"), new JCheckBoxMenuItem("c", true),
                    new JRadioButtonMenuItem("r", true)));
            // Each UI delegate must live in the same package as UpperTheme; the component's class
            // name serves as the failure message.
            for (JComponent c : all)
                assertEquals(UpperTheme.class.getPackageName(), c.getUI().getClass().getPackageName(),
                        c.getClass().getName());
            assertTrue(((BasicInternalFrameUI) frame.getUI()).getNorthPane() instanceof UpperInternalFrameTitlePane);
            JButton button = new JButton("b");
            JLabel label = new JLabel("l");
            // Buttons and labels are checked separately because their UI class depends on the
            // vertical flag.
            assertEquals(vertical ? UpperVerticalButtonUI.class : UpperButtonUI.class, button.getUI().getClass());
            assertEquals(vertical, label.getUI() instanceof UpperVerticalLabelUI);

            JMenuBar bar = new JMenuBar();
            bar.add(new JMenu("Archivo"));
            JToolBar toolBar = new JToolBar();
            toolBar.add(new JButton("b"));
            // The menu bar and toolbar are added only for painting, since their delegates are not
            // held to the package rule.
            all.addAll(List.of(button, label, bar, toolBar));
            BufferedImage img = new BufferedImage(300, 120, BufferedImage.TYPE_INT_ARGB);
            for (JComponent c : all) {
                // Every component is painted at 300 by 120 into the same image; the test passes as
                // long as no paint throws.
                c.setSize(300, 120);
                layout(c);
                Graphics2D g = img.createGraphics();
                c.paint(g);
                g.dispose();
            }
        });
    }

    /** An opaque vertical button is filled over its whole area whatever its shape, and an icon alone paints. */
    @Test
    void verticalButtonPaintsItsWholeBackgroundAndAnIconWithoutText() throws Exception {
        UIManager.setLookAndFeel(new UpperEssentialLookAndFeel(true));
        SwingUtilities.invokeAndWait(() -> {
            // One tall shape, 30 by 120, and one wide shape, 120 by 30, cover both orientations of
            // the button.
            for (int[] wh : new int[][] {{30, 120}, {120, 30}}) {
                JButton button = new JButton("b");
                button.setOpaque(true);
                button.setBackground(Color.RED);
                button.setSize(wh[0], wh[1]);
                BufferedImage img = new BufferedImage(wh[0], wh[1], BufferedImage.TYPE_INT_ARGB);
                Graphics2D g = img.createGraphics();
                button.paint(g);
                g.dispose();
                // The pixel just inside the top-right corner, (28, 1) for the tall shape and (118,
                // 1) for the wide one, must carry the red background.
                assertEquals(Color.RED.getRGB(), img.getRGB(wh[0] - 2, 1), wh[0] + "x" + wh[1]);
            }
            JButton iconOnly = new JButton(new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB)));
            // The text is null and only the icon remains; painting must complete without error.
            iconOnly.setText(null);
            iconOnly.setSize(30, 120);
            Graphics2D g = new BufferedImage(30, 120, BufferedImage.TYPE_INT_ARGB).createGraphics();
            iconOnly.paint(g);
            g.dispose();
        });
    }

    @Test
    void themeFileColoursReachUIManager() throws Exception {
        UIManager.setLookAndFeel(new UpperEssentialLookAndFeel(false));
        // upper.s3 feeds Panel.background, and upper.p2 feeds MenuItem.selectionBackground.
        assertEquals(fromFile("upper.s3"), control());
        assertEquals(fromFile("upper.p2"), selection());
        // set by the look and feel itself from the theme: accelerator foreground = primary1
        assertEquals(fromFile("upper.p1"), UIManager.getColor("Button.foreground"));
    }

    @Test
    void systemPropertiesOverrideTheFile() throws Exception {
        // The overrides are set before construction, so the look and feel reads them when it is
        // built.
        System.setProperty("upper.p2", "#123456");
        System.setProperty("upper.frameOpacity", "90");
        UIManager.setLookAndFeel(new UpperEssentialLookAndFeel(false));
        assertEquals(new Color(0x123456), selection());
        assertEquals(90, FlatPaintUtils.getFrameOpacity());
        // upper.s3 was not overridden, so it still comes from the file, showing that overriding is
        // per key.
        assertEquals(fromFile("upper.s3"), control());
    }
}
