package com.fenneza.krishnawallpaper;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartingActivityTest {

    /** The app's start: prints what the first screen shows. */
    @Test
    public void startShowsStartButtonMoreAppsAndDrawer() {
        StartingActivity activity = Robolectric.buildActivity(StartingActivity.class).setup().get();
        TextView start = activity.findViewById(R.id.no1);
        System.out.println("Start screen: title \"" + activity.topText.getText() + "\", button \""
                + start.getText() + "\", " + activity.linearScroll.getChildCount() + " more-apps icons, "
                + activity.listView.getAdapter().getCount() + " drawer entries, featured tiles \""
                + activity.gifText.getText() + "\" and \"" + activity.letterText.getText() + "\"");
        assertEquals("Start!", start.getText().toString());
        assertEquals(17, activity.linearScroll.getChildCount());
        assertEquals(11, activity.listView.getAdapter().getCount());
        assertEquals(View.GONE, activity.adBar.getVisibility());
    }
}
