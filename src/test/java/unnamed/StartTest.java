package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The program's start jobs as a user starts them: each runs the launcher (de.mm3.GalroVan) in a
 * child JVM with a command line.
 */
class StartTest {

    private static Process start(Path dir, String mainClass, String... args) throws Exception {
        return command(dir, mainClass, args).start();
    }

    private static ProcessBuilder command(Path dir, String mainClass, String... args) {
        List<String> command = new ArrayList<>();
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        command.add("-cp");
        command.add(System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")));
        command.add(mainClass);
        for (String arg : args) {
            command.add(arg);
        }
        return new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true);
    }

    private static String run(Path dir, String arg) throws Exception {
        Process p = start(dir, "de.mm3.GalroVan", arg);
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        assertEquals(130, p.exitValue(), out);
        return out;
    }

    @Test
    void versionPrintsAndExits(@TempDir Path dir) throws Exception {
        assertTrue(run(dir, "version").contains("Proxy Offline Browser"));
    }

    @Test
    void helpPrintsTheOptionsAndExits(@TempDir Path dir) throws Exception {
        String out = run(dir, "help");
        assertTrue(out.contains("java -jar"), out);
        assertTrue(out.contains("portPlain"), out);
    }

    /** Starts the program through StartDriver and collects its lines until the main window shows. */
    private static List<String> untilMainWindow(Process p) throws Exception {
        return until(p, "MAIN_WINDOW");
    }

    /** Collects the lines of StartDriver until one starts with the given text. */
    private static List<String> until(Process p, String wanted) throws Exception {
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        read(p, lines);
        List<String> seen = new ArrayList<>();
        long end = System.currentTimeMillis() + 150000;
        while ((seen.isEmpty() || !seen.get(seen.size() - 1).startsWith(wanted)) && System.currentTimeMillis() < end) {
            String line = lines.poll(1, TimeUnit.SECONDS);
            if (line != null) {
                seen.add(line);
            }
        }
        assertTrue(!seen.isEmpty() && seen.get(seen.size() - 1).startsWith(wanted), String.join("\n", seen));
        return seen;
    }

    /** Collects the lines of a child JVM as they come. */
    static void read(Process p, Collection<String> lines) {
        Thread reader = new Thread(() -> {
            try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.ISO_8859_1))) {
                for (String line; (line = r.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (Exception e) {
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    static int freePort() throws Exception {
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return free.getLocalPort();
        }
    }

    private static void stop(Process p) throws Exception {
        p.destroy();
        if (!p.waitFor(20, TimeUnit.SECONDS)) {
            p.destroyForcibly();
        }
    }

    @Test
    void emptyFolderLeadsThroughTheAssistantToTheProxyAndTheMainWindow(@TempDir Path dir) throws Exception {
        int port = freePort();
        Process p = start(dir, "unnamed.StartDriver", "path=" + dir, "portPlain=" + port);
        try {
            List<String> seen = untilMainWindow(p);
            assertTrue(seen.contains("SPLASH"), String.join("\n", seen));
            // No licence: the assistant starts with the installation notes.
            assertEquals("PAGE InstallationPanel", seen.stream().filter(l -> l.startsWith("PAGE ")).findFirst().orElse(""));
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/").openConnection(Proxy.NO_PROXY);
            c.setConnectTimeout(10000);
            c.setReadTimeout(30000);
            assertEquals(200, c.getResponseCode());
            String page;
            try (InputStream in = c.getInputStream()) {
                page = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
            }
            assertTrue(page.toLowerCase().contains("<html"), page);
        } finally {
            stop(p);
        }
    }

    /**
     * The tool words (mirror, update, convert, indexer) lead to the mode page, whose tool choices
     * belong to the enterprise licence: without it only the proxy can be chosen, and the start
     * goes on to the main window.
     */
    @Test
    void toolModesStayClosedWithoutLicence(@TempDir Path dir) throws Exception {
        Process p = start(dir, "unnamed.StartDriver", "mirror", "path=" + dir, "portPlain=" + freePort());
        try {
            List<String> seen = untilMainWindow(p);
            assertTrue(seen.contains("PAGE ModeChoicePanel"), String.join("\n", seen));
            assertTrue(seen.contains("MODES_ENABLED 1"), String.join("\n", seen));
        } finally {
            stop(p);
        }
    }

    /**
     * The tray icon's menu on an X server with a system tray (trayer, which .ci/run installs): its
     * online/offline item switches the surf set.
     */
    @Test
    void trayMenuItemSwitchesOnlineAndOffline(@TempDir Path dir) throws Exception {
        Process trayer = new ProcessBuilder("trayer").redirectErrorStream(true)
            .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        Process p = start(dir, "unnamed.StartDriver", "tray", "path=" + dir, "portPlain=" + freePort());
        try {
            List<String> seen = until(p, "TRAY_TOGGLED");
            assertEquals("TRAY_TOGGLED true false", seen.get(seen.size() - 1), String.join("\n", seen));
        } finally {
            stop(p);
            trayer.destroy();
        }
    }

    /** The first help link after a start reaches the browser the launcher detects. */
    @Test
    void firstHelpLinkReachesTheDetectedBrowser(@TempDir Path dir) throws Exception {
        Path bin = Files.createDirectory(dir.resolve("bin"));
        Path opened = dir.resolve("opened.txt");
        Path firefox = bin.resolve("firefox");
        Files.writeString(firefox, "#!/bin/sh\necho \"$@\" > '" + opened + "'\n");
        assertTrue(firefox.toFile().setExecutable(true));
        ProcessBuilder command = command(dir, FirstLink.class.getName(), "http://127.0.0.1/documentation/index.html");
        command.environment().put("PATH", bin + File.pathSeparator + System.getenv("PATH"));
        Process p = command.start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
        assertTrue(p.waitFor(60, TimeUnit.SECONDS), out);
        assertEquals("http://127.0.0.1/documentation/index.html", Files.readString(opened).trim(), out);
    }

    /** Child JVM: opens one link as the program's help links do, right after its start. */
    static final class FirstLink {
        public static void main(String[] args) {
            AppConfig.INSTANCE.logMessage(args[0]);
        }
    }
}
