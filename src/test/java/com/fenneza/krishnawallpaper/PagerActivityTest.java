/*
 * Robolectric tests for PagerActivity, the full-screen pager over the 105-entry order that
 * MainActivityTest.serve installs. The JA subclass counts interstitial requests made with high set
 * and then defers to the real method. Download tests check files in the public Pictures directory
 * named by wallpaper id, and use the server's gate and cut switches to hold back or break the
 * body. Helpers turn clicks into waits: download returns the next toast's text, chosen the intent
 * wrapped by the next chooser.
 */
package com.fenneza.krishnawallpaper;

import static com.fenneza.krishnawallpaper.MainActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PagerActivityTest {
    JA app;
    /**
     * Counts only calls with high set; read by the interstitial test.
     */
    int attempts;

    @Before
    public void setUp() throws Exception {
        app = serve(new JA() {
            @Override
            public void showInterstitialMaybe(Activity activity, boolean high) {
                // Counting first and then calling super leaves the real behaviour in place.
                if (high) attempts++;
                super.showInterstitialMaybe(activity, high);
            }
        });
    }

    @After
    public void tearDown() { server.stop(0); }

    PagerActivity start(int index) {
        return Robolectric.buildActivity(PagerActivity.class, new Intent().putExtra("INDEX", index)).setup().get();
    }

    /**
     * Advancing the clock 400 ms lets short animations and delayed posts finish.
     */
    static void idle() { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); }

    /**
     * Pages below 19 hold id index + 1 in order(100), so page 2 saves image_3 and page 3 saves
     * image_4.
     */
    static File file(int id) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Krishna Wallpaper/image_" + id + ".jpg");
    }

    static String download(PagerActivity p) throws Exception {
        // The count is taken before the click so any later toast, success or error, ends the wait.
        int n = ShadowToast.shownToastCount();
        p.downloadButton.performClick();
        await(() -> ShadowToast.shownToastCount() > n);
        return ShadowToast.getTextOfLatestToast();
    }

    static Intent chosen(Activity a) throws Exception {
        Intent[] i = new Intent[1];
        // Assigning inside the lambda keeps the intent that ended the wait, because
        // getNextStartedActivity removes it from the queue.
        await(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, i[0].getAction());
        return i[0].getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Visibility of the top bar, the Set button and both arrows. */
    static String controls(PagerActivity p) {
        // VISIBLE is 0 and GONE is 8, so "0000" means all four shown and "8888" all hidden.
        return "" + p.topFrame.getVisibility() + p.setWallpaperButton.getVisibility() + p.previousButton.getVisibility() + p.nextButton.getVisibility();
    }

    /** The tap is on a wallpaper page's image. */
    @Test
    public void pagesArrowsAndControls() {
        PagerActivity p = start(20);
        assertEquals(20, p.pager.getCurrentItem());
        assertEquals(105, p.adapter.getCount());
        // Index 19 is a filler, so its page is expected to show the ad bar in place of the image.
        View ad = (View) p.adapter.instantiateItem(p.pager, 19);
        assertEquals(View.VISIBLE, ad.findViewById(R.id.ad_bar).getVisibility());
        assertEquals(View.GONE, ad.findViewById(R.id.image).getVisibility());
        p.nextButton.performClick();
        assertEquals(21, p.pager.getCurrentItem());
        // Two steps back from 21 end at 19.
        p.previousButton.performClick();
        p.previousButton.performClick();
        assertEquals(19, p.pager.getCurrentItem());
        View image = ((View) p.adapter.instantiateItem(p.pager, 3)).findViewById(R.id.image);
        image.performClick();
        // Controls start shown, so the first tap hides them and the second shows them again.
        idle();
        assertEquals("8888", controls(p));
        image.performClick();
        idle();
        assertEquals("0000", controls(p));
        // Six seconds without a tap are expected to hide them once more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        idle();
        assertEquals("8888", controls(p));
    }

    /** The server holds the second half back until progress shows 50. */
    @Test
    public void downloadSavesFileWithProgress() throws Exception {
        // With a latch of one the server pauses after 1024 of 2048 bytes, which is why progress is
        // expected to stop at 50.
        gate = new CountDownLatch(1);
        PagerActivity p = start(2);
        p.downloadButton.performClick();
        ProgressDialog d = (ProgressDialog) ShadowDialog.getLatestDialog();
        await(() -> d.getProgress() == 50);
        // Releasing the gate sends the remaining 1024 bytes.
        gate.countDown();
        await(() -> !d.isShowing());
        assertEquals("Image Downloaded Succesfully", ShadowToast.getTextOfLatestToast());
        assertEquals(2048, file(3).length());
        // Once image_3 exists the button is expected to be disabled and drawn at half opacity.
        assertFalse(p.downloadButton.isEnabled());
        assertEquals(0.5f, p.downloadButton.getAlpha(), 0);
    }

    /** The server answers 500 throughout. */
    @Test
    public void downloadOfExistingFileServerErrorAndOffline() throws Exception {
        // An empty file already at image_3 makes page 2 count as downloaded.
        file(3).getParentFile().mkdirs();
        file(3).createNewFile();
        status = 500;
        PagerActivity p = start(2);
        assertFalse(p.downloadButton.isEnabled());
        // performClick runs the listener even on a disabled view; success is expected here
        // although every response is 500.
        assertEquals("Image Downloaded Succesfully", download(p));
        // Page 3 holds id 4, which has no file, so its button is enabled and its fetch meets the
        // 500.
        p.pager.setCurrentItem(3);
        assertTrue(p.downloadButton.isEnabled());
        assertEquals("There is some problem to Download Image", download(p));
        assertFalse(file(4).exists());
        offline();
        // Offline, the tap is expected to warn rather than fetch.
        p.downloadButton.performClick();
        assertEquals("Attention", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    /** A transfer cut midway leaves no file behind, so the next tap fetches the whole image. */
    @Test
    public void cutDownloadIsFetchedAgain() throws Exception {
        PagerActivity p = start(2);
        // Set after start so the first request made is the one that breaks.
        cut = true;
        assertEquals("There is some problem to Download Image", download(p));
        assertFalse(file(3).exists());
        cut = false;
        assertEquals("Image Downloaded Succesfully", download(p));
        assertEquals(2048, file(3).length());
    }

    @Test
    public void setAndShareDownloadThenOpenChoosers() throws Exception {
        PagerActivity p = start(2);
        // No image_3 exists yet, so Set is expected to download it before opening the chooser.
        p.setWallpaperButton.performClick();
        Intent t = chosen(p);
        assertEquals(Intent.ACTION_ATTACH_DATA, t.getAction());
        assertEquals("image/jpeg", t.getType());
        // endsWith allows for any prefix the URI puts before the file path.
        assertTrue(t.getData().getPath().endsWith(file(3).getPath()));
        assertEquals(2048, file(3).length());
        p.pager.setCurrentItem(3);
        p.shareButton.performClick();
        t = chosen(p);
        assertEquals(Intent.ACTION_SEND, t.getAction());
        // Share is expected to download image_4 first, then pass it as a file URI.
        assertEquals(Uri.fromFile(file(4)), t.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(2048, file(4).length());
    }

    /** attempts counts showInterstitialMaybe(high) calls. */
    @Test
    public void everyFifthCountedTapAsksForInterstitial() {
        PagerActivity p = start(2);
        // Offline keeps the download tap from fetching, yet it is still expected to be counted.
        offline();
        for (View v : new View[] {p.nextButton, p.previousButton, p.downloadButton, p.nextButton}) v.performClick();
        assertEquals(4, app.interactionCount);
        assertEquals(0, attempts);
        // The fifth counted tap resets the count to 0 and makes one call with high set.
        p.nextButton.performClick();
        assertEquals(0, app.interactionCount);
        assertEquals(1, attempts);
    }

    /**
     * Event time, raised 10 ms per event so each event comes after the one before.
     */
    long t;

    /**
     * Builds an event with one pointer per y value, ids 0 upward, all at x 100; every event shares
     * down time 0.
     */
    MotionEvent ev(int action, float... ys) {
        int n = ys.length;
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            pp[i] = new MotionEvent.PointerProperties();
            pp[i].id = i;
            pc[i] = new MotionEvent.PointerCoords();
            pc[i].x = 100;
            pc[i].y = ys[i];
        }
        return MotionEvent.obtain(0, t += 10, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** A pinch zooms without toggling the controls; a tap toggles them. */
    @Test
    public void pinchZoomsAndTapStillClicks() {
        PagerActivity p = start(2);
        View image = ((View) p.adapter.instantiateItem(p.pager, 3)).findViewById(R.id.image);
        // The 1 << 8 puts pointer index 1 into the action's pointer-index bits. The two pointers
        // start 200 px apart and end 600 px apart; the image is expected to end at scale 1.5.
        for (MotionEvent e : new MotionEvent[] {ev(MotionEvent.ACTION_DOWN, 200), ev(MotionEvent.ACTION_POINTER_DOWN | 1 << 8, 200, 400),
                ev(MotionEvent.ACTION_MOVE, 100, 500), ev(MotionEvent.ACTION_MOVE, 0, 600), ev(MotionEvent.ACTION_POINTER_UP | 1 << 8, 0, 600),
                ev(MotionEvent.ACTION_UP, 0)}) image.dispatchTouchEvent(e);
        idle();
        assertEquals(1.5f, image.getScaleX(), 0.01);
        // The pinch leaves the controls shown.
        assertEquals("0000", controls(p));
        // A down and up at the same spot form a tap, which hides the controls.
        image.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 200));
        image.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 200));
        idle();
        assertEquals("8888", controls(p));
    }
}
