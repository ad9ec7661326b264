package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

class GalroVanLookAndFeelTest {

    private static String origin(AbstractButton button) {
        return button.getUI().getClass().getProtectionDomain().getCodeSource().getLocation().toString();
    }

    @Test
    void checkBoxesAndRadioButtonsUseTheProgramsOwnDelegates() throws Exception {
        LookAndFeel before = UIManager.getLookAndFeel();
        try {
            UIManager.setLookAndFeel(new GalroVanLookAndFeel());
            assertFalse(origin(new JCheckBox("a")).endsWith(".jar"));
            JRadioButton radio = new JRadioButton("b", true);
            assertFalse(origin(radio).endsWith(".jar"));
            assertNotNull(UIManager.getIcon("RadioButton.checkIcon"));
            assertNotNull(UIManager.getIcon("Tree.expandedIcon"));
            radio.setSize(radio.getPreferredSize());
            radio.paint(new BufferedImage(radio.getWidth(), radio.getHeight(), BufferedImage.TYPE_INT_ARGB).getGraphics());
        } finally {
            UIManager.setLookAndFeel(before);
        }
    }
}
