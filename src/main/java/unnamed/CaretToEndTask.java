package unnamed;

/**
 * Moves the caret of the request log to its end, so the view follows new lines.
 */
final class CaretToEndTask implements Runnable {

    private final MainFrame owner;

    CaretToEndTask(MainFrame owner) {
        this.owner = owner;
    }

    public final void run() {
        owner.requestArea.setCaretPosition(owner.requestArea.getDocument().getLength());
    }
}
