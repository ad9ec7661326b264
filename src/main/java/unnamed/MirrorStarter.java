package unnamed;

/**
 * Starts the mirroring engine.
 */
final class MirrorStarter implements Runnable {

  private final MirrorConfigPanel owner;


  /**
   * Constructs a task starter for a parent panel.
   *
   * @param owner the configuration panel
   */
  MirrorStarter(MirrorConfigPanel owner) {
    this.owner = owner;
  }


  public final void run() {
    // The task reads its settings from the profile. Because the profile is locked and not copied,
    // changes from the screen cannot reach a run that is in progress.
    MirrorTask task = new MirrorTask(owner, owner.profile);
    task.frame.setVisible(true);
    task.start();
  }
}
