package unnamed;

/**
 * Refreshes the filter text of the configuration panel.
 */
final class MirrorRefresh implements Runnable {

  private final MirrorTask owner;


  /**
   * Constructs a refresher for a task.
   *
   * @param owner a terminated task
   */
  MirrorRefresh(MirrorTask owner) {
    this.owner = owner;
  }


  public final void run() {
    ((MirrorConfigPanel) owner.owner).resizeAuthColumns();
  }
}
