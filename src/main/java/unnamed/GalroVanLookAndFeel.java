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

	/**
	 * The library finds its icons beside the class of the look and feel, so its defaults are made
	 * by the library's own class.
	 */
	public UIDefaults getDefaults() {
		UIDefaults table = new PlasticXPLookAndFeel().getDefaults();
		table.putDefaults(new Object[] {
			"CheckBoxUI", PlasticXPCheckBoxUI.class.getName(),
			"RadioButtonUI", PlasticXPRadioButtonUI.class.getName() });
		return table;
	}
}
