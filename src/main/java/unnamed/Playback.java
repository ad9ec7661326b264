package unnamed;

/**
 * A step of the setup assistant: a page shown in the assistant window or a step run without one.
 */
public interface Playback {

    /**
     * Runs when the step is shown.
     */
    public void pause();

    /**
     * Page to go to on next: -2 stays, 1 closes the assistant.
     */
    public int getIndex();

    /**
     * Page to go to on back: -2 means there is none.
     */
    public int getBackPage();

}
