package unnamed;

/**
 * Builds and shows the mirror setup dialog with the launch parameters.
 */
final class UpdateThread extends Thread {

    private final RequestParams context;

    UpdateThread(String name, RequestParams context) {
        super(name);
        this.context = context;
    }

    public final void run() {
        MirrorSetupDialog dialog;
        (dialog = new MirrorSetupDialog()).setParams(context);
        dialog.initComponents();
        dialog.addListeners();
        dialog.display();
    }
}
