/*
 * Shows help in the configured browser program at the start URL supplied by the owning frame.
 */
package unnamed;

final class HelpRunnable implements Runnable
{
	private final HelpButtonListener owner;
	
	HelpRunnable(final HelpButtonListener owner) {
		super();
		this.owner = owner;
	}
	
	public final void run() {
		HelpDisplay.show(CacheSettings.ui.browserProgram, HelpButtonListener.getOwner(this.owner).getStartUrl());
	}
}
