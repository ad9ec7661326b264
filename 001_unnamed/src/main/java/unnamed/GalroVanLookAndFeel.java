package unnamed;

import com.jgoodies.looks.plastic.PlasticXPCheckBoxUI;
import com.jgoodies.looks.plastic.PlasticXPLookAndFeel;
import com.jgoodies.looks.plastic.PlasticXPRadioButtonUI;

import javax.swing.UIDefaults;

/**
 * The program's look and feel: Plastic XP whose check boxes and radio buttons are painted by the
 * program's own delegates.
 */
public final class GalroVanLookAndFeel extends PlasticXPLookAndFeel {

	protected void initClassDefaults(UIDefaults table) {
		super.initClassDefaults(table);
		table.putDefaults(new Object[] {
			"CheckBoxUI", PlasticXPCheckBoxUI.class.getName(),
			"RadioButtonUI", PlasticXPRadioButtonUI.class.getName() });
	}
}
