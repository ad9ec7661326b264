package unnamed;

import java.awt.Component;
import java.awt.Toolkit;

/**
 * Decides whether panels paint their gradient background.
 */
public final class ThemeUtil {

	private ThemeUtil() {
	}

	/**
	 * False with the native look, a high-contrast desktop or a screen of 256 colours or fewer.
	 */
	public static boolean isGradientEnabled(Component component) {
		if (Platform2.nativeLook) return false;
		Toolkit toolkit = component.getToolkit();
		try {
			if (Boolean.TRUE.equals(toolkit.getDesktopProperty("win.highContrast.on"))) return false;
			return toolkit.getColorModel().getPixelSize() > 8;
		} catch (Exception e) {
			return true;
		}
	}
}
