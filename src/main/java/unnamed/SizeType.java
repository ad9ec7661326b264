package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * Klasse für Größentyp
 */
public final class SizeType implements Serializable,
		Playback
{

	/**
	 * Zahl der erzeugten Instanzen dieser Klasse
	 */
	private static int instanceCount = 0;

   /**
    * Bezeichnung
    */
	private final String label;

	/**
	 * @param label
	 *            Bezeichnung
	 */
	SizeType(String label) {
		instanceCount++;
		this.label = label;
	}

	/**
	 * Accepts short and long forms; any other spec, including a wrong case, yields null, and a
	 * null spec throws.
	 */
	static SizeType parse(String spec) {
		if (spec.equals("m") || spec.equals("min")) {
			return LayoutSizes.MINIMUM;
		} else if (spec.equals("p") || spec.equals("pref")) {
			return LayoutSizes.PREFERRED;
		} else if (spec.equals("d") || spec.equals("default")) {
			return LayoutSizes.DEFAULT;
		} else {
			return null;
		}
	}

	/**
	 * @param parent
	 *            Container
	 * @param comps
	 *            Liste der Komponenten
	 * @param minPb
	 *            Callback zur Ermittlung der minimalen Komponenten-Breiten
	 * @param prefPb
	 *            Callback zur Ermittlung der bevorzugten Komponenten-Breiten
	 * @param defPb
	 *            Callback zur Ermittlung der Voreinstellungs-Breiten
	 * @return
	 *         maximale Komponentenbreite, 0 bei leerer Liste
	 */
	public final int layoutChildren(Container parent, List comps,
			Playback minPb, Playback prefPb, Playback defPb) {
		int width = 0;
		// Anything other than MINIMUM or PREFERRED, including DEFAULT, uses the default callback.
		final Playback pb = (this == LayoutSizes.MINIMUM ? minPb
				: (this == LayoutSizes.PREFERRED ? prefPb : defPb));

		for (Iterator i = comps.iterator(); i.hasNext();) {
			// Width starts at 0, so an empty list or only negative widths give 0.
			width = Math.max(width, pb.getPreferredWidth((Component) i.next()));
		}
		return width;
	}

	/**
	 * @return
	 *         true, falls dies der Voreinstellungs-Typ ist.
	 */
	public final boolean isReady() {
		return this == LayoutSizes.DEFAULT ? true : false;
	}

	public final String toString() {
		return getLabel2();
	}

	/**
	 * Gibt das erste Zeichen der Bezeichnung zurück.
	 */
	public final String getLabel2() {
		// Throws on an empty label.
		return label.substring(0, 1);
	}
}
