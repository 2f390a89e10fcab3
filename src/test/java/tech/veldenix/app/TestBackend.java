package tech.veldenix.app;

import org.json.JSONObject;

import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the start command does before the app starts: the backend stand-in on a free localhost
 * port, and the Remote Config stand-in's file pointing the app at it.
 */
public class TestBackend {

    /**
     * The port exists only once the server is bound, so the server starts before the config is
     * written. The caller stops it.
     */
    public static BackendServer start() throws Exception {
        BackendServer server = new BackendServer();
        pointRemoteConfigAt(server.getPort(), new JSONObject());
        return server;
    }

    /**
     * Writes the server's Remote Config values (these, and the host, port and scheme) to the file
     * that the system property firebase.remoteconfig names.
     */
    public static void pointRemoteConfigAt(int port, JSONObject values) throws Exception {
        // Overwrites these keys in values, which is changed in place.
        values.put("PROD_HOST_URL", InetAddress.getLoopbackAddress().getHostAddress())
                .put("PROD_HOST_PORT", port)
                .put("PROD_CONNECTION_SCHEME", "http");
        File config = File.createTempFile("remoteconfig", ".json");
        config.deleteOnExit();
        Files.write(config.toPath(), values.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("firebase.remoteconfig", config.getPath());
    }

    /**
     * Runs the main looper until the condition holds (an answer from the backend arrives on the
     * main thread through EventBus), for ten seconds at most.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 1000 rounds of 10 ms make the ten seconds; a condition that already holds means no wait.
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        // Rechecked so that a timeout fails the test.
        assertTrue(condition.call());
    }
}
