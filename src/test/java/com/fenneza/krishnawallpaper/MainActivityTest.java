/*
 * Robolectric tests for the wallpaper grid screen, run against a local HttpServer whose handler
 * logs every requested path. serve resets the shared static state and points the JA singleton at
 * that server before each test, and tearDown stops it. Tests act on MainActivity, then use await,
 * which idles the main looper between polls, until the expected paths appear in hits.
 * PagerActivityTest reuses these static fields and helpers through a static import.
 */
package com.fenneza.krishnawallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Static so the handler lambda, these tests and PagerActivityTest share one set of values;
     * hits is copy-on-write because server threads append while the test thread reads, and cut is
     * volatile for the same cross-thread reason.
     */
    static HttpServer server;
    static List<String> hits;
    static int status;
    static CountDownLatch gate;
    static volatile boolean cut;
    JA app;

    @Before
    public void setUp() throws Exception { app = serve(new JA()); }

    @After
    public void tearDown() { server.stop(0); }

    /** Points app at a server on this machine: it records each path and sends 2048 bytes, the second half after gate; with cut, 1024 bytes of unknown length, then it drops the connection. */
    static JA serve(JA app) throws Exception {
        // All of it is reset on each call because static values outlive a single test.
        hits = new CopyOnWriteArrayList<>();
        status = 200;
        // A latch of count zero lets the handler pass straight through; only a test that installs
        // a latch of one holds back the second half.
        gate = new CountDownLatch(0);
        cut = false;
        // Port 0 lets the system pick any free port, read back below to build the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A pool of threads lets other requests, such as logo fetches, be answered while one
        // handler waits on gate.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", x -> {
            hits.add(x.getRequestURI().getPath());
            // A length of 0 makes the server send a chunked body of open length for the cut case;
            // otherwise exactly 2048 bytes are announced.
            x.sendResponseHeaders(status, cut ? 0 : 2048);
            x.getResponseBody().write(new byte[1024]);
            x.getResponseBody().flush();
            // Throwing here ends the exchange after only the first 1024 bytes, so the client never
            // gets a complete body.
            if (cut) throw new IOException("cut");
            try { gate.await(); } catch (InterruptedException e) { }
            x.getResponseBody().write(new byte[1024]);
            x.close();
        });
        server.start();
        JA.instance = app;
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        app.baseUrl = url;
        // The test expects cells to request this path with JAINEX replaced by the id, e.g.
        // /w/20.jpg.
        app.cachedJson = url + "w/JAINEX.jpg";
        // 100 ids plus fillers at 19, 38, 57, 76 and 95 give 105 entries.
        app.wallpaperIds = order(100);
        return app;
    }

    /** The order as StartingActivity builds it (unshuffled): a filler id at every 19th index. */
    static ArrayList<Integer> order(int n) {
        ArrayList<Integer> o = new ArrayList<>();
        for (int i = 1; i <= n; i++) o.add(i);
        // Each insert shifts later ids right, and the loop bound grows with the list. For n = 40:
        // filling 19 makes 41 items, 38 < 41 gets 9998, then 57 ends the loop with 42 items.
        for (int i = 19; i < o.size(); i += 19) o.add(i, i % 38 == 0 ? 9998 : 9999);
        return o;
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            // 500 rounds of 20 ms cap the wait at about ten seconds before the test fails.
            assertTrue(i < 500);
            Thread.sleep(20);
            // Idling runs the callbacks that background work has posted to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing network types 0 and 1, mobile and Wi-Fi, leaves no connection info to find.
        shadowOf(cm).setNetworkInfo(0, null);
        shadowOf(cm).setNetworkInfo(1, null);
    }

    MainActivity start() { return Robolectric.buildActivity(MainActivity.class).setup().get(); }

    /** Cells ask for the template with the id; fillers show the placeholder or the native ad; pages of 45 up to the order. */
    @Test
    public void gridShowsOrderFillersAndPages() throws Exception {
        app.wallpaperIds = order(30);
        // 30 ids plus one filler at 19 make 31, under one page of 45, so the whole order is
        // counted.
        assertEquals(31, start().itemCount);
        app.wallpaperIds = order(100);
        // With this unit id the filler at 19 is expected to show the ads layout and fetch the logo
        // n.png from the lists below.
        app.nativeAdUnitId = "0";
        app.nativeBigPackages.add("p.n");
        app.nativeBigLogos.add("n.png");
        // Only the headline is non-null, so the later assertion checks that the headline is bound
        // into the ad view.
        app.nativeAd = new UnifiedNativeAd() {
            public String getHeadline() { return "H"; }
            public String getBody() { return null; }
            public String getCallToAction() { return null; }
            public String getPrice() { return null; }
            public Double getStarRating() { return null; }
            public Image getIcon() { return null; }
            public VideoController getVideoController() { return new VideoController(); }
            public MediaContent getMediaContent() { return null; }
        };
        MainActivity a = start();
        AbsListView g = a.wallpaperGrid;
        // Selecting 19 lays out the filler and its neighbour at 20, whose id is 20, so both
        // fetches happen.
        g.setSelection(19);
        await(() -> hits.contains("/w/20.jpg") && hits.contains("/n.png"));
        // Children exist only for visible rows, so the position is made relative to the first
        // visible one.
        View cell = g.getChildAt(19 - g.getFirstVisiblePosition());
        assertEquals(View.GONE, cell.findViewById(R.id.image).getVisibility());
        assertEquals(View.VISIBLE, cell.findViewById(R.id.ads_layout).getVisibility());
        // With this id, index 38 is expected to render the supplied nativeAd instead of the
        // placeholder.
        app.nativeAdUnitId = "x";
        FrameLayout ad = a.gridAdapter.getView(38, null, g).findViewById(R.id.ads_layout);
        assertEquals("H", ((TextView) ad.findViewById(R.id.ad_headline)).getText());
        AbsListView.OnScrollListener l = shadowOf(g).getOnScrollListener();
        // onScroll(first, visible, total): 40 + 5 reaches the total of 45, so another page of 45
        // is added, giving 90.
        l.onScroll(g, 40, 5, 45);
        assertEquals(90, a.gridAdapter.getCount());
        // 85 + 5 reaches 90; another full page would make 135, but the count stops at the 105
        // entries of the order, and 100 + 5 = 105 then adds nothing.
        l.onScroll(g, 85, 5, 90);
        l.onScroll(g, 100, 5, 105);
        assertEquals(105, a.gridAdapter.getCount());
    }

    /** A wallpaper cell opens PagerActivity at its index; a recycled filler cell opens nothing. */
    @Test
    public void tapOnWallpaperOpensViewerAtIndex() {
        MainActivity a = start();
        View cell = a.gridAdapter.getView(5, null, a.wallpaperGrid);
        cell.performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(PagerActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(5, i.getIntExtra("INDEX", -1));
        // Recycling the wallpaper cell as filler 19 must drop its listener, since performClick
        // returns false only when no click listener is set.
        assertFalse(a.gridAdapter.getView(19, cell, a.wallpaperGrid).performClick());
    }

    @Test
    public void menuClosesDownloadsOpensGridOfflineWarns() {
        MainActivity a = start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        a.downloadIcon.performClick();
        assertEquals(DownloadGrid.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.menuIcon.performClick();
        assertTrue(a.isFinishing());
        offline();
        // Only a start made after going offline is expected to warn.
        start();
        assertEquals("Attention", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    /** Empty lists first, then the second start shows the second ad. */
    @Test
    public void bannerShowsAdLogoAndOpensStore() throws Exception {
        // With no ad packages the banner gets no click listener.
        assertFalse(start().findViewById(R.id.banner_ad).performClick());
        app.adPackages.add("p.a");
        app.adLogos.add("a.png");
        app.adPackages.add("p.b");
        app.adLogos.add("b.png");
        MainActivity a = start();
        // Waiting for b.png confirms the second start shows the second ad before it is tapped.
        await(() -> hits.contains("/b.png"));
        a.findViewById(R.id.banner_ad).performClick();
        // The store intent is read from the application's queue of started activities.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=p.b", i.getDataString());
    }
}
