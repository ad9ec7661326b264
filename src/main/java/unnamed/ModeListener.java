package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Copies the selected type into the profile title.
 */
final class ModeListener implements ActionListener {

  private final MirrorConfigPanel owner;


  /**
   * Constructs a listener for a config screen.
   *
   * @param owner a configuration screen
   */
  ModeListener(MirrorConfigPanel owner) {
    this.owner = owner;
  }


  public final void actionPerformed(ActionEvent e) {
    // Events fired before the screen is ready are ignored, so the title is not overwritten while
    // the fields are being filled.
    if (MirrorConfigPanel.isReady(owner)) {
      // The title comes from the shared type list, not from the combo that fired the event.
      Settings2 mode = (Settings2) AppController.config.rootList.getSelectedItem();

      // Apply changed mode.
      owner.profile.surfSet = mode.toString();
    }
  }
}
