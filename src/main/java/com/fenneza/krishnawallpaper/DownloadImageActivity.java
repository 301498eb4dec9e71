/*
 * Full-screen pager over the downloaded images listed in the shared JA object, with controls to
 * delete, share, set as wallpaper and step between images. onCreate sizes every control from
 * appSettings.designWidth and designHeight, binds the pager to appSettings.downloadedFiles
 * starting at the INDEX extra, loads a banner ad and starts a six-second countdown that slides the
 * controls away through animateControls. Tapping an image toggles the controls. Button clicks are
 * debounced, and some of them count toward the shared interstitial quota. A delete updates
 * downloadedFiles and posts a refresh message to DownloadGrid's handler.
 */
package com.fenneza.krishnawallpaper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

/**
 * The activity is its own click listener; onClick tells the controls apart by comparing the
 * clicked view with each field.
 */
public class DownloadImageActivity extends Activity implements View.OnClickListener
{

    ImageView  previousButton, nextButton, backButton;
    Button setWallpaperButton;
    ViewPager pager;
    ImageView shareButton, downloadButton;
    FrameLayout adBar, topFrame;
    TextView titleText;

    // Settings, data and business logic
    JA appSettings = JA.getInstance();
    ImagePagerAdapter adapter;
    /**
     * Path of the image last handed to the Set As chooser; only onClick writes it.
     */
    String currentPath;
    /**
     * Position of the shown image in appSettings.downloadedFiles. It is kept in step with swipes
     * by onPageSelected and stepped back after deleting the last item.
     */
    int index = 0;

    // Animations that hide and show the controls
    Animation currentToTopAnim, topToCurrentAnim,
    currentToBottomAnim, bottomToCurrentAnim;
    Animation currentToLeftAnim, leftToCurrentAnim,
    currentToRightAnim, rightToCurrentAnim;

    // Shows the ad bar once the banner has loaded.
    Handler handler;
    /**
     * Running auto-hide countdown, or null when none is pending. restartHideTimer cancels the old
     * timer before making a new one, so at most one runs at a time.
     */
    CountDownTimer hideTimer = null;

    /**
     * elapsedRealtime of the last accepted click, used by onClick to drop clicks that come within
     * 500 ms.
     */
    long lastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pager_screen);
        // Keeps the display awake while this viewer is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Initialize references
        topFrame = (FrameLayout) findViewById(R.id.top_frame);
        backButton = (ImageView) findViewById(R.id.back);
        titleText = (TextView) findViewById(R.id.title_text);
        pager = (ViewPager) findViewById(R.id.pager);
        previousButton = (ImageView) findViewById(R.id.previous);
        nextButton = (ImageView) findViewById(R.id.next);
        adBar = (FrameLayout) findViewById(R.id.ad_bar);
        downloadButton = (ImageView) findViewById(R.id.download);
        setWallpaperButton = (Button) findViewById(R.id.set_wallpaper);
        shareButton = (ImageView) findViewById(R.id.share);

        // Resize the controls.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appSettings.scaleForScreen(35f));
        setWallpaperButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, appSettings.scaleForScreen(30f));


        // This button shows the delete drawable, and onClick treats it as "delete the current
        // file".
        downloadButton.setBackgroundResource(R.drawable.delete);

        // Get the app custom font.
        titleText.setTypeface(appSettings.typeface);

        // Resize the top menu bar. Height is 90/1280 of the screen height.
        FrameLayout.LayoutParams topFrameParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                90 * appSettings.designHeight / 1280
        );
        topFrame.setLayoutParams(topFrameParams);

        // Resize the delete button. The width and height are 80/1280 of the screen height.
        LinearLayout.LayoutParams deleteButtonParams =
                (LinearLayout.LayoutParams) downloadButton.getLayoutParams();
        // Multiplying before dividing keeps integer precision; with designHeight 1920 the button
        // is 80*1920/1280 = 120 px square.
        deleteButtonParams.height = deleteButtonParams.width =
                80 * appSettings.designHeight / 1280;
        // Margins scale with width instead; designWidth 1080 gives 10*1080/720 = 15 px.
        deleteButtonParams.rightMargin = 10 * appSettings.designWidth / 720;

        // Resize the share button. The width and height are 80/1280 of the screen height.
        LinearLayout.LayoutParams shareButtonParams =
                (LinearLayout.LayoutParams) shareButton.getLayoutParams();
        shareButtonParams.height = shareButtonParams.width =
                80 * appSettings.designHeight / 1280;
        shareButtonParams.rightMargin = 7 * appSettings.designWidth / 720;

        // Resize the set as wallpaper  button. Height is 90/1280 of the screen height.
        LinearLayout.LayoutParams wallButtonParams =
                (LinearLayout.LayoutParams) setWallpaperButton.getLayoutParams();
        // With designHeight 1920 this gives a height of 135 px and a bottom margin of 3 px.
        wallButtonParams.height = 90 *appSettings.designHeight / 1280;
        wallButtonParams.bottomMargin = 2 * appSettings.designHeight / 1280;



        // Resize the previous and next buttons.
        // They keep a 45:71 aspect ratio.
        int previousAndNextWidth = 45 * appSettings.designWidth / 720;
        // The height is derived from the width; with designWidth 1080, the width is 48600/720 = 67
        // (truncated) and the height is 71*67/45 = 105.
        int previousAndNextHeight = (71 * previousAndNextWidth) / 45;
        FrameLayout.LayoutParams previousParams =
                new FrameLayout.LayoutParams(
                        previousAndNextWidth,
                        previousAndNextHeight,
                        Gravity.CENTER_VERTICAL | Gravity.LEFT);
        previousButton.setLayoutParams(previousParams);

        FrameLayout.LayoutParams nextParams =
                new FrameLayout.LayoutParams(
                        previousAndNextWidth,
                        previousAndNextHeight,
                        Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        nextButton.setLayoutParams(nextParams);

        // Resize the back button. The width and height are 80/1280 of the screen height.
        int backWidthProportion = 80 * appSettings.designHeight/1280;
        // The back button is a square sized from the screen height, pinned to the left and centred
        // vertically in the top bar.
        FrameLayout.LayoutParams backParams =
                new FrameLayout.LayoutParams(
                        backWidthProportion,
                        backWidthProportion,
                        Gravity.CENTER_VERTICAL | Gravity.LEFT
                );

        backButton.setLayoutParams(backParams);

        // All six controls send their clicks to this activity's onClick.
        backButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        setWallpaperButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // Initialize the pager and the adapter
        appSettings.loadDownloadedFiles();
        // The adapter reads appSettings.downloadedFiles on every call, so the list loaded just
        // before it is what the pager shows.
        adapter = new ImagePagerAdapter();
        pager.setAdapter(adapter);
        // The launching intent must supply extras; getInt yields 0 when INDEX is absent.
        Bundle b = getIntent().getExtras();
        index = b.getInt("INDEX");

        pager.setCurrentItem(index);

        // Each edge has a hide animation (current_to_X) and a show animation (X_to_current). Only
        // the hide ones get listeners: a view must turn GONE after it slides out, while a shown
        // view is made VISIBLE at the moment its animation starts.
        currentToTopAnim = AnimationUtils.loadAnimation(this, R.anim.current_to_top);
        topToCurrentAnim = AnimationUtils.loadAnimation(this, R.anim.top_to_current);

        currentToBottomAnim = AnimationUtils.loadAnimation(this, R.anim.current_to_bottom);
        bottomToCurrentAnim = AnimationUtils.loadAnimation(this, R.anim.bottom_to_current);

        currentToLeftAnim = AnimationUtils.loadAnimation(this, R.anim.current_to_left);
        leftToCurrentAnim = AnimationUtils.loadAnimation(this, R.anim.left_to_current);

        currentToRightAnim = AnimationUtils.loadAnimation(this, R.anim.current_to_right);
        rightToCurrentAnim = AnimationUtils.loadAnimation(this, R.anim.right_to_current);

        // The banner image stays hidden while the controls are shown.
        // Hidden at start because the controls begin shown; it reappears when the top bar slides
        // out.
        findViewById(R.id.banner_ad).setVisibility(View.GONE);

        // When the top bar finishes sliding out it becomes GONE and the banner image takes its
        // place; animateControls undoes both when the bar comes back.
        currentToTopAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                topFrame.setVisibility(View.GONE);
                findViewById(R.id.banner_ad).setVisibility(View.VISIBLE);
            }
        });


        // The view becomes GONE only after the slide-out ends, so the motion stays visible.
        // animateControls later reads this visibility to pick the direction of the next toggle.
        currentToBottomAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setWallpaperButton.setVisibility(View.GONE);
            }
        });

        // Same pattern as above for the previous arrow sliding off to the left.
        currentToLeftAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                previousButton.setVisibility(View.GONE);
            }
        });

        // Same pattern for the next arrow sliding off to the right.
        currentToRightAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                nextButton.setVisibility(View.GONE);
            }
        });

        // The ad bar stays hidden until the banner reports a successful load.
        adBar.setVisibility(View.GONE);
        // Created in onCreate, so the callback runs on the main thread's looper. It reveals the ad
        // bar on message 123.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if(msg.what == 123){
                    adBar.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
        // The banner is built in code with the unit id from appSettings, and added centred to
        // adBar.
        AdView adView = new AdView(DownloadImageActivity.this);

        adView.setAdUnitId(appSettings.bannerAdUnitId);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdFailedToLoad(int i) {                        }
            @Override
            public void onAdLoaded() {
                // The ad listener posts message 123 instead of touching adBar itself; the handler
                // above makes the bar visible.
                handler.sendEmptyMessage(123);
            }
        });
        adBar.addView(adView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL));
        // Initiate a generic request to load it with an ad
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        // Keeps index equal to the visible page, so delete, share and Set As act on the image the
        // user sees after swiping.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                index=position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Start the auto-hide timer.
        restartHideTimer();
        // Lets JA decide whether to show an interstitial on entry. Here the flag is false, while
        // countInteraction and onBackPressed pass true.
        appSettings.showInterstitialMaybe(this,false);


    }

    /**
     * Counts clicks shared across screens through appSettings and shows an interstitial every
     * interactionLimit clicks, then starts over from zero.
     */
    private void countInteraction(){
        appSettings.interactionCount++;
        // With interactionLimit 5, the fifth counted click resets the shared count to 0 and asks
        // JA for an interstitial.
        if(appSettings.interactionCount >= appSettings.interactionLimit){
            appSettings.interactionCount = 0;
            appSettings.showInterstitialMaybe(this,true);
        }
    }

    /**
     * Cancels any pending countdown and starts a fresh one of 6000 ms with 1000 ms ticks (the
     * ticks do nothing). So each call pushes the auto-hide back to six seconds from now.
     */
    void restartHideTimer(){
        if(hideTimer != null){
            try{
                hideTimer.cancel();
            }catch (Exception ex){}
            hideTimer = null;
        }
        // CountDownTimer.start returns the timer itself, so the field holds the running instance
        // that later calls cancel.
        hideTimer = new ControlsHideTimer(this,6000,1000).start();
    }



    /**
     * Stops a pending countdown without starting another. It is used when the controls slide out
     * and in onDestroy, so animateControls is not called afterwards.
     */
    void cancelHideTimer(){
        if(hideTimer != null){
            try{
                hideTimer.cancel();
            }catch (Exception ex){}
            hideTimer = null;
        }
    }

    // Slides the controls out if they are shown, or back in if they are hidden.
    void animateControls(){
        // Each control toggles on its own and is skipped while it has an animation attached. Its
        // visibility picks the direction: a VISIBLE view slides out and its listener hides it at
        // the end; any other view is made VISIBLE and slides in.
        if(topFrame.getAnimation() == null){
            if(topFrame.getVisibility() == View.VISIBLE){
                // Only the top bar drives the timer. Hiding cancels it, so hidden controls stay
                // hidden until the next tap; showing restarts it, so they hide again six seconds
                // later.
                topFrame.startAnimation(currentToTopAnim);
                cancelHideTimer();
            }else{
                topFrame.startAnimation(topToCurrentAnim);
                // Visibility is set at once so the slide-in is drawn. The banner image is hidden
                // again, undoing what the currentToTopAnim listener did.
                topFrame.setVisibility(View.VISIBLE);
                findViewById(R.id.banner_ad).setVisibility(View.GONE);
                restartHideTimer();
            }
        }
        if(setWallpaperButton.getAnimation() == null){
            if(setWallpaperButton.getVisibility() == View.VISIBLE){
                setWallpaperButton.startAnimation(currentToBottomAnim);
            }else{
                setWallpaperButton.startAnimation(bottomToCurrentAnim);
                setWallpaperButton.setVisibility(View.VISIBLE);
            }
        }
        if(previousButton.getAnimation() == null){
            if(previousButton.getVisibility() == View.VISIBLE){
                previousButton.startAnimation(currentToLeftAnim);
            }else{
                previousButton.startAnimation(leftToCurrentAnim);
                previousButton.setVisibility(View.VISIBLE);
            }
        }
        if(nextButton.getAnimation() == null){
            if(nextButton.getVisibility() == View.VISIBLE){
                nextButton.startAnimation(currentToRightAnim);
            }else{
                nextButton.startAnimation(rightToCurrentAnim);
                nextButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Ignore clicks that follow the previous one within 500 ms.
        if(SystemClock.elapsedRealtime() - lastClickTime < 500){
            return;
        }
        // The time is recorded only for accepted clicks. For clicks at 0, 300 and 600 ms, the
        // second is dropped and the third passes, because it is measured from the first.
        lastClickTime = SystemClock.elapsedRealtime();
        if(view == downloadButton){
            countInteraction();
            try{
                File file = new File(appSettings.downloadedFiles.get(index));
                // The entry is removed from the list only if the file existed and was deleted;
                // otherwise nothing changes and no refresh is sent.
                if(file.exists() && file.delete()){
                    appSettings.downloadedFiles.remove(index);
                    // A message with what = 1 is sent to DownloadGrid's handler, only when that
                    // handler is set.
                    Message message = new Message();
                    message.what = 1;
                    if(DownloadGrid.refreshHandler != null){
                        DownloadGrid.refreshHandler.sendMessage(message);
                    }
                    if(appSettings.downloadedFiles.size() > 0){
                        // If the last item was deleted, index steps back one: with 3 files and
                        // index 2, the size drops to 2 and index becomes 1. Otherwise the
                        // following file has moved into index.
                        if(index >= appSettings.downloadedFiles.size()){
                            index--;
                        }
                        // A new adapter makes the pager rebuild its pages from the shortened list
                        // before the page is restored.
                        pager.setAdapter(new ImagePagerAdapter());
                        pager.setCurrentItem(index);
                    }else{
                        // With no files left the viewer closes; onBackPressed also reloads the
                        // list and may show an interstitial.
                        onBackPressed();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if(view == setWallpaperButton){
            try{
                // The extension after the last '.' selects the MIME type, so "x.jpg" gives "jpg"
                // and image/jpeg. An extension MimeTypeMap does not know yields a null type.
                currentPath = appSettings.downloadedFiles.get(index);
                // ACTION_ATTACH_DATA offers apps that can use the image, for example as wallpaper
                // or a contact photo, through a chooser.
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                String mimeType = MimeTypeMap.getSingleton()
                        .getMimeTypeFromExtension(currentPath.substring(currentPath.lastIndexOf('.') + 1));
                intent.setDataAndType(Uri.parse("file:///" + currentPath), mimeType);
                intent.putExtra("mimeType", mimeType);
                // Lets the chosen app read the file URI it receives.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "Set As"));
            }catch (Exception e){
                Log.e("Template", "Failed to set wallpaper: " + e);
            }
        }else if(view == shareButton){
            // The share sends a Play Store link for this package as text, plus the current file as
            // the stream.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/text");
            intent.putExtra(Intent.EXTRA_TEXT,
                    "http://play.google.com/store/apps/details?id=" + getPackageName());
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + appSettings.downloadedFiles.get(index)));
            startActivity(Intent.createChooser(intent, "Share Image by..."));
        }else if(view == previousButton){
            countInteraction();
            // ViewPager clamps out-of-range items, so Previous on the first page stays put.
            // onPageSelected updates index when the page does change.
            pager.setCurrentItem(pager.getCurrentItem() - 1);
            // Using an arrow keeps the controls up for another six seconds.
            restartHideTimer();
        }else if(view == nextButton){
            countInteraction();
            pager.setCurrentItem(pager.getCurrentItem() + 1);
            restartHideTimer();
        }else if(view == backButton){
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so ControlsHideTimer cannot call animateControls after the activity
        // is gone.
        cancelHideTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner image is reloaded through JA on every resume, using the application context.
        appSettings.loadBannerImage((ImageView) findViewById(R.id.banner_ad), getApplicationContext());
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first. The shared list is then reloaded from disk and JA may
        // show an interstitial with flag true.
        super.onBackPressed();
        appSettings.loadDownloadedFiles();
        appSettings.showInterstitialMaybe(this,true);
    }

    // This class adapts the downloaded images to the views of the ViewPager.
    class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The size is read live from the shared list; after a delete, onClick installs a new
            // adapter rather than notifying this one.
            return appSettings.downloadedFiles.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its inflated view itself (see instantiateItem), so
            // equality identifies the page.
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int pos, Object view) {
            // Removes the same view that instantiateItem added for this page.
            container.removeView((View) view);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int index) {
            // Instantiate a view using the inflater...
            View pagerView = getLayoutInflater().inflate(R.layout.image_list_item, container, false);

            FrameLayout mainFrame = (FrameLayout) pagerView.findViewById(R.id.main_frame);
            ImageView thumbnail = (ImageView) pagerView.findViewById(R.id.image);
            // Both the frame and the image fill the page.
            mainFrame.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER));
            thumbnail.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER
            ));
            thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // Tapping the image toggles all controls, the same action the hide timer triggers.
            thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateControls();
                }
            });

            // Load the image at this position.
            String filePath = appSettings.downloadedFiles.get(index);
            final File img = new File(filePath);

            // Picasso loads the file asynchronously, shows the loading drawable until it is ready,
            // and shows a toast if loading fails.
            RequestCreator request = Picasso.with(getApplicationContext())
                    .load(img);
            request.placeholder(R.drawable.loading);
            request.into(thumbnail, new Callback() {

                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                            Toast.makeText(getApplicationContext(),
                                    "Failed to load image",
                                    Toast.LENGTH_LONG).show();
                        }
                    }
            );


            // The view is added to the container and also returned as the page key, which
            // isViewFromObject compares and destroyItem removes.
            container.addView(pagerView, 0);

            return pagerView;
        }
    }
}
