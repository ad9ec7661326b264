/*
 * Background thread that builds an UpdateSettingsPanel from the request parameters, printing the
 * stack trace of any exception the construction throws.
 */
package unnamed;

final class ConvertThread extends Thread {

    private final RequestParams context;

    ConvertThread(String name, RequestParams context) {
        super(name);
        this.context = context;
    }

    public final void run() {
        try {
            new UpdateSettingsPanel(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
