package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The outside hosts the program asks, pointed at this machine by the settings timeServer/timePort
 * and registrationHost.
 */
class OutsideHostsTest {

    /** The request the last answerOnce server read. */
    private static final StringBuffer received = new StringBuffer();

    /** Answers one connection with the given bytes, after reading the request if there is one. */
    private static ServerSocket answerOnce(byte[] reply, boolean readRequest) throws Exception {
        received.setLength(0);
        return ProxyRequestTest.serveOnce(s -> {
            if (readRequest) {
                byte[] request = new byte[4096];
                int n = s.getInputStream().read(request);
                received.append(new String(request, 0, Math.max(n, 0), StandardCharsets.ISO_8859_1));
            }
            OutputStream out = s.getOutputStream();
            out.write(reply);
            out.flush();
        });
    }

    @Test
    void networkTimeComesFromTheTimeServer() throws Exception {
        String line = "01 Jan 2030 00:00:00 GMT";
        try (ServerSocket server = answerOnce((line + "\n").getBytes(StandardCharsets.ISO_8859_1), false)) {
            System.setProperty("timeServer", "127.0.0.1");
            System.setProperty("timePort", Integer.toString(server.getLocalPort()));
            long expected = new SimpleDateFormat("dd MMM yyyy HH:mm:ss zzzz", Locale.ENGLISH).parse(line).getTime();
            assertEquals(expected, NetworkTimeClient.fetchNetworkTime());
        }
        finally {
            System.clearProperty("timeServer");
            System.clearProperty("timePort");
        }
    }

    @Test
    void refusedRegistrationGivesTheNegatedStatus() throws Exception {
        byte[] refusal = "HTTP/1.0 403 Forbidden\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        try (ServerSocket server = answerOnce(refusal, true)) {
            System.setProperty("registrationHost", "127.0.0.1:" + server.getLocalPort());
            assertEquals(-403, AssistantRequestHandler.register(new Settings2("registration")));
        }
        finally {
            System.clearProperty("registrationHost");
        }
    }

    /**
     * The registration saves the licence file and reads it back before it posts the data: the
     * e-mail typed in the assistant reaches the server, and the unsigned file leaves the trial.
     */
    @Test
    void registrationPostsTheLicenceDataReadBackFromItsFile(@TempDir Path data) throws Exception {
        byte[] refusal = "HTTP/1.0 403 Forbidden\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        File dataDir = AppConfig.INSTANCE.dataDir;
        Settings2 surfSet = AppConfig.INSTANCE.currentRoot;
        AppConfig.INSTANCE.dataDir = data.toFile();
        AppConfig.INSTANCE.currentRoot = new Settings2("registration");
        try (ServerSocket server = answerOnce(refusal, true)) {
            System.setProperty("registrationHost", "127.0.0.1:" + server.getLocalPort());
            LicenseManager.license.setEmail("ada@example.org");
            LicenseManager.license.setLastName("Lovelace");
            assertEquals(-403, LicenseManager.queryLicenseLevel());
            assertTrue(received.toString().contains("email=ada"), received.toString());
            assertEquals("Lovelace", LicenseManager.license.getLastName());
            assertFalse(LicenseManager.hasFlag(1));
            assertTrue(LicenseManager.trialMode && !LicenseManager.hasFlag(4));
        }
        finally {
            System.clearProperty("registrationHost");
            AppConfig.INSTANCE.dataDir = dataDir;
            AppConfig.INSTANCE.currentRoot = surfSet;
        }
    }
}
