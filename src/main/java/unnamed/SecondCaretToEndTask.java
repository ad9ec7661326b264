package unnamed;

/**
 * Moves the caret of the session log to its end, so the view follows new lines.
 */
final class SecondCaretToEndTask implements Runnable {

    private final MainFrame owner;

    SecondCaretToEndTask(MainFrame owner) {
        this.owner = owner;
    }

    public final void run() {
        owner.sessionArea.setCaretPosition(owner.sessionArea.getDocument().getLength());
    }
}
