/*
 * Robolectric tests of the downloads flow: the grid, paging in the viewer, the timed hiding of its
 * controls, deleting files, and the set-as and share choosers. setUp clears the shared JA instance
 * and the grid's static handler, then writes exactly three JPEGs into the public pictures folder.
 * Helpers move the paused main looper's clock forward so that delayed messages and tap guards
 * behave predictably.
 */
package com.fenneza.krishnawallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    File dir;

    /** Three small JPEGs in Pictures/Krishna Wallpaper: a.jpg, b.jpg, c.jpg. */
    @Before
    public void setUp() throws Exception {
        // Clearing the singleton gives each test fresh shared state; clearing refreshHandler keeps
        // a grid from an earlier test from receiving refresh messages.
        JA.instance = null;
        DownloadGrid.refreshHandler = null;
        dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Krishna Wallpaper");
        // Leftover files from earlier runs are removed so the folder holds only a, b and c; counts
        // such as 3 and the empty check after three deletes depend on this.
        File[] old = dir.listFiles();
        if (old != null) for (File f : old) f.delete();
        dir.mkdirs();
        // A 4×4 bitmap keeps the files tiny; the tests only need them to exist as JPEGs.
        Bitmap bmp = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        for (String name : new String[] {"a.jpg", "b.jpg", "c.jpg"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
    }

    /** Lets the looper's clock run; 600 ms also puts the next tap past the 500 ms guard. */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static DownloadImageActivity viewer(Intent intent) {
        // setup() runs the activity through create, start and resume before the clock is advanced.
        DownloadImageActivity a = Robolectric.buildActivity(DownloadImageActivity.class, intent).setup().get();
        idle(600);
        return a;
    }

    static DownloadImageActivity viewer(int index) {
        return viewer(new Intent().putExtra("INDEX", index));
    }

    /** Lets Glide's and Picasso's threads and delayed messages run until the file's picture is set. */
    static void assertShows(View view, String drawable) throws InterruptedException {
        ImageView image = view.findViewById(R.id.image);
        // At most 500 rounds of a 20 ms sleep plus 50 ms of looper time. The drawable's toString
        // includes its class name, so the check matches the loader by drawable type.
        for (int i = 0; i < 500 && !String.valueOf(image.getDrawable()).contains(drawable); i++) {
            Thread.sleep(20);
            idle(50);
        }
        assertTrue(String.valueOf(image.getDrawable()).contains(drawable));
    }

    static void assertControls(DownloadImageActivity a, int visibility) {
        // All four controls are expected to share one visibility.
        for (View v : new View[] {a.topFrame, a.setWallpaperButton, a.previousButton, a.nextButton}) {
            assertEquals(visibility, v.getVisibility());
        }
    }

    @Test
    public void downloadsIconOpensGridOfFilesAndTapOpensViewerAtThatFile() throws Exception {
        // Grants the storage permissions on the shadow application before StartingActivity is
        // built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        StartingActivity start = Robolectric.buildActivity(StartingActivity.class).setup().get();
        start.downloadListIcon.performClick();
        // Robolectric records the intent instead of starting the activity, so the test builds the
        // grid from it.
        Intent toGrid = shadowOf(start).getNextStartedActivity();
        assertEquals(DownloadGrid.class.getName(), toGrid.getComponent().getClassName());
        DownloadGrid grid = Robolectric.buildActivity(DownloadGrid.class, toGrid).setup().get();
        GridView gridView = grid.findViewById(R.id.gridView);
        assertEquals(3, gridView.getCount());
        // A child count of 3 shows that every cell was laid out, not only counted.
        assertEquals(3, gridView.getChildCount());
        assertShows(gridView.getChildAt(2), "GlideBitmapDrawable");

        // Position 1 is b.jpg, since the list holds a, b, c in that order, as the last assertion
        // checks.
        gridView.performItemClick(gridView.getChildAt(1), 1, 1);
        Intent open = shadowOf(grid).getNextStartedActivity();
        assertEquals(DownloadImageActivity.class.getName(), open.getComponent().getClassName());
        DownloadImageActivity a = viewer(open);
        assertEquals(1, a.pager.getCurrentItem());
        // The pager lays out neighbouring pages as well, and every page it laid out must show its
        // picture.
        for (int i = 0; i < a.pager.getChildCount(); i++) assertShows(a.pager.getChildAt(i), "PicassoDrawable");
        assertEquals(new File(dir, "b.jpg").getPath(), a.appSettings.downloadedFiles.get(a.index));
    }

    @Test
    public void viewerPagesTogglesControlsHidesThemAfter6sAndIgnoresQuickSecondTap() {
        DownloadImageActivity a = viewer(1);
        // Starting at 1: next moves to 2; the previous tap comes inside 500 ms and is dropped, so
        // the pager stays at 2 until the clock passes the guard.
        a.nextButton.performClick();
        a.previousButton.performClick(); // within 500 ms: ignored
        assertEquals(2, a.pager.getCurrentItem());
        idle(600);
        a.previousButton.performClick();
        assertEquals(1, a.pager.getCurrentItem());
        assertEquals(1, a.index);

        // The first tap hides the controls and the second shows them; the timer then counts from
        // the second tap, so at 5.8 s they are still visible and by 6.6 s they are hidden.
        View image = a.pager.getChildAt(0).findViewById(R.id.image);
        image.performClick();
        idle(400);
        assertControls(a, View.GONE);
        image.performClick();
        idle(400);
        assertControls(a, View.VISIBLE);
        idle(5400);
        assertControls(a, View.VISIBLE);
        idle(800);
        assertControls(a, View.GONE);
    }

    @Test
    public void deleteRemovesFileAndPageRefreshesGridStaysInRangeAndClosesWhenEmpty() {
        // The grid is built first so that its refreshHandler exists and can pick up the viewer's
        // delete message.
        GridView gridView = Robolectric.buildActivity(DownloadGrid.class).setup().get().findViewById(R.id.gridView);
        // Starting at c (2): the delete leaves 2 pages and the current item moves to 1, the last
        // page. Deleting b leaves index 0, and deleting a empties the folder and finishes the
        // viewer.
        DownloadImageActivity a = viewer(2);
        a.downloadButton.performClick();
        idle(600);
        assertFalse(new File(dir, "c.jpg").exists());
        assertEquals(2, a.pager.getAdapter().getCount());
        assertEquals(1, a.pager.getCurrentItem());
        assertEquals(2, gridView.getCount());

        a.downloadButton.performClick();
        idle(600);
        assertFalse(new File(dir, "b.jpg").exists());
        assertEquals(0, a.index);
        assertFalse(a.isFinishing());
        a.downloadButton.performClick();
        assertEquals(0, dir.list().length);
        assertTrue(a.isFinishing());
    }

    @Test
    public void setAsAndShareOpenChoosersWithTheFile() {
        DownloadImageActivity a = viewer(0);
        String path = new File(dir, "a.jpg").getPath();
        a.setWallpaperButton.performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Set As", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent set = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, set.getAction());
        assertEquals("image/jpeg", set.getType());
        // Both paths go through File so that they are compared in the same normalized form.
        assertEquals(path, new File(set.getData().getPath()).getPath());

        // Advances the clock so the share tap is not dropped by the 500 ms guard.
        idle(600);
        a.shareButton.performClick();
        chooser = shadowOf(a).getNextStartedActivity();
        assertEquals("Share Image by...", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(path, new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).getPath());
        assertEquals("http://play.google.com/store/apps/details?id=com.fenneza.krishnawallpaper",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
