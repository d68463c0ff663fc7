/*
 * Base for Robolectric tests of the whole app: a test calls serve() to set up an HTTP endpoint and
 * point the functions.url property at it, start() to launch LoadingActivity, then next() and
 * open() to follow each started intent into the next screen. await() drives the main looper while
 * background work finishes, and stop() tears the server down after every test.
 */
package au.org.jaltevel.toxicology;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import au.org.jaltevel.toxicology.controllers.LoadingActivity;
import server.FunctionsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone does, against the stand-in server serving each test's own data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * A JSON member rather than an object, so data() can splice it in after the two arrays.
     */
    public static final String CONFIG = "\"configuration\": {\"about\": \"About us\", \"legalDisclaimer\": \"Use with care\","
            + " \"contactPhone\": \"1\", \"contactAddress\": \"tox@clinic.test\", \"copyright\": \"(c) Clinic\"}";
    public Path file;
    public HttpServer server;
    public ServerSocket silent;

    public static String article(String title) {
        return "{\"title\": \"" + title + "\", \"subtitle\": \"" + title + " sub\", \"url\": \"http://clinic.test/" + title + "\"}";
    }

    public static String data(String toxins, String treatments) {
        return "{\"toxins\": [" + toxins + "], \"treatments\": [" + treatments + "], " + CONFIG + "}";
    }

    /** Serves json as loadv1's result; with null, a server that answers nothing until it closes. */
    public void serve(String json) throws IOException {
        int port;
        if (json == null) {
            // Backlog 1 on a socket that is never accepted: the client's connection is queued and
            // its request gets no answer until silent is closed.
            silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
            port = silent.getLocalPort();
        } else {
            // The file is kept in a field so a test can rewrite it between loads.
            file = Files.createTempFile("loadv1", ".json");
            Files.write(file, json.getBytes("UTF-8"));
            server = FunctionsServer.start(0, file);
            port = server.getAddress().getPort();
        }
        System.setProperty("functions.url", "http://127.0.0.1:" + port);
    }

    public LoadingActivity start() {
        return Robolectric.buildActivity(LoadingActivity.class).setup().get();
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Checks that the intent really targets type before building that activity from it.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity that activity starts, once the main thread has run what it was handed. */
    public Intent next(Activity activity) throws InterruptedException {
        // Peeking leaves the intent in place; get then removes it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of 10 ms, about ten seconds; each round runs the main-thread work
        // posted so far, so results from background threads get delivered.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @After
    public void stop() throws IOException {
        System.clearProperty("functions.url");
        if (server != null) {
            server.stop(0);
        }
        if (silent != null) {
            silent.close();
        }
    }
}
