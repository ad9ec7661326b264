/*
 * Background thread that builds a MirrorConfigPanel with a null first argument and the request
 * parameters, printing the stack trace of any exception.
 */
package unnamed;

final class MirrorThread extends Thread {

    private final RequestParams context;

    MirrorThread(String name, RequestParams context) {
        super(name);
        this.context = context;
    }

    public final void run() {
        try {
            new MirrorConfigPanel(null, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
