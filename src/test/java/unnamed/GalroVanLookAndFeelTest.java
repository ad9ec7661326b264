package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;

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
            assertFalse(origin(new JRadioButton("b")).endsWith(".jar"));
        } finally {
            UIManager.setLookAndFeel(before);
        }
    }
}
