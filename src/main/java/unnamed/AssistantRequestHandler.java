package unnamed;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Handles assistant specific requests: redirects, connection check pages, prefilled forms and
 * the registration at the registration server.
 */
public final class AssistantRequestHandler extends ResourceHandler {

    private final static AppConfig config = AppConfig.INSTANCE;

    private static String platformInfo = null;
    public static String userAgent;

    static {
        buildPlatformInfo();
        buildUserAgent();
    }

    /**
     * Construct the OS / Java related information that is sent to the registration server.
     * The result is kept in a static field.
     */
    private synchronized static void buildPlatformInfo() {
        if (platformInfo != null) {
            // already set, reuse old result
            return;
        }

        StringBuffer info = new StringBuffer(100);

        try {
            // get the currently set system properties
            Hashtable props = System.getProperties();
            if (props != null) {
                // get the operating system
                try {
                    String prop = (String) props.get("os.name");
                    if ((prop == null) || (prop.trim().length() == 0)) {
                        // read name of operating system architecture
                        // used as fallback
                        prop = (String) props.get("os.arch");
                    }
                    if (prop != null) {
                        info.append(prop.trim());
                    }
                } catch (Throwable t) {
                    info.append("os");
                }
                info.append(": ");

                // get the version of the operating system
                try {
                    String prop = (String) props.get("os.version");
                    if (prop != null) {
                        info.append(prop.trim());
                    }
                } catch (Throwable t) {
                    info.append("version");
                }
                info.append(": ");

                // get the name of the Java VM
                try {
                    String prop = (String) props.get("java.vm.name");
                    if (prop != null) {
                        info.append(prop.trim());
                    }
                } catch (Throwable t) {
                    info.append("vm");
                }
                info.append(": ");

                // get the vendor of the Java VM
                try {
                    String prop = (String) props.get("java.vm.vendor");
                    if ((prop == null) || (prop.trim().length() == 0)) {
                        // used as fallback
                        prop = (String) props.get("java.vendor");
                    }
                    if (prop != null) {
                        info.append(prop.trim());
                    }
                } catch (Throwable t) {
                    info.append("vendor");
                }
                info.append(": ");

                // get the version of the Java VM
                try {
                    String prop = (String) props.get("java.version");
                    if (prop != null) {
                        info.append(prop.trim());
                    }
                } catch (Throwable t) {
                    info.append("version");
                }
                info.append(": ");
            }
        } catch (Throwable t) {
            // ignore any exception that can happen here
        }

        // convert to string and save for usage
        platformInfo = info.toString();
    }

    private synchronized static void buildUserAgent() {
        License opt = LicenseManager.license;
        // the licence text already starts with the product name (License.buildLicenseString)
        StringBuffer b = new StringBuffer(150).append(opt.getLicense());
        userAgent = b.append(": 2011/350: ")
                .append(opt.getLanguageCode()).append(": ")
                .append(platformInfo).toString();
    }

    /**
     * Construct for use of base functionality.
     *
     * @param session the client handler session to use
     */
    AssistantRequestHandler(RequestHandler session) {
        super(session);
    }

    public final boolean handle(Url url) throws UnsupportedEncodingException {
        // handle specific URL types that require redirects
        if ("documentation".equals(url.getParentDomain())) {
            StringBuffer sb = new StringBuffer(100)
                    .append("http://");
            config.appendProxyAddress(sb);
            session.redirect(sb.append("/documentation").append(url.getRequestUri()));
            return true;
        }
        if ("wa".equals(url.getParentDomain())) {
            return false;
        }

        // get the name of the requested file
        String fileName = url.getFile(), extension = null;

        // split the filename into name and extension
        int li;
        if ((fileName != null) && ((li = fileName.lastIndexOf('.')) > 0)) {
            extension = fileName.substring(li + 1).toLowerCase();
            fileName = fileName.substring(0, li);
        }

        if ("/".equals(url.getPath()) && "bookmark".equals(fileName)) {
            // short bookmark link, add slash and reload
            StringBuffer sb = new StringBuffer(200);
            url.appendWithPath(sb);
            session.redirect(sb.append(fileName).append('/'));
            return true;
        }

        if ("/GalroVan/".equals(url.getPath()) &&
                ("search".equals(fileName) || "history".equals(fileName) || "mirror".equals(fileName))) {
            // direct access to a special folder without the trailing slash, add slash and reload
            StringBuffer sb = new StringBuffer(200)
                    .append("http://");
            config.appendProxyAddress(sb);
            session.redirect(sb.append('/').append(fileName).append('/'));
            return true;
        }

        if (url.getPath().startsWith("/GalroVan/search/") || url.getPath().startsWith("/GalroVan/history/")) {
            // old-schema access, redirect to new schema
            StringBuffer sb = new StringBuffer(200)
                    .append("http://");
            config.appendProxyAddress(sb);
            session.redirect(sb.append(url.getRequestUri().substring("/GalroVan".length())));
            return true;

        } else if (fileName != null) {
            if ("html".equals(extension)) {
                // an html page, check specific variants
                return handleHtmlPage(url, fileName);

            } else if ("htm".equals(extension)) {
                // a test page, check specific variants
                return handleCheckPage(fileName);

            } else if ("png".equals(extension)) {
                // an image resource, check if it is a known one
                return handleImageRequest(fileName);

            } else if ("css".equals(extension)) {
                // a style sheet resource, check if it is a known one
                return handleStyleRequest(fileName);

            } else if ("ico".equals(extension) && "favicon".equals(fileName)) {
                // handle the special case of the fav icon
                if (IconResources.iconBytes != null) {
                    session.sendBytes(IconResources.iconBytes, "image/vnd.microsoft.icon");
                    return true;
                }
            }
        }

        // leave remaining requests to the base class
        return false;
    }

    /**
     * Check the user's Internet settings and offline state. Use when a specific action was triggered
     * by clicking on a corresponding link.
     *
     * @param cmd command type
     * @return the current status of the request
     */
    private boolean handleCheckPage(String cmd) throws UnsupportedEncodingException {
        String message = null;
        boolean newVersion = false;

        // create time string
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MMM-dd_HH.mm.ss");
        String now = sdf.format(new Date());

        if ("checkBrowser".equals(cmd) ||
                "checkInternetExplorerWindowsLan".equals(cmd) ||
                "checkSafariLan".equals(cmd)) {
            // step 1: already connected to the network, step 2: register
            message = new StringBuffer().append("<ol><li>").append(Messages.format(16, config.getDomainName())).append("</li><li>").toString();
            if (((ExtendedRequest) session).settings.isOnline) {
                try {
                    // prepare the sub-request to check for a new version of module
                    session.requestHeaders.getUrl().setFile("check.txt");
                    session.requestHeaders.getUrl().updateSpec();

                    // add specific user-agent and make the request to the online check page
                    session.requestHeaders.setHeader("User-Agent", new StringBuffer(150).append(userAgent).append("0:0:").append(RequestHandler.requestCount).append(':').append(RequestHandler.fetchCount).toString());
                    session.handleInternalRequest();

                    // read response content and check the overall format
                    EncodedText response = session.connection.readBody();
                    if (session.response.getStatusCode() == 407) {
                        // proxy authorization error returned, send it without modifications to the client
                        session.flushHeaders();
                        if (response != null) {
                            session.outputStream.write(response.data);
                        }
                        session.outputStream.flush();
                        return true;

                    } else if ((session.response.getStatusCode() != 200) || (response == null) || response.isEmpty()) {
                        // an error happened or was redirected
                        message = new StringBuffer().append(message).append(Messages.get(13)).append(session.response.getReasonPhrase()).toString();
                        if ((response != null) && !response.isEmpty()) {
                            // a response body is provided
                            message = new StringBuffer().append(message).append("<br />").append(response.toString()).toString();
                        }
                        message = new StringBuffer().append(message).append("</li></ol>").toString();

                    } else {
                        // no error occurred
                        BufferedReader in = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(response.data), response.hasCharset() ? response.charset : "ISO-8859-1"));
                        String line = in.readLine();
                        if ((line != null) && line.trim().startsWith("MM3-GalroVan")) {
                            // we have online information about an available update
                            RequestParams pm = new IniCodec().read(in, 0);

                            // check if the latest version or not
                            message = new StringBuffer().append(message).append(Messages.format(11, config.getDomainName())).append("</li></ol>").toString();
                            String str = pm.get("date", null);
                            if (1314568800252L < License.DATE_FORMAT.parse(str).getTime()) {
                                // a newer release is available
                                message = new StringBuffer().append(message).append(Messages.format(10, new String[] {config.getDomainName(), LicenseManager.edition})).toString();
                            }
                            // add message to result page
                            message = new StringBuffer().append(message).append(pm.get("message", "")).toString();
                            newVersion = true;
                        }
                    }
                } catch (Exception e) {
                    // catch the exception here
                    message = new StringBuffer().append(message).append(Messages.format(14, new String[] {config.getDomainName(), LicenseManager.edition})).append("</li></ol>").toString();
                }
            } else {
                // initial connection test by registration
                message = new StringBuffer().append(message).append(Messages.format(15, new String[] {config.getDomainName(), LicenseManager.edition, cmd, now})).append("</li></ol>").toString();
            }

        } else if ("checkInternetExplorerWindowsDialUpOffline".equals(cmd) ||
                "checkSafariDialUpOffline".equals(cmd)) {
            newVersion = true;
            // no initial connection made to the network
            message = new StringBuffer().append("<ol><li>").append(Messages.format(16, config.getDomainName())).append("</li></ol>").toString();

        } else if ("checkInternetExplorerWindowsDialUpOnline".equals(cmd) ||
                "checkSafariDialUpOnline".equals(cmd)) {
            // first connection made, step 2: register
            if (((ExtendedRequest) session).settings.isOnline) {
                try {
                    // prepare the sub-request to check for a new version of module
                    session.requestHeaders.getUrl().setFile("check.txt");
                    session.requestHeaders.getUrl().updateSpec();

                    // add specific user-agent and make the request to the online check page
                    session.requestHeaders.setHeader("User-Agent", new StringBuffer(150).append(userAgent).append("0:0:").append(RequestHandler.requestCount).append(':').append(RequestHandler.fetchCount).toString());
                    session.handleInternalRequest();
                    message = new StringBuffer().append("<ol start='2'><li>").append(Messages.get(12)).append("</li></ol>").toString();

                    // read response content and check the overall format
                    EncodedText response = session.connection.readBody();
                    if (session.response.getStatusCode() == 407) {
                        // proxy authorization error returned, send it without modifications to the client
                        session.flushHeaders();
                        if (response != null) {
                            session.outputStream.write(response.data);
                        }
                        session.outputStream.flush();
                        return true;

                    } else if ((session.response.getStatusCode() != 200) || (response == null) || response.isEmpty()) {
                        // an error happened or was redirected
                        message = new StringBuffer().append(message).append(Messages.get(13)).append(session.response.getReasonPhrase()).toString();
                        if ((response != null) && !response.isEmpty()) {
                            // a response body is provided
                            message = new StringBuffer().append(message).append("<br />").append(response.toString()).toString();
                        }
                        message = new StringBuffer().append(message).append("</li></ol>").toString();

                    } else {
                        // no error occurred
                        BufferedReader in = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(response.data), response.hasCharset() ? response.charset : "ISO-8859-1"));
                        String line = in.readLine();
                        if ((line != null) && line.trim().startsWith("MM3-GalroVan")) {
                            // we have online information about an available update
                            RequestParams pm = new IniCodec().read(in, 0);

                            // check if the latest version or not
                            String info = new StringBuffer().append("<ol start='2'><li>").append(Messages.format(11, config.getDomainName())).append("</li></ol>").toString();
                            String str = pm.get("date", null);
                            if (1314568800252L < License.DATE_FORMAT.parse(str).getTime()) {
                                // a newer release is available
                                info = new StringBuffer().append(info).append(Messages.format(10, new String[] {config.getDomainName(), LicenseManager.edition})).toString();
                            }
                            // add message to result page
                            message = new StringBuffer().append(info).append(pm.get("message", "")).toString();
                            newVersion = true;
                        }
                    }
                } catch (Exception e) {
                    // catch the exception here
                    message = new StringBuffer().append("<ol start='2'><li>").append(Messages.format(14, new String[] {config.getDomainName(), LicenseManager.edition})).append("</li></ol>").toString();
                }
            } else {
                // initial connection test by registration
                message = new StringBuffer().append("<ol start='2'><li>").append(Messages.format(15, new String[] {config.getDomainName(), LicenseManager.edition, cmd, now})).append("</li></ol>").toString();
            }
        }

        if (message != null) {
            // send the error page with the found status message
            session.sendOk(HtmlPages.getErrorPage(message, newVersion));
            return true;
        }

        return false;
    }

    /**
     * Check the html page requested is of a special type and handle this request accordingly.
     *
     * @param url the original requested url
     * @param html the name of the html file without extension
     * @return the current status of the request
     */
    private boolean handleHtmlPage(Url url, String html) {
        if (((ExtendedRequest) session).settings.isOnline &&
                (PageNames.contactPage[0].equals(html) || PageNames.contactPage[1].equals(html) ||
                "feedback".equals(html) || "message".equals(html))) {
            // a special page that may be prefilled with data: prepare for reading and prefill
            try {
                session.cacheEntry.execute();
                session.cacheEntry.process();
                session.cacheEntry.finish();
                if (!session.prepareResponse()) {
                    // already answered (not found)
                    return true;
                }

                // open the file for reading the content
                EncodedText html1;
                if (session.cacheEntry.exists()) {
                    // read the cached file
                    html1 = session.connector.readBody();
                } else if (session.cacheEntry.isCacheable()) {
                    // read the content of the alternative file
                    html1 = session.connection.readFile(session.cacheEntry.getFile());
                } else {
                    // read the body from response as usual
                    html1 = session.connection.readBody();
                }

                // parse the page into nodes
                if (session.cache == null) {
                    session.cache = new LinkCollector(null);
                }
                session.cache.load(html1, url, ((ExtendedRequest) session).settings);

                // prefill empty input values and select the title option from the license data
                HtmlNode[] nodes = session.cache.nodes;
                License opt = LicenseManager.license;
                for (int i = nodes.length; i-- > 0; ) {
                    HtmlNode node = nodes[i];
                    if (!node.isSelected(1)) {
                        continue;
                    }
                    Tag tag = (Tag) node;
                    if (tag.hasId(16)) {
                        // an input element, prefill its value if empty
                        NameValuePair attr = tag.findAttribute("value");
                        if (attr == null) {
                            attr = tag.addAttribute("value", null);
                        }

                        if ((attr.value == null) || (attr.value.trim().length() <= 0)) {
                            // the attribute has currently no value
                            String name = tag.getAttributeValue("name");
                            if ("company".equals(name)) {
                                // set the company if available
                                attr.value = opt.getCompany();
                            } else if ("firstName".equals(name)) {
                                // a first name exists
                                attr.value = opt.getFirstName();
                            } else if ("lastName".equals(name)) {
                                // a last name exists
                                attr.value = opt.getLastName();
                            } else if ("email".equals(name)) {
                                // the email address is set
                                attr.value = opt.getEmail();
                            } else if ("wa".equals(name)) {
                                // the assistant data
                                attr.value = buildRegistrationData().toString();
                            }
                        }
                    } else if ("option".equals(((NamedTag) tag).name.toLowerCase())) {
                        // an option element
                        String value = tag.getAttributeValue("value");
                        if ((opt.isMr() && "Mr.".equals(value)) ||
                                (!opt.isMr() && "Mrs.".equals(value))) {
                            // currently selected title
                            tag.setAttribute("selected", "selected");
                        }
                    }
                }

                // finish the page processing in the link collector
                session.cache.getRawHtml();

                // send back the content directly as available
                session.sendWithStatus(200, html1.data, "text/html", null);
                return true;

            } catch (Exception e) {
                // catch the exception here
                return false;
            }

        } else if ("htmlValidator".equals(html) || "validator".equals(html)) {
            // show the link validator page
            StringBuffer sb = new StringBuffer(100)
                    .append("http://");
            config.appendProxyAddress(sb);
            session.redirect(sb.append("/htmlValidator.html"));
            return true;
        }
        return false;
    }

    /**
     * Sends the registration data to the registration server.
     *
     * @param settings the settings to use for the connection
     * @return 200 if the server confirmed the registration, -200 for an unexpected reply,
     *         else the negated HTTP status code
     * @throws IOException occurred
     * @throws FetchException occurred
     */
    public synchronized static int register(Settings2 settings) throws IOException, FetchException {
        // build url
        String registerHost = config.getHost();
        Url registerURL = new Url(new StringBuffer().append("http://").append(registerHost).append("/register.htm").toString());

        // prepare the request
        RequestWriter request = new RequestWriter(2, registerURL);
        request.addHeader("Accept", "*/*");
        request.addHeader("Host", registerHost);
        request.addHeader("Pragma", "no-cache");
        request.addHeader("Accept-Language", config.getLanguageCode());
        request.addHeader("User-Agent", userAgent);
        request.setConnection("close");

        // write message body
        request.addHeader("Content-Type", "application/x-www-form-urlencoded");
        StringBuffer data = buildRegistrationData();
        LicenseManager.license.appendUpgradeQuery(data);
        request.setBody(Encoder.toBytes(data.toString(), null), true);

        // execute and get the request from the source
        DirectConnection source = new DirectConnection();

        // connect directly or via proxy and read result
        CompiledPacScript pr = null;
        if (settings.dynamicMode) {
            pr = settings.loadProxyScript(0);
        }
        HttpResponse response = source.process(((pr != null) ? pr.findProxy(registerURL) : settings.proxyAddress), request, settings);

        // return container
        int statusCode = response.getStatusCode();
        if (statusCode == 200) {
            // check if OK was received
            String txt = source.readBody().toString();
            if ((txt == null) || !(txt.trim().toLowerCase().equals("send"))) {
                // unexpected reply
                statusCode = -200;
            }
        } else {
            // return the negated status code for further processing
            statusCode = -statusCode;
        }
        return statusCode;
    }

    /**
     * Construct the data to send when registering the module: license query data, version, platform,
     * time, configuration time, edition and country.
     *
     * @return the registration data as form encoded query
     */
    private static StringBuffer buildRegistrationData() {
        // create format
        DateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm Z", Locale.ENGLISH);
        StringBuffer send = LicenseManager.license.getQueryString().
                append("version=2011/350&java=").append(platformInfo).
                append("&time=").append(sdf.format(new Date())).append('&');

        // the last modified time of the configuration folder
        try {
            long lastModified = new File(config.tempDir, "config/").lastModified();
            if (lastModified > 0) {
                // add readable modified time
                send.append("timeI=").append(sdf.format(new Date(lastModified))).append('&');
            }
        } catch (Exception e) {
            // ignore this exception, here
        }

        // the detected edition of the application
        send.append("edition=").append((getEdition() == 4) ? "Professional&" : "Private&");

        try {
            // get the currently set system properties
            Hashtable props = System.getProperties();
            if (props != null) {
                // add country of current user or location
                String prop = (String) props.get("user.country");
                if ((prop == null) || (prop.trim().length() == 0)) {
                    // used as fallback
                    prop = (String) props.get("user.region");
                }
                if (prop != null) {
                    send.append("country=").append(prop.trim()).append('&');
                }
            }
        } catch (Throwable t) {
            // do not handle any exception that may be thrown here
        }

        return send;
    }

    /**
     * Returns the instance's edition.
     *
     * @return 4 (professional edition) if the search configuration folder exists, else 1
     */
    public static int getEdition() {
        // check for the search path and return the corresponding edition to use
        try {
            return (new File(config.tempDir, "config/search/").isDirectory())
                    ? 4
                    : 1;
        } catch (Exception e) {
            return 1;
        }
    }
}
