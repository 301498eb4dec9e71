/*
 * Robolectric tests for StartingActivity: its layout, storage permission gating for the start and
 * downloads buttons, the drawer, more-apps icons and featured tiles, the exit dialog, the offline
 * warning, and how a server reply fills JA. Most checks click a view and compare the next started
 * activity's data string with market or web store links built from M, W and ME. The JA singleton
 * is cleared before each test, and startWithReply swaps in an HttpRequester that returns a fixed
 * reply, then waits for the load task to finish.
 */
package com.fenneza.krishnawallpaper;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import network.HttpRequester;

import org.apache.http.NameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class StartingActivityTest {

    /** The app's start: prints what the first screen shows. */
    @Test
    public void startShowsStartButtonMoreAppsAndDrawer() {
        StartingActivity activity = Robolectric.buildActivity(StartingActivity.class).setup().get();
        TextView start = activity.findViewById(R.id.no1);
        // The printed summary only helps when reading test output; the assertions below decide the
        // result.
        System.out.println("Start screen: title \"" + activity.topText.getText() + "\", button \""
                + start.getText() + "\", " + activity.linearScroll.getChildCount() + " more-apps icons, "
                + activity.listView.getAdapter().getCount() + " drawer entries, featured tiles \""
                + activity.gifText.getText() + "\" and \"" + activity.letterText.getText() + "\"");
        assertEquals("Start!", start.getText().toString());
        // 17 icons and 11 drawer entries, the counts the icon and drawer tests walk.
        assertEquals(17, activity.linearScroll.getChildCount());
        assertEquals(11, activity.listView.getAdapter().getCount());
        // The ad bar stays hidden until a banner loads.
        assertEquals(View.GONE, activity.adBar.getVisibility());
    }

    /**
     * M is the market-scheme store prefix, W the web store prefix and ME this app's own package.
     */
    static final String M = "market://details?id=", W = "http://play.google.com/store/apps/details?id=",
            ME = "com.fenneza.krishnawallpaper";
    /**
     * Order matters: assertArrayEquals compares the request element by element.
     */
    static final String[] PERMS = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};

    @Before
    public void reset() {
        // Clearing the singleton keeps one test's ad lists, ids and counts from reaching the next.
        JA.instance = null;
    }

    static StartingActivity start() {
        return Robolectric.buildActivity(StartingActivity.class).setup().get();
    }

    static Intent next(Activity a) {
        // Robolectric returns and removes the oldest started intent, or null when none is queued.
        return shadowOf(a).getNextStartedActivity();
    }

    static String url(Activity a) {
        return next(a).getDataString();
    }

    /** Clicks the view on a fresh start; it asks for storage, and the system answers with results. */
    static StartingActivity ask(int viewId, int result) {
        StartingActivity a = start();
        a.findViewById(viewId).performClick();
        // Robolectric records a permission request as a started intent carrying the requested
        // names.
        assertArrayEquals(PERMS, next(a).getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        // The result is delivered by hand with request code 0, giving both permissions the same
        // answer.
        a.onRequestPermissionsResult(0, PERMS, new int[] {result, result});
        return a;
    }

    static void opensOncePermitted(int viewId, Class<?> target) {
        // Denied: nothing further starts.
        assertNull(next(ask(viewId, PERMISSION_DENIED)));
        StartingActivity a = ask(viewId, PERMISSION_GRANTED);
        // Granted through the result, the target opens.
        assertEquals(target.getName(), next(a).getComponent().getClassName());
        // Once the permissions are really held, a tap opens the target without asking.
        shadowOf(a.getApplication()).grantPermissions(PERMS);
        a.findViewById(viewId).performClick();
        assertEquals(target.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void startButtonOpensMainActivityOncePermitted() {
        opensOncePermitted(R.id.no1, MainActivity.class);
    }

    @Test
    public void downloadsIconOpensDownloadGridOncePermitted() {
        opensOncePermitted(R.id.download_list, DownloadGrid.class);
    }

    static void settle(StartingActivity a, boolean open) {
        // The drawer slides with a scroller, so each round advances the clock one 16 ms frame and
        // calls computeScroll; 200 rounds cap the wait at about 3.2 seconds of simulated time.
        for (int i = 0; i < 200 && a.drawerLayout.isDrawerOpen(a.drawerFrame) != open; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            a.drawerLayout.computeScroll();
        }
        assertEquals(open, a.drawerLayout.isDrawerOpen(a.drawerFrame));
    }

    @Test
    public void menuOpensDrawerAndEachEntryClosesItAndOpensItsPage() {
        StartingActivity a = start();
        String[] pages = {"amoled", "colorful", "psychedelic", "sportscar", "skull", "black", "sportsbike", "tiger"};
        for (int i = 0; i < 11; i++) {
            a.menuIcon.performClick();
            settle(a, true);
            a.listView.getAdapter().getView(i, null, a.listView).performClick();
            settle(a, false);
            Intent started = next(a);
            // Entries 0 to 7 open wallpaper apps; entry 7's package ends in "wallpapers", the
            // others in "wallpaper".
            if (i < 8) {
                assertEquals(M + "com.fenneza." + pages[i] + (i == 7 ? "wallpapers" : "wallpaper"),
                        started.getDataString());
            } else if (i == 8) {
                assertEquals("market://search?q=pub:Example%20Studio", started.getDataString());
            } else if (i == 9) {
                assertEquals(M + ME, started.getDataString());
            } else {
                assertEquals(Intent.ACTION_CHOOSER, started.getAction());
                Intent share = started.getParcelableExtra(Intent.EXTRA_INTENT);
                assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("here\n" + W + ME));
            }
        }
    }

    @Test
    public void storeLinksFallBackToTheWebWhenNoAppTakesThem() throws Exception {
        StartingActivity a = start();
        // With checkActivities on, starting an intent that no activity resolves throws instead of
        // being recorded.
        shadowOf(a.getApplication()).checkActivities(true);
        ShadowPackageManager pm = shadowOf(a.getPackageManager());
        ComponentName browser = new ComponentName("web", "web.Browser");
        // The only resolvable target is a VIEW handler for http, so market links cannot start and
        // the web form is expected.
        pm.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        pm.addIntentFilterForActivity(browser, filter);
        a.listView.getAdapter().getView(0, null, a.listView).performClick();
        assertEquals(W + "com.fenneza.amoledwallpaper", url(a));
        a.moreIcons[0].performClick();
        assertEquals(W + "com.fenneza.ganeshawallpaper", url(a));
        // Back opens the exit dialog, whose rate button must fall back the same way.
        a.onBackPressed();
        a.dialog.findViewById(R.id.rate).performClick();
        assertEquals(W + ME, url(a));
    }

    @Test
    public void moreAppsIconsAndFeaturedTilesOpenTheirPackagesPages() {
        StartingActivity a = start();
        for (int i = 0; i < 17; i++) {
            // Icon i is expected to open packageNames[i].
            a.linearScroll.getChildAt(i).findViewById(R.id.image).performClick();
            assertEquals(M + a.packageNames[i], url(a));
        }
        a.valentineGif.performClick();
        assertEquals(M + "com.fenneza.amoledwallpaper", url(a));
        a.valentineLetter.performClick();
        assertEquals(M + "com.fenneza.wallpaper3d", url(a));
    }

    @Test
    public void backShowsTheExitDialogBuiltOnce() {
        StartingActivity a = start();
        a.onBackPressed();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.later).performClick();
        assertFalse(d.isShowing());
        a.onBackPressed();
        // The second back reuses the same dialog rather than building another.
        assertSame(d, ShadowDialog.getLatestDialog());
        d.findViewById(R.id.rate).performClick();
        // Rate opens this app's page and closes the dialog.
        assertEquals(M + ME, url(a));
        assertFalse(d.isShowing());
        a.onBackPressed();
        assertTrue(d.isShowing());
        d.findViewById(R.id.exit).performClick();
        assertFalse(d.isShowing());
        // Exit closes the dialog and finishes the activity.
        assertTrue(a.isFinishing());
    }

    @Test
    public void offlineStartShowsAttentionDialog() {
        Context app = RuntimeEnvironment.getApplication();
        // Only mobile network info is cleared; that is expected to bring up the warning.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        start();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Attention", shadowOf(d).getTitle());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the dismissal the button posts.
        shadowOf(getMainLooper()).idle();
        assertFalse(d.isShowing());
    }

    /** Starts with the server's reply given to LoadDataTask and waits for its onPostExecute. */
    static StartingActivity startWithReply(String reply) throws Exception {
        ActivityController<StartingActivity> c = Robolectric.buildActivity(StartingActivity.class);
        // The requester is set on the built activity before setup, so the task started during
        // creation uses it.
        c.get().httpRequester = new HttpRequester() {
            @Override
            public String request(String url, String method, List<NameValuePair> params) {
                return reply;
            }
        };
        c.setup();
        // SERIAL_EXECUTOR runs tasks one at a time in order, so once this no-op finishes the
        // earlier doInBackground is done; the 5 second limit bounds the wait.
        FutureTask<Object> after = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(after);
        after.get(5, TimeUnit.SECONDS);
        // onPostExecute is posted to the main thread and runs here.
        shadowOf(getMainLooper()).idle();
        return c.get();
    }

    @Test
    public void serverReplyIsTakenInSavedAndRestoredAtNextStart() throws Exception {
        StartingActivity a = startWithReply("{'list':[]}");
        // An empty list keeps the default tile text and item count 30 and saves no "total".
        assertEquals("3D\nWallpaper", a.letterText.getText().toString());
        assertEquals(30, JA.getInstance().itemCount);
        assertFalse(JA.prefs.contains("total"));

        JA.instance = null;
        // The first entry also carries total, banner, interstitial, native and fb_inter; the flags
        // ads, int, ntv_big and ntv_small route each entry's package and logo into one list pair.
        a = startWithReply("{'data':[{'name':'A','package':'p.a','logo':'a.png','total':40,'banner':'b',"
                + "'interstitial':'i','native':'n','fb_inter':'f','ads':1},{'name':'B','package':'p.b',"
                + "'logo':'b.png','int':1},{'package':'p.c','logo':'c.png','ntv_big':1},"
                + "{'package':'p.d','logo':'d.png','ntv_small':1}]}");
        JA app = JA.getInstance();
        assertEquals("A", a.gifText.getText().toString());
        assertEquals("B", a.letterText.getText().toString());
        assertEquals("[[p.a], [a.png], [p.b], [b.png], [p.c], [c.png], [p.d], [d.png]]", List.of(app.adPackages,
                app.adLogos, app.interPackages, app.interLogos, app.nativeBigPackages, app.nativeBigLogos,
                app.nativeSmallPackages, app.nativeSmallLogos).toString());
        List<Integer> ids = new ArrayList<>(app.wallpaperIds);
        // total 40 gives 40 ids plus fillers at 19 and 38, so 42 entries.
        assertEquals(42, ids.size());
        // Index 38 is removed before 19 so the first removal does not shift the second.
        assertTrue(ids.remove(38) >= 9998 && ids.remove(19) >= 9998);
        // Sorting makes the check independent of the order the ids arrive in.
        Collections.sort(ids);
        for (int i = 0; i < 40; i++) {
            assertEquals(i + 1, (int) ids.get(i));
        }

        JA.instance = null;
        // The fresh start uses the real requester; the expected values come from what the previous
        // start saved.
        start();
        app = JA.getInstance();
        assertEquals("40 b i n f", app.itemCount + " " + app.bannerAdUnitId + " " + app.interstitialAdUnitId
                + " " + app.nativeAdUnitId + " " + app.facebookPlacementId);
    }

    @Test
    public void adBarShowsOnceTheBannerLoads() {
        StartingActivity a = start();
        assertEquals(View.GONE, a.adBar.getVisibility());
        // onAdLoaded is expected to post to the activity's handler, so the looper must idle before
        // the bar shows.
        new AdListener(a, a.mHandler).onAdLoaded();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.adBar.getVisibility());
    }
}
