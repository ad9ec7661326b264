package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProfileSelectListener2 implements ActionListener
{
	private final AppFrame owner;
	
	ProfileSelectListener2(final AppFrame owner) {
		super();
		this.owner = owner;
	}
	
	/**
	 * Passes the selected profile on, whose cache folders the window then offers.
	 */
	public final void actionPerformed(final ActionEvent actionEvent) {
		this.owner.setListener((Settings2)this.owner.profileBox.getSelectedItem());
	}
}
