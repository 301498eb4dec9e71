/*
 * Robolectric tests for HttpRequester and LogoPreloadTask against a local HttpServer. The handler
 * answers /logos/<name> with the name itself as the body, any other path with "method query body"
 * so the request's encoding can be read back, and any path containing "missing" with status 404.
 */
package network;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.fenneza.krishnawallpaper.JA;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    HttpServer server;
    String root;

    /** Echoes method, query and body; serves each logo as its name; "missing" is a 404. */
    @Before
    public void serve() throws IOException {
        // A fresh singleton lets the logo test set baseUrl and localPaths without leftovers.
        JA.instance = null;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // 7 is the length of "/logos/", so "/logos/b.png" yields "b.png".
            byte[] body = (path.startsWith("/logos/") ? path.substring(7) : ex.getRequestMethod() + " "
                    + ex.getRequestURI().getRawQuery() + " " + new String(ex.getRequestBody().readAllBytes())).getBytes();
            ex.sendResponseHeaders(path.contains("missing") ? 404 : 200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        root = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void requestSendsTheFormAndReturnsTheBody() throws IOException {
        List<NameValuePair> form = List.of(new BasicNameValuePair("app", "a.b"), new BasicNameValuePair("q", "x y&z"));
        HttpRequester requester = new HttpRequester();
        // POST sends the form as the body, so getRawQuery is null; form encoding turns the space
        // into + and & into %26.
        assertEquals("POST null app=a.b&q=x+y%26z", requester.request(root + "json", "POST", form));
        // GET puts the same encoded form in the query and sends an empty body.
        assertEquals("GET app=a.b&q=x+y%26z ", requester.request(root + "json", "GET", form));
        server.stop(0);
        // With the server stopped the connection fails, and request is expected to throw
        // IOException.
        assertThrows(IOException.class, () -> requester.request(root + "json", "POST", form));
    }

    @Test
    public void logoPreloadStoresEachFetchedLogoInOrder() throws Exception {
        JA.getInstance().baseUrl = root + "logos/";
        // This stale entry and the cache file below check that the task replaces earlier results.
        JA.getInstance().localPaths.add("old");
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        Files.writeString(activity.getCacheDir().toPath().resolve("logo_1"), "an earlier app's logo");
        // The middle name hits the 404.
        LogoPreloadTask task = new LogoPreloadTask(activity,
                new ArrayList<>(List.of("b.png", "missing.png", "a.png")));
        task.execute();
        task.get(5, TimeUnit.SECONDS);
        // The task's result is applied on the main thread, run by this idle.
        shadowOf(getMainLooper()).idle();
        ArrayList<String> paths = JA.getInstance().localPaths;
        // One path per requested logo, in request order, including the failed one, whose path must
        // not hold a file.
        assertEquals(3, paths.size());
        assertEquals("b.png", Files.readString(Paths.get(paths.get(0))));
        assertFalse(Files.exists(Paths.get(paths.get(1))));
        assertEquals("a.png", Files.readString(Paths.get(paths.get(2))));
    }
}
