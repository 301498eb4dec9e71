package com.fenneza.krishnawallpaper;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

class ShowResultRunnable implements Runnable {

    final PagerActivity.ShareImageTask state;


    ShowResultRunnable(PagerActivity.ShareImageTask state) {
        this.state = state;

    }

    @Override
    public void run() {

        if (state.downloadSucceeded) {

            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setType("image/text");
            share.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + state.activity.getPackageName());
            // The path comes from the activity's downloadedFilePath, not from the task.
            share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + state.activity.downloadedFilePath));

            state.activity.startActivity(Intent.createChooser(share, "Share Image by..."));

        } else {
            Toast.makeText(state.activity, "There is some problem to Share this Image", Toast.LENGTH_SHORT).show();
        }
    }
}
