/*
 * Gives a CounterIcon an accessible role as an icon with a fixed 20x20 size. The description lives
 * on the icon, so reads and writes here go through the owner's description field. Parent,
 * children, state set and locale are all reported as absent.
 */
package unnamed;

import java.util.Locale;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleIcon;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleStateSet;

public final class IconAccessibleContext extends AccessibleContext implements AccessibleIcon {
	
	private final CounterIcon owner;

	protected IconAccessibleContext(CounterIcon counterIcon) {
		owner = counterIcon;
	}
	
	public final AccessibleRole getAccessibleRole() {
		return AccessibleRole.ICON;
	}
	
	public final AccessibleStateSet getAccessibleStateSet() {
		return null;
	}
	
	public final Accessible getAccessibleParent() {
		return null;
	}
	
	/**
	 * -1 stands for "no index", which matches the null parent.
	 */
	public final int getAccessibleIndexInParent() {
		return -1;
	}
	
	public final int getAccessibleChildrenCount() {
		return 0;
	}
	
	public final Accessible getAccessibleChild(int i) {
		return null;
	}
	
	public final Locale getLocale() {
		return null;
	}
	
	public final String getAccessibleIconDescription() {
		return owner.description;
	}
	
	public final void setAccessibleIconDescription(String description1) {
		owner.description = description1;
	}
	
	/**
	 * These sizes mirror CounterIcon's fixed 20x20 size and must change together with it.
	 */
	public final int getAccessibleIconHeight() {
		return 20;
	}
	
	public final int getAccessibleIconWidth() {
		return 20;
	}

}
