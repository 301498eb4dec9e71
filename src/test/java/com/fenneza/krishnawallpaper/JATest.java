/*
 * Robolectric tests of JA, the app's Application class and shared instance: the interstitial
 * cooldown, the house interstitial, rotating placeholder ads, filling a native ad layout, store
 * link prefixes and image URLs, and the preferences written by saveConfig. Each test takes the
 * singleton and a bare Activity from setUp and sets only the fields it needs. Asynchronous work,
 * such as image loading or requests to a local HTTP server, is awaited by polling with short real
 * sleeps while the main looper is idled.
 */
package com.fenneza.krishnawallpaper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.onesignal.OneSignal;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class JATest {

    JA app;
    Activity activity;

    @Before
    public void setUp() {
        // The onCreate test asserts that this instance is the Robolectric application itself.
        app = JA.getInstance();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The chains run until one "shows" an ad; then nothing runs for 18 s. */
    @Test
    public void showInterstitialMaybeStartsCooldownThatEndsAfter18s() {
        // Up to 200 calls with the flag alternating, stopping once a call turns adsEnabled off.
        for (int i = 0; app.adsEnabled && i < 200; i++) app.showInterstitialMaybe(activity, i % 2 == 0);
        assertFalse(app.adsEnabled);
        // With the AdMob interstitial cleared and a local picture added, 50 more calls must
        // neither set an interstitial nor start an activity, which shows that the cooldown blocks
        // both kinds.
        app.admobInterstitial = null;
        app.localPaths.add("picture");
        for (int i = 0; i < 50; i++) app.showInterstitialMaybe(activity, i % 2 == 0);
        assertNull(app.admobInterstitial);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Still off after 17 s and on after 18 s, which pins the cooldown at 18 s.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(17));
        assertFalse(app.adsEnabled);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(app.adsEnabled);
    }

    /** The house interstitial shows the next picture; a tap opens its package's page; close finishes. */
    @Test
    public void houseInterstitialOpensOnlyWithPicturesAndLeadsToStore() throws Exception {
        // With no local pictures, every call returns false and starts nothing.
        for (int i = 0; i < 50; i++) assertFalse(app.showAdsInterstitialActivity(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Entry 0 names no file and entry 1 is a real drawable from the resources; the assertions
        // expect entry 1, the picture and p.one.
        app.localPaths.addAll(Arrays.asList("missing.png", new File("src/main/res/drawable-nodpi/rate.png").getAbsolutePath()));
        app.interPackages.addAll(Arrays.asList("p.zero", "p.one"));
        app.fileIndex = 0;
        Intent intent = null;
        // Up to 200 tries, until one call records a started activity.
        for (int i = 0; intent == null && i < 200; i++) {
            app.showAdsInterstitialActivity(activity);
            intent = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(AdsInterstitial.class.getName(), intent.getComponent().getClassName());
        AdsInterstitial ad = Robolectric.buildActivity(AdsInterstitial.class, intent).setup().get();
        ImageView image = ad.findViewById(R.id.image);
        // The picture loads asynchronously, so the tap waits until a drawable is set.
        waitForDrawable(image);
        image.performClick();
        assertEquals("market://details?id=p.one", shadowOf(ad).getNextStartedActivity().getDataString());
        assertTrue(ad.isFinishing());

        // A second instance from the same intent checks the close button on its own.
        ad = Robolectric.buildActivity(AdsInterstitial.class, intent).setup().get();
        ad.findViewById(R.id.close).performClick();
        assertTrue(ad.isFinishing());
    }

    /** With no native ad, cells show baseUrl + the next big logo in turn; a tap opens its package. */
    @Test
    public void placeholderAdsRotateBigLogosAndOpenTheirPackage() throws Exception {
        List<String> paths = new CopyOnWriteArrayList<>();
        // Port 0 picks a free port. The server records each requested path and answers 404, so the
        // test sees which logo URLs were fetched without serving any images.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> { paths.add(x.getRequestURI().getPath()); x.sendResponseHeaders(404, -1); x.close(); });
        server.start();
        try {
            app.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/logos/";
            app.nativeBigLogos.addAll(Arrays.asList("a.png", "b.png"));
            app.nativeBigPackages.addAll(Arrays.asList("p.a", "p.b"));
            FrameLayout cell = new FrameLayout(activity);
            activity.setContentView(cell);
            // With no native ad loaded, populateNativeAd falls back to a placeholder showing
            // a.png; the next call shows b.png, and the third wraps around to entry 0, so the tap
            // opens p.a.
            app.populateNativeAd(activity, cell, R.layout.ads_install);
            waitFor(paths, "/logos/a.png");
            app.showPlaceholderAd(activity, cell, R.layout.ads_install_recycle);
            waitFor(paths, "/logos/b.png");
            app.showPlaceholderAd(activity, cell, R.layout.ads_install);
            // Each call replaces the cell's content rather than adding to it, so the cell keeps
            // one child.
            assertEquals(1, cell.getChildCount());
            cell.getChildAt(0).performClick();
            assertEquals("market://details?id=p.a", shadowOf(activity).getNextStartedActivity().getDataString());
        } finally {
            server.stop(0);
        }
    }

    /** A loaded native ad fills the layout; missing assets are hidden. */
    @Test
    public void populateNativeAdFillsLayoutAndHidesMissingAssets() {
        // A distinct drawable object, so assertSame can prove the icon was passed through
        // unchanged.
        Drawable icon = new ColorDrawable(1);
        // Calling the listener directly stores the ad in app.nativeAd, just as a real load would.
        new NativeAdLoadedListener(app).onUnifiedNativeAdLoaded(ad(null, 4.5, icon));
        // The expected 48 px headline size follows from this design width.
        app.designWidth = 1080;
        FrameLayout page = new FrameLayout(activity);
        app.populateNativeAd(activity, page, R.layout.ads_install);
        assertEquals("Head", ((TextView) page.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals(48f, ((TextView) page.findViewById(R.id.ad_headline)).getTextSize(), 0);
        assertEquals("Body", ((TextView) page.findViewById(R.id.ad_body)).getText().toString());
        assertEquals("Install", ((TextView) page.findViewById(R.id.ad_call_to_action)).getText().toString());
        assertSame(icon, ((ImageView) page.findViewById(R.id.ad_app_icon)).getDrawable());
        // A missing price is made INVISIBLE, not GONE, so its space in the layout stays.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.ad_price).getVisibility());
        assertEquals(4.5f, ((RatingBar) page.findViewById(R.id.ad_stars)).getRating(), 0);

        // The second ad has a price but no stars or icon, so those two views are hidden, and the
        // single child shows the earlier layout was replaced.
        app.nativeAd = ad("$1", null, null);
        app.populateNativeAd(activity, page, R.layout.ads_install_recycle);
        assertEquals(1, page.getChildCount());
        assertEquals("$1", ((TextView) page.findViewById(R.id.ad_price)).getText().toString());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.ad_app_icon).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.ad_stars).getVisibility());
    }

    /** Store link prefixes per storeType; image URL and file name for an id of the order. */
    @Test
    public void storeLinksAndImageUrlFromTemplate() {
        // Index 3 stands for any other storeType, which yields empty prefixes for both links.
        String[] market = {"market://details?id=", "amzn://apps/android?p=", "samsungapps://ProductDetail/", ""};
        String[] web = {"http://play.google.com/store/apps/details?id=", "http://www.amazon.com/gp/mas/dl/android?p=",
                "http://www.samsungapps.com/appquery/appDetail.as?appId=", ""};
        for (int t = 0; t < 4; t++) {
            app.storeType = t;
            assertEquals(market[t], app.getMarketLinkPrefix());
            assertEquals(web[t], app.getWebStoreLinkPrefix());
        }
        app.wallpaperIds.addAll(Arrays.asList(7, 42));
        // The token in the template is replaced by the id at the given position: position 1 → id
        // 42 → .../42.jpg, and the file name becomes image_42.jpg.
        app.cachedJson = "http://127.0.0.1/w/JAINEX.jpg";
        assertEquals("http://127.0.0.1/w/42.jpg", app.buildImageUrl(activity, 1));
        assertEquals("image_42.jpg", app.getImageFileName(1));
        // An empty template gives an empty URL and stays empty.
        app.cachedJson = "";
        assertEquals("", app.buildImageUrl(activity, 0));
        assertEquals("", app.cachedJson);
    }

    /** The application's onCreate makes it the shared instance, starts push and opens the preferences saveConfig writes. */
    @Test
    public void onCreateStartsPushAndOpensPreferencesForSaveConfig() {
        Application application = RuntimeEnvironment.getApplication();
        assertSame(application, app);
        assertSame(application, OneSignal.startedWith);
        app.itemCount = 77;
        app.bannerAdUnitId = "b";
        app.interstitialAdUnitId = "i";
        app.nativeAdUnitId = "n";
        app.facebookPlacementId = "f";
        // saveConfig writes to the preferences named after app_name, under the keys AppInitializer
        // reads back at a later start.
        app.saveConfig(application);
        android.content.SharedPreferences p =
                application.getSharedPreferences(application.getString(R.string.app_name), 0);
        assertEquals(77, p.getInt("total", 0));
        assertEquals("b i n f", p.getString("banner", "") + " " + p.getString("interstitial", "") + " "
                + p.getString("native", "") + " " + p.getString("fb_inter", ""));
    }

    /**
     * A stub native ad with a fixed headline, body and action; price, stars and icon are
     * parameters, and null stands for a missing asset.
     */
    static UnifiedNativeAd ad(String price, Double stars, Drawable icon) {
        return new UnifiedNativeAd() {
            public String getHeadline() { return "Head"; }
            public String getBody() { return "Body"; }
            public String getCallToAction() { return "Install"; }
            public String getPrice() { return price; }
            public Double getStarRating() { return stars; }
            public Image getIcon() {
                return icon == null ? null : new Image() { public Drawable getDrawable() { return icon; } };
            }
            public VideoController getVideoController() { return new VideoController(); }
            public MediaContent getMediaContent() { return new MediaContent(); }
        };
    }

    static void waitForDrawable(ImageView image) throws InterruptedException {
        // At most 250 rounds of a 20 ms sleep, about 5 s, idling the looper each time so posted
        // callbacks can run.
        for (int i = 0; image.getDrawable() == null && i < 250; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertNotNull(image.getDrawable());
    }

    static void waitFor(List<String> paths, String path) throws InterruptedException {
        // The list is a CopyOnWriteArrayList because the server thread adds paths while the test
        // thread reads them.
        for (int i = 0; !paths.contains(path) && i < 250; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(paths + " lacks " + path, paths.contains(path));
    }
}
