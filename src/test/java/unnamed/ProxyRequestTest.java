package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Browser requests through the proxy as the program starts it (ProxyServer on the configured host
 * and port), against an origin server on this machine.
 */
class ProxyRequestTest {

    @TempDir
    static Path work;

    private static HttpServer origin;
    private static final Map<String, String> pages = new ConcurrentHashMap<>();
    private static Settings2 surfSet;
    private static int proxyPort;

    @BeforeAll
    static void start() throws Exception {
        origin = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 10);
        origin.createContext("/", exchange -> {
            String page = pages.get(exchange.getRequestURI().getPath());
            byte[] body = (page == null ? "gone" : page).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=UTF-8");
            exchange.sendResponseHeaders(page == null ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        origin.start();

        MessageSink.instance = new MessageSink() {
            public void logInfo(String message) {}
            public void logWarning(String message) {}
            public void logError(String message) {}
            public void process(Object status) {}
        };
        AppConfig config = AppConfig.INSTANCE;
        config.tempDir = work.toFile();
        surfSet = new Settings2("test");
        surfSet.directories = new File[] {work.resolve("cache").toFile()};
        config.currentRoot = surfSet;
        try (ServerSocket free = new ServerSocket(0)) {
            proxyPort = free.getLocalPort();
        }
        config.proxyHost = "127.0.0.1";
        config.proxyPort = proxyPort;
        ProxyServer server = new ProxyServer(config.proxyHost, config.proxyPort);
        server.setDaemon(true);
        server.start();
    }

    @AfterAll
    static void stop() {
        origin.stop(0);
    }

    /** Sends one request line to the proxy and returns the whole answer. */
    private static String request(String requestLine) throws Exception {
        try (Socket socket = new Socket("127.0.0.1", proxyPort)) {
            socket.setSoTimeout(20000);
            OutputStream out = socket.getOutputStream();
            out.write((requestLine + " HTTP/1.0\r\nUser-Agent: test\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            InputStream in = socket.getInputStream();
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String pageUrl(String path) {
        return "http://127.0.0.1:" + origin.getAddress().getPort() + path;
    }

    private static File cacheFile(String path) {
        return work.resolve("cache/127.0.0.1/%0," + origin.getAddress().getPort() + path).toFile();
    }

    @Test
    void onlinePageComesBackAndLandsInTheCacheFolder() throws Exception {
        surfSet.isOnline = true;
        pages.put("/docs/a.html", "<html>page a</html>");
        String answer = request("GET " + pageUrl("/docs/a.html"));
        assertTrue(answer.startsWith("HTTP/1.1 200"), answer);
        assertTrue(answer.endsWith("<html>page a</html>"), answer);
        File stored = cacheFile("/docs/a.html");
        assertTrue(stored.isFile(), stored.toString());
        String content = new String(Files.readAllBytes(stored.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(content.startsWith("<html>page a</html>"), content);
        assertEquals(200, new FileMessageSource().openFile(stored, "close").getStatusCode());
    }

    @Test
    void offlineThePageComesFromTheCache() throws Exception {
        surfSet.isOnline = true;
        pages.put("/docs/b.html", "<html>page b</html>");
        request("GET " + pageUrl("/docs/b.html"));
        pages.remove("/docs/b.html");
        surfSet.isOnline = false;
        try {
            String answer = request("GET " + pageUrl("/docs/b.html"));
            assertTrue(answer.startsWith("HTTP/1.0 200"), answer);
            assertTrue(answer.endsWith("<html>page b</html>"), answer);
            String missing = request("GET " + pageUrl("/docs/none.html"));
            assertTrue(missing.startsWith("HTTP/1.0 404"), missing);
            assertTrue(!cacheFile("/docs/none.html").exists());
        }
        finally {
            surfSet.isOnline = true;
        }
    }

    /** The surf set's advertising rules: a matching address gets the filter page, nothing is fetched or stored. */
    @Test
    void advertisingRuleBlocksThePage() throws Exception {
        surfSet.isOnline = true;
        pages.put("/ads/banner.html", "<html>ad</html>");
        pages.put("/docs/d.html", "<html>page d</html>");
        surfSet.compiledDns = new SimpleRule[] {new SimpleRule("*/ads/*")};
        try {
            String blocked = request("GET " + pageUrl("/ads/banner.html"));
            assertTrue(blocked.startsWith("HTTP/1.0 404"), blocked);
            assertTrue(!blocked.contains("<html>ad</html>"), blocked);
            assertTrue(!cacheFile("/ads/banner.html").exists());
            assertTrue(request("GET " + pageUrl("/docs/d.html")).endsWith("<html>page d</html>"));
        }
        finally {
            surfSet.compiledDns = null;
        }
    }

    /** Starts a thread that serves one connection of the given server socket. */
    interface Session {
        void serve(Socket socket) throws Exception;
    }

    static ServerSocket serveOnce(Session session) throws Exception {
        ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            try (Socket socket = server.accept()) {
                session.serve(socket);
            }
            catch (Exception e) {
            }
        });
        thread.setDaemon(true);
        thread.start();
        return server;
    }

    /** A gzip page with its length from a server that keeps the connection open: the answer ends. */
    @Test
    void gzipPageFromAKeptConnectionEnds() throws Exception {
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(packed)) {
            gzip.write("<html>packed page</html>".getBytes(StandardCharsets.UTF_8));
        }
        try (ServerSocket server = serveOnce(socket -> {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
            while (!in.readLine().isEmpty()) {
            }
            socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: text/html\r\nContent-Encoding: gzip\r\n"
                + "Content-Length: " + packed.size() + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            socket.getOutputStream().write(packed.toByteArray());
            // the connection stays open until the proxy closes it
            in.read();
        })) {
            surfSet.isOnline = true;
            String answer = request("GET http://127.0.0.1:" + server.getLocalPort() + "/g.html");
            assertTrue(answer.startsWith("HTTP/1.1 200") && answer.endsWith("<html>packed page</html>"), answer);
        }
    }

    /** An interim 100 Continue before the gzip page: the browser gets the final 200 with the page unpacked. */
    @Test
    void gzipPageAfterAContinueIsUnpacked() throws Exception {
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(packed)) {
            gzip.write("<html>continued page</html>".getBytes(StandardCharsets.UTF_8));
        }
        try (ServerSocket server = serveOnce(socket -> {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
            while (!in.readLine().isEmpty()) {
            }
            socket.getOutputStream().write(("HTTP/1.1 100 Continue\r\n\r\nHTTP/1.1 200 OK\r\nContent-Type: text/html\r\n"
                + "Content-Encoding: gzip\r\nContent-Length: " + packed.size() + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            socket.getOutputStream().write(packed.toByteArray());
            in.read();
        })) {
            surfSet.isOnline = true;
            String answer = request("GET http://127.0.0.1:" + server.getLocalPort() + "/c.html");
            assertTrue(answer.startsWith("HTTP/1.1 200") && answer.endsWith("<html>continued page</html>"), answer);
        }
    }

    /**
     * One FTP session on a free port: the usual replies, LIST and RETR answered as given; a LIST
     * answered 150 sends the listing over the passive data connection.
     */
    private static ServerSocket serveFtp(ServerSocket data, String listReply, String retrReply, String listing) throws Exception {
        return serveOnce(socket -> {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
            OutputStream out = socket.getOutputStream();
            out.write("220 ready\r\n".getBytes(StandardCharsets.ISO_8859_1));
            for (String line; (line = in.readLine()) != null;) {
                String reply = line.startsWith("USER") ? "331 password" : line.startsWith("SYST") ? "215 UNIX Type: L8"
                    : line.startsWith("CWD") ? "250 changed" : line.startsWith("PASV")
                    ? "227 passive (127,0,0,1," + (data.getLocalPort() >> 8) + "," + (data.getLocalPort() & 255) + ")"
                    : line.startsWith("QUIT") ? "221 bye" : line.startsWith("LIST") ? listReply
                    : line.startsWith("RETR") ? retrReply : "200 done";
                out.write((reply + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
                if (line.startsWith("LIST") && listReply.startsWith("150")) {
                    try (Socket transfer = data.accept()) {
                        transfer.getOutputStream().write(listing.getBytes(StandardCharsets.ISO_8859_1));
                    }
                    out.write("226 sent\r\n".getBytes(StandardCharsets.ISO_8859_1));
                }
            }
        });
    }

    /** An FTP folder through the proxy: the listing of the server's LIST as links. */
    @Test
    void ftpFolderAnswersItsListing() throws Exception {
        try (ServerSocket data = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             ServerSocket server = serveFtp(data, "150 listing", "200 done", "drwxr-xr-x 2 ftp ftp 4096 Jan 01 2024 sub\r\n"
                 + "-rw-r--r-- 1 ftp ftp 7 Jan 01 2024 a.txt\r\n")) {
            surfSet.isOnline = true;
            String answer = request("GET ftp://127.0.0.1:" + server.getLocalPort() + "/pub/");
            assertTrue(answer.startsWith("HTTP/1.0 200"), answer);
            assertTrue(answer.contains("<a href='sub/'>") && answer.contains("<a href='a.txt'>"), answer);
        }
    }

    /** An FTP file whose RETR the server refuses with 450 (no transfer): offline the cache has no good copy of it. */
    @Test
    void ftpFileRefusedByTheServerIsNotCached() throws Exception {
        try (ServerSocket data = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             ServerSocket server = serveFtp(data, "550 no listing", "450 file busy", "")) {
            surfSet.isOnline = true;
            String url = "ftp://127.0.0.1:" + server.getLocalPort() + "/pub/a.txt";
            request("GET " + url);
            surfSet.isOnline = false;
            try {
                String offline = request("GET " + url);
                assertTrue(offline.startsWith("HTTP/1.0 404"), offline);
            }
            finally {
                surfSet.isOnline = true;
            }
        }
    }

    @Test
    void cacheBrowserListsTheStoredHosts() throws Exception {
        surfSet.isOnline = true;
        pages.put("/docs/c.html", "<html>page c</html>");
        request("GET " + pageUrl("/docs/c.html"));
        String answer = request("GET http://l.s/");
        assertTrue(answer.startsWith("HTTP/1.0 200"), answer);
        assertTrue(answer.contains("'" + pageUrl("/ls") + "'"), answer);
        String listing = request("GET " + pageUrl("/docs/ls"));
        assertTrue(listing.startsWith("HTTP/1.0 200"), listing);
        assertTrue(listing.contains("c.html"), listing);
    }

    /** The style sheet the cache browser's page links is answered. */
    @Test
    void cacheBrowserStyleSheetIsServed() throws Exception {
        java.util.regex.Matcher link = java.util.regex.Pattern.compile("href='(http://[^']*\\.css)'").matcher(request("GET http://l.s/"));
        assertTrue(link.find());
        String sheet = request("GET " + link.group(1));
        assertTrue(sheet.startsWith("HTTP/1.0 200") && sheet.contains("{"), sheet);
    }

    /** An old search link on the program's site goes to the local search with its whole path. */
    @Test
    void oldSearchLinkRedirectsToTheLocalSearch() throws Exception {
        String answer = request("GET http://www.mm3tools.de/GalroVan/search/?q=wombat");
        assertTrue(answer.startsWith("HTTP/1.0 302"), answer);
        assertTrue(answer.contains("Location: http://127.0.0.1:" + proxyPort + "/search/?q=wombat\r\n"), answer);
    }

    /** The TLS context of the HTTPS origins: the key store /key that the build makes, as the README says. */
    private static SSLContext tls() throws Exception {
        char[] password = "KEYSTORE_PASSWORD".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = ProxyRequestTest.class.getResourceAsStream("/key")) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(store);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        return tls;
    }

    /** Starts an HTTPS origin answering every path with the given page. */
    private static HttpsServer secureOrigin(SSLContext tls, String page) throws Exception {
        HttpsServer secureOrigin = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 10);
        secureOrigin.setHttpsConfigurator(new HttpsConfigurator(tls));
        secureOrigin.createContext("/", exchange -> {
            byte[] body = page.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/html");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        secureOrigin.start();
        return secureOrigin;
    }

    /** Opens a CONNECT tunnel through the proxy and fetches a page through it with TLS. */
    private static String fetchThroughConnect(SSLContext tls, int port, String path) throws Exception {
        try (Socket socket = new Socket("127.0.0.1", proxyPort)) {
            socket.setSoTimeout(20000);
            socket.getOutputStream().write(("CONNECT 127.0.0.1:" + port + " HTTP/1.0\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            InputStream in = socket.getInputStream();
            while (!head.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
                head.write(in.read());
            }
            assertTrue(head.toString("ISO-8859-1").startsWith("HTTP/1.0 200"), head.toString("ISO-8859-1"));
            try (Socket tunnel = tls.getSocketFactory().createSocket(socket, "127.0.0.1", port, false)) {
                tunnel.getOutputStream().write(("GET " + path + " HTTP/1.0\r\nHost: 127.0.0.1:" + port + "\r\n\r\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
                return new String(tunnel.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            }
        }
    }

    /** A surf set as the trial loads it at start (its options read, then the licence limits). */
    private static Settings2 trialSurfSet() {
        Settings2 trial = new Settings2("trial");
        trial.directories = new File[] {work.resolve("cache").toFile()};
        new SurfSetConfig().load(new RequestParams(), trial);
        return trial;
    }

    /**
     * CONNECT goes through the proxy's SSL listener (a surf set with HTTPS storing on), which
     * reads the key store resource /key; the page comes from an HTTPS origin with the same key.
     */
    @Test
    void httpsThroughConnectIsFetchedAndStored() throws Exception {
        SSLContext tls = tls();
        HttpsServer secureOrigin = secureOrigin(tls, "<html>secure</html>");
        try (ServerSocket free = new ServerSocket(0)) {
            AppConfig.INSTANCE.portSSL = free.getLocalPort();
        }
        SslProxyServer listener = new SslProxyServer("127.0.0.1", AppConfig.INSTANCE.portSSL);
        listener.setDaemon(true);
        listener.start();
        surfSet.isOnline = true;
        int port = secureOrigin.getAddress().getPort();
        try {
            String answer = fetchThroughConnect(tls, port, "/s.html");
            assertTrue(answer.startsWith("HTTP/1.1 200"), answer);
            assertTrue(answer.endsWith("<html>secure</html>"), answer);
        }
        finally {
            secureOrigin.stop(0);
        }
        assertTrue(work.resolve("cache/127.0.0.1/%3," + port + "/s.html").toFile().isFile());
    }

    /** The trial never opens the SSL listener: its surf set tunnels CONNECT straight to the server. */
    @Test
    void trialHttpsThroughConnectReachesTheServer() throws Exception {
        SSLContext tls = tls();
        HttpsServer secureOrigin = secureOrigin(tls, "<html>trial secure</html>");
        AppConfig.INSTANCE.currentRoot = trialSurfSet();
        int sslPort = AppConfig.INSTANCE.portSSL;
        try (ServerSocket free = new ServerSocket(0)) {
            AppConfig.INSTANCE.portSSL = free.getLocalPort();
        }
        try {
            String answer = fetchThroughConnect(tls, secureOrigin.getAddress().getPort(), "/t.html");
            assertTrue(answer.startsWith("HTTP/1.1 200"), answer);
            assertTrue(answer.endsWith("<html>trial secure</html>"), answer);
        }
        finally {
            AppConfig.INSTANCE.currentRoot = surfSet;
            AppConfig.INSTANCE.portSSL = sslPort;
            secureOrigin.stop(0);
        }
    }

    /** /config applies its options within the licence limits: the trial's locked ones stay off. */
    @Test
    void trialConfigPageCannotSwitchOnLockedOptions() throws Exception {
        Settings2 trial = trialSurfSet();
        AppConfig.INSTANCE.currentRoot = trial;
        try {
            String answer = request("GET http://127.0.0.1:" + proxyPort
                + "/config?isHistoryOnline=yes&isAdvertisingFilter=yes&isHttps=yes&isProxyURL=yes");
            assertTrue(answer.startsWith("HTTP/1.0 200"), answer);
            assertTrue(!AppConfig.INSTANCE.isHistoryOnline && !trial.useDnsScript && !trial.isHttps && !trial.dynamicMode);
        }
        finally {
            AppConfig.INSTANCE.currentRoot = surfSet;
        }
    }

    @Test
    void localPageOnTheProxysOwnHostAndPort() throws Exception {
        String answer = request("GET http://127.0.0.1:" + proxyPort + "/proxy.pac");
        assertTrue(answer.startsWith("HTTP/1.0 200"), answer);
        assertTrue(answer.contains("return 'PROXY 127.0.0.1:" + proxyPort + "';"), answer);
    }

    /**
     * A UTF-8 documentation page in the data folder (a page as the proxy stores it, with its charset):
     * the Content-Length counts its bytes, so a browser gets the page whole.
     */
    @Test
    void utf8DocumentationPageArrivesWhole() throws Exception {
        surfSet.isOnline = true;
        pages.put("/docs/size.html", "<html><head></head><body>Größe</body></html>");
        request("GET " + pageUrl("/docs/size.html"));
        File dataDir = AppConfig.INSTANCE.dataDir;
        AppConfig.INSTANCE.dataDir = work.resolve("data").toFile();
        try {
            Files.createDirectories(work.resolve("data/documentation"));
            Files.copy(cacheFile("/docs/size.html").toPath(), work.resolve("data/documentation/size.html"));
            String answer = request("GET http://127.0.0.1:" + proxyPort + "/documentation/size.html");
            assertTrue(answer.startsWith("HTTP/1.0 200") && answer.endsWith("Größe</body></html>"), answer);
            // a browser reads as many bytes as the Content-Length says
            int bodyStart = answer.indexOf("\r\n\r\n") + 4;
            int length = answer.substring(bodyStart).getBytes(StandardCharsets.UTF_8).length;
            assertTrue(answer.substring(0, bodyStart).contains("\r\nContent-Length: " + length + "\r\n"), answer);
        }
        finally {
            AppConfig.INSTANCE.dataDir = dataDir;
        }
    }
}
