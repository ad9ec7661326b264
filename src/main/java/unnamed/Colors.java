package unnamed;

import java.awt.Color;

/**
 * The theme colours: the toolbar buttons' colour and the end colour of the panel gradients, whose
 * flat fallback is the same grey.
 */
final class Colors {

	static final Color primary = new Color(204, 204, 204);

	static final Color gradientEnd = primary;

	static final Color panelBackground = primary;

	private Colors() {
	}
}
