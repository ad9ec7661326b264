package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The enterprise tool jobs as page 20 of the assistant starts them from the command line words
 * (mirror, update, convert, indexer), and the report and search pages of the proxy, each run in a
 * child JVM (ToolDriver) behind the licence check, against a small site served on this machine.
 */
class ToolJobsTest {

    @TempDir
    Path dir;

    private HttpServer origin;
    private final Map<String, String> pages = new ConcurrentHashMap<>();
    private Process proxy;
    private int proxyPort;
    private String filterRules;

    @BeforeEach
    void startSite() throws Exception {
        origin = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 10);
        origin.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String page = pages.get(path);
            byte[] body = (page == null ? "gone" : page).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", path.endsWith(".txt") ? "text/plain" : "text/html");
            // a page's date follows its length, so a changed page gets a new date
            exchange.getResponseHeaders().add("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME.format(
                ZonedDateTime.of(2020, 1, 1, 0, 0, 0, 0, ZoneOffset.UTC).plusSeconds(body.length)));
            exchange.sendResponseHeaders(page == null ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        origin.start();
        pages.put("/index.html", "<html><head><title>Start</title></head><body><a href='a.html'>A</a>"
            + " <a href='b.html'>B</a> <a href='notes.txt'>notes</a></body></html>");
        pages.put("/a.html", "<html><body>Page a tells of the Zebrafinch.</body></html>");
        pages.put("/b.html", "<html><body>Page b</body></html>");
        pages.put("/notes.txt", "plain notes");
    }

    @AfterEach
    void stop() throws Exception {
        origin.stop(0);
        if (proxy != null) {
            proxy.destroy();
            if (!proxy.waitFor(20, TimeUnit.SECONDS)) {
                proxy.destroyForcibly();
            }
        }
    }

    private String site(String path) {
        return "http://127.0.0.1:" + origin.getAddress().getPort() + path;
    }

    /** A page's file below a cache folder (README: a host without top-level label, its port). */
    private File cached(Path cache, String path) {
        return cache.resolve("127.0.0.1/%0," + origin.getAddress().getPort() + path).toFile();
    }

    /** Stores the site's pages as plain files in the surf set's cache folder. */
    private void cacheSite() throws Exception {
        for (String path : new String[] {"/index.html", "/a.html", "/b.html"}) {
            File file = cached(dir.resolve("CacheArchive"), path);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), pages.get(path).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private Process start(String startUrl, List<String> args) throws Exception {
        List<String> command = new ArrayList<>();
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        command.add("-cp");
        command.add(System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")));
        if (startUrl != null) {
            command.add("-DstartUrl=" + startUrl);
        }
        if (filterRules != null) {
            command.add("-DfilterRules=" + filterRules);
        }
        command.add("unnamed.ToolDriver");
        command.addAll(args);
        command.add("path=" + dir);
        return new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
    }

    /**
     * Runs the program with a tool word and its parameters until the tool ends the JVM, and
     * returns the driver's lines.
     */
    private List<String> runTool(String startUrl, String... args) throws Exception {
        List<String> words = new ArrayList<>(List.of(args));
        words.add("portPlain=" + StartTest.freePort());
        words.add("portSSL=" + StartTest.freePort());
        Process p = start(startUrl, words);
        List<String> lines = new CopyOnWriteArrayList<>();
        StartTest.read(p, lines);
        if (!p.waitFor(150, TimeUnit.SECONDS)) {
            p.destroyForcibly();
        }
        p.waitFor(20, TimeUnit.SECONDS);
        assertEquals(130, p.exitValue(), lines.toString());
        return lines;
    }

    /** Starts the program without a tool word: the proxy serves once the main window shows. */
    private void startProxy(String... options) throws Exception {
        proxyPort = StartTest.freePort();
        List<String> args = new ArrayList<>(List.of(options));
        args.add("portPlain=" + proxyPort);
        args.add("portSSL=" + StartTest.freePort());
        proxy = start(null, args);
        List<String> lines = new CopyOnWriteArrayList<>();
        StartTest.read(proxy, lines);
        long end = System.currentTimeMillis() + 150000;
        while (!lines.contains("MAIN_WINDOW") && proxy.isAlive() && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        assertTrue(lines.contains("MAIN_WINDOW"), lines.toString());
    }

    /** Asks for a local page of the proxy, or for an address through the proxy. */
    private String get(String address, boolean throughProxy) throws Exception {
        URL url = new URL(throughProxy ? address : "http://127.0.0.1:" + proxyPort + address);
        HttpURLConnection c = (HttpURLConnection) url.openConnection(throughProxy
            ? new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", proxyPort)) : Proxy.NO_PROXY);
        c.setConnectTimeout(10000);
        c.setReadTimeout(30000);
        assertEquals(200, c.getResponseCode(), address);
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * The mirror from its tool window as a user fills it in: the site's pages land in the cache
     * folder, the fetch-result viewer lists the link no rule covers, the report names the pages,
     * the profile is stored under the list's name with the rules of the filter tab, and the
     * proxy's /mirror/ page lists the report.
     */
    @Test
    void mirrorStoresTheSiteAndReportsIt() throws Exception {
        filterRules = "[filter\n match=*.*.com/other/*.html\n black=[\n  *.*.com/other/b.html\n ]\n]\n";
        List<String> lines = runTool(site("/index.html"), "mirror", "exit");
        for (String page : new String[] {"/index.html", "/a.html", "/b.html"}) {
            File stored = cached(dir.resolve("CacheArchive"), page);
            assertTrue(stored.isFile(), stored + "\n" + lines);
            assertTrue(read(stored).startsWith(pages.get(page)));
        }
        assertTrue(lines.contains("LINK " + site("/notes.txt")), lines.toString());
        File[] reports = dir.resolve("report/mirror").toFile().listFiles(File::isFile);
        assertEquals(1, reports.length, lines.toString());
        String report = read(reports[0]);
        assertTrue(report.contains("mirrorSet=default\r\n"), report);
        assertTrue(report.contains("GET " + site("/a.html")) && report.contains("GET " + site("/b.html")), report);
        String profile = read(dir.resolve("config/mirror/default.mirror").toFile());
        assertTrue(profile.contains("*.*.com/other/b.html"), profile);

        startProxy();
        String list = get("/mirror/", false);
        assertTrue(list.contains(reports[0].getName()), list);
        String shown = get("/mirror/" + reports[0].getName(), false);
        assertTrue(shown.contains(site("/a.html")), shown);
    }

    /**
     * The cache update of a mirrored surf set: only the page that changed on the site is written,
     * into the dated update folder beside the cache folder, and only it is reported.
     */
    @Test
    void updateWritesOnlyTheChangedPage() throws Exception {
        runTool(site("/index.html"), "mirror", "exit");
        pages.put("/b.html", "<html><body>Page b, changed</body></html>");
        List<String> lines = runTool(site("/index.html"), "update", "exit");
        File[] updates = dir.toFile().listFiles(f -> f.getName().startsWith("CacheArchive-"));
        assertEquals(1, updates.length, lines.toString());
        File changed = cached(updates[0].toPath(), "/b.html");
        assertTrue(changed.isFile(), lines.toString());
        assertTrue(read(changed).startsWith(pages.get("/b.html")));
        assertFalse(cached(updates[0].toPath(), "/a.html").exists());
        assertFalse(cached(updates[0].toPath(), "/index.html").exists());
        File[] reports = dir.resolve("report/update").toFile().listFiles(File::isFile);
        assertEquals(1, reports.length, lines.toString());
        String report = read(reports[0]);
        assertTrue(report.contains("GET " + site("/b.html")) && !report.contains(site("/a.html")), report);
    }

    /** Convert: a cached page moved to a wrong folder is copied to its right path in the target. */
    @Test
    void convertPutsAMisplacedCopyAtItsRightPath() throws Exception {
        runTool(site("/index.html"), "mirror", "exit");
        Path cache = dir.resolve("CacheArchive");
        File misplaced = cached(cache, "/old/a.html");
        misplaced.getParentFile().mkdirs();
        Files.move(cached(cache, "/a.html").toPath(), misplaced.toPath());
        Path target = dir.resolve("converted");
        List<String> lines = runTool(null, "convert", "start", "exit", "targetCacheArchive=" + target);
        File right = cached(target, "/a.html");
        assertTrue(right.isFile(), lines.toString());
        assertTrue(read(right).startsWith(pages.get("/a.html")));
        assertFalse(cached(target, "/old/a.html").exists());
    }

    /** The indexer indexes the cache folder; the proxy's search page finds a word of a page. */
    @Test
    void indexerIndexFindsAWordOfThePages() throws Exception {
        cacheSite();
        runTool(null, "indexer", "start");
        assertTrue(dir.resolve("CacheArchive/mm3tools/www.de/GalroVan/search").toFile().list().length > 0);
        startProxy();
        String found = get("/search/?q=Zebrafinch", false);
        assertTrue(found.contains(site("/a.html")), found);
        assertFalse(found.contains(site("/b.html")), found);
        // the search box's suggestions for a prefix of the word: a JSON array
        assertEquals("[\"zebra\", [\"zebrafinch\"]]", get("/search/?suggestions=Zebra", false));
    }

    /** A page surfed through the proxy shows in the /history/ report page. */
    @Test
    void historyListsTheSurfedPage() throws Exception {
        startProxy("isHistoryOnline=yes");
        assertEquals(pages.get("/b.html"), get(site("/b.html"), true));
        // the page is logged once it is answered
        File online = dir.resolve("report/history/online").toFile();
        for (long end = System.currentTimeMillis() + 20000; online.list().length == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
        }
        String[] logs = online.list();
        assertEquals(1, logs.length);
        String list = get("/history/online/", false);
        assertTrue(list.contains("href='" + logs[0] + "'"), list);
        String history = get("/history/online/" + logs[0], false);
        assertTrue(history.contains("href='" + site("/b.html") + "'"), history);
    }
}
