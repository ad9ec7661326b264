/*
 * Background thread that builds an IndexerFrame from the request parameters; exceptions are not
 * caught here.
 */
package unnamed;

final class IndexerThread extends Thread {

    private final RequestParams context;

    IndexerThread(String name, RequestParams context) {
        super(name);
        this.context = context;
    }

    public final void run() {

        new IndexerFrame(context);
    }
}
