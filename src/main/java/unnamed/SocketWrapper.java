package unnamed;

import java.io.IOException;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Client request handler with a date check on served responses.
 */
final class SocketWrapper extends RequestHandler {

    /**
     * Static and cleared after the first redirect, so no handler in this JVM checks again.
     */
    private static boolean dateCheckEnabled = true;
    /*
     * The date format.
     */
    private static SimpleDateFormat httpDateFormat = new SimpleDateFormat(
            "EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);

    static {
        httpDateFormat.setLenient(true);
    }

    /**
     * Constructs a SocketWrapper instance.
     *
     * @param socket the socket to be wrapped
     */
    SocketWrapper(Socket socket) throws IOException {
        super(socket, false);
    }

    protected final boolean prepareResponse()
            throws IOException {
        boolean flag;
        String paramValue;

        // Only successful non-local responses that carry Last-Modified are checked.
        if ((flag = super.prepareResponse()) && !cacheEntry.exists() && dateCheckEnabled) {
            if ((paramValue = response.getLastModified()) != null) {
                try {
                    // The limit lies one day (86400000 ms) past the license level. Parse or
                    // network failures leave the response as it is.
                    long licenseLimit = LicenseManager.license.getUpdateTime() + 86400000L;

                    // redirect once when both the response date and the network time lie past the limit
                    if (httpDateFormat.parse(paramValue).getTime() > licenseLimit
                            && NetworkTimeClient.fetchNetworkTime() > licenseLimit) {
                        dateCheckEnabled = false;
                        redirect((Object) AppConfig.INSTANCE.buildOnlineDocUrl(PageNames.evaluationPage, null));

                        // false stops the normal response after the redirect.
                        return false;
                    }
                } catch (Exception e) {
                }
            }
        }

        return flag;
    }
}
