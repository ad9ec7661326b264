package unnamed;

/**
 * Moves the caret of the response log to its end, so the view follows new lines.
 */
final class ThirdCaretToEndTask implements Runnable {

    private final MainFrame owner;

    ThirdCaretToEndTask(MainFrame owner) {
        this.owner = owner;
    }

    public final void run() {
        owner.responseArea.setCaretPosition(owner.responseArea.getDocument().getLength());
    }
}
