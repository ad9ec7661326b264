/*
 * Background thread that runs a MirrorSetupDialog job on the request parameters, then calls
 * prepare, addListeners and begin in that order.
 */
package unnamed;

final class UpdateThread extends Thread {

    private final RequestParams context;

    UpdateThread(String name, RequestParams context) {
        super(name);
        this.context = context;
    }

    public final void run() {
        MirrorSetupDialog dialog;
        (dialog = new MirrorSetupDialog()).runJob(context);
        dialog.prepare();
        dialog.addListeners();
        dialog.begin();
    }
}
