package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * The program update as the update page of the options starts it: the check button asks the
 * update server (here a stand-in on 127.0.0.1, named by the system property updateServer), the
 * download button fetches the archive into lib/MM3-GalroVanUpdate.jar, which the launcher installs
 * at the next start.
 */
class UpdateJobTest {

    private static final byte[] ARCHIVE = "PK stand-in update archive".getBytes(StandardCharsets.ISO_8859_1);

    @TempDir
    Path dir;

    private HttpServer server;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private volatile String answer;

    @BeforeEach
    void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(exchange.getRequestMethod() + " " + path + " Host:" + exchange.getRequestHeaders().getFirst("Host"));
            if (path.endsWith("/update/update2m.txt")) {
                byte[] body = answer.getBytes(StandardCharsets.ISO_8859_1);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else if (path.endsWith("/MM3-GalroVanUpdate.zip") && "HEAD".equals(exchange.getRequestMethod())) {
                exchange.getResponseHeaders().set("Content-Length", Integer.toString(ARCHIVE.length));
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            } else if (path.endsWith("/MM3-GalroVanUpdate.zip")) {
                exchange.sendResponseHeaders(200, ARCHIVE.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(ARCHIVE);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        server.start();
        System.setProperty("updateServer", "http://127.0.0.1:" + server.getAddress().getPort() + "/GalroVan/");
        AppConfig config = AppConfig.INSTANCE;
        config.tempDir = config.dataDir = dir.toFile();
        assertTrue(new File(dir.toFile(), "lib").mkdirs());
        config.currentRoot = new Settings2("Update test");
        new IconResources();
    }

    @AfterEach
    void stopServer() {
        server.stop(0);
        System.clearProperty("updateServer");
    }

    /** Builds the options page as the options dialog does and presses its check button. */
    private UpdatePanel2 check() throws Exception {
        UpdatePanel2 page = (UpdatePanel2) new UpdatePanel(null).children[0];
        page.createPanel();
        new UpdateStarter(page).run();
        joinAll(UpdateCheckThread.class);
        return page;
    }

    /** Waits for the threads of this class that the buttons started. */
    private static void joinAll(Class<? extends Thread> type) throws Exception {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (type.isInstance(thread)) {
                thread.join(30000);
            }
        }
    }

    @Test
    void aNewerUpdateIsOfferedAndItsArchiveDownloadedForTheLauncher() throws Exception {
        answer = "MM3-GalroVan Update 2\n# new release\ndate=2012.03.01\n";
        UpdatePanel2 page = check();
        assertTrue(page.actionButton.isEnabled(), requests.toString());
        assertEquals(ARCHIVE.length, BackgroundTask.settings.get("length", 0));
        // The week number of the date stands in for a missing version: 2012, week 9, Thursday.
        assertEquals("2012/93", BackgroundTask.settings.get("version", ""));
        String host = "Host:127.0.0.1:" + server.getAddress().getPort();
        assertTrue(requests.get(0).startsWith("GET /GalroVan/"), requests.toString());
        assertTrue(requests.get(0).endsWith("/update/update2m.txt " + host), requests.toString());
        assertTrue(requests.get(1).startsWith("HEAD "), requests.toString());

        File target = new File(dir.toFile(), "lib/MM3-GalroVanUpdate.jar");
        new UpdateTaskRunner(page).run();
        joinAll(DownloadThread.class);
        assertArrayEquals(ARCHIVE, Files.readAllBytes(target.toPath()));
    }

    @Test
    void anUpdateDatedBeforeTheLastLicensedReleaseIsRefused() throws Exception {
        answer = "MM3-GalroVan Update 2\ndate=2011.08.01\n";
        UpdatePanel2 page = check();
        assertFalse(page.actionButton.isEnabled());
        // Only the update note was asked for: no archive length, no download.
        assertEquals(1, requests.size(), requests.toString());
        assertFalse(new File(dir.toFile(), "lib/MM3-GalroVanUpdate.jar").exists());
    }

    @Test
    void anAnswerWithoutDateOffersNothing() throws Exception {
        answer = "not an update note\n";
        UpdatePanel2 page = check();
        assertFalse(page.actionButton.isEnabled());
        assertEquals(1, requests.size(), requests.toString());
    }
}
