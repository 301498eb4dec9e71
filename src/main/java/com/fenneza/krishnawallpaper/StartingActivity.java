/*
 * Start screen of a wallpaper app: onCreate reads the display size into the shared JA singleton
 * and sizes every view against a 720×1280 design grid. It also starts the ad SDKs, decrypts a base
 * URL from a bundled asset, and shuffles the wallpaper ids. When online, a LoadDataTask posts the
 * package name to an endpoint decrypted from a second asset. On success, populateData fills the
 * two promo tiles, the shared ad package and logo lists, and the ad unit ids, then saves the
 * config. Opening the wallpaper grid or the download list first needs both storage permissions;
 * pendingAction records which screen to open once they are granted.
 */
package com.fenneza.krishnawallpaper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import network.HttpRequester;
import network.LogoPreloadTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class StartingActivity extends Activity implements OnClickListener {
	DrawerLayout drawerLayout;
	LinearLayout topLayout;
	ImageView menuIcon, downloadListIcon;
	TextView topText, drawerText;
	FrameLayout adBar;

	LinearLayout drawerFrame;
	ListView listView;
	TextView startButton;
	LinearLayout linearScroll;

	TextView bottomDownloadTitle;

	/**
	 * Process-wide config shared with the other screens. This activity writes the screen size,
	 * typeface, base URL, ad ids and item order into it, so any later screen sees whatever this
	 * activity last stored.
	 */
	JA appConfig = JA.getInstance();
	Dialog dialog;
	Animation animation;

	/**
	 * Names the asset that readJsonAsset opens. readJsonAsset takes no file argument, so every
	 * caller assigns this field just before calling it. onCreate, LoadDataTask and populateData
	 * each do so.
	 */
	public String jsonFileName;
	 /**
	  * Holds the server's "data" array. It is set as soon as the reply parses, even if the reads
	  * of entries 0 and 1 later fail.
	  */
	 JSONArray pkgJsonArray;

	Handler mHandler;

	/**
	 * Both entries must be granted before MainActivity or DownloadGrid is opened. hasPermissions
	 * fails on the first one that is missing.
	 */
	private static final String[] PERMISSIONS = {
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"
    };

	{
		// Instance initializer: it runs once for every StartingActivity object as it is
		// constructed, before onCreate.
		new AppInitializer();
	}

	/**
	 * Parallel to packageNames: moreIcons[i] opens packageNames[i]. moreIcons is sized from this
	 * array, so both arrays must keep the same order and length (17 each).
	 */
	int[] iconIds = { R.drawable.icon_ganesha_4k, R.drawable.icon_shiva_4k,
			R.drawable.icon_material_wallpaper,
			R.drawable.icon_cool_wallpaper,
			R.drawable.icon_mobile_wallpaper,
			R.drawable.icon_autumn_wallpaper,
			R.drawable.icon_neon_wallpaper,
			R.drawable.icon_texture_wallpaper,
			R.drawable.icon_dark, R.drawable.icon_minimal_new, R.drawable.icon_skull, R.drawable.icon_super_hero, R.drawable.icon_amoled, R.drawable.icon_tiger, R.drawable.icon_psychedelic_new, R.drawable.icon_creative_new, R.drawable.icon_red };

	FrameLayout[] moreFrames;
	ImageView[] moreIcons;

	String[] packageNames = { "com.fenneza.ganeshawallpaper",
			"com.fenneza.shivawallpaper",
			"com.fenneza.materialwallpaper",
			"com.fenneza.coolwallpaper",
			"com.fenneza.mobilewallpaper",
			"com.fenneza.autumnwallpaper",
			"com.fenneza.neonwallpaper",
			"com.fenneza.texturewallpaper",
			"com.fenneza.darkwallpaper", "com.fenneza.minimalwallpaper", "com.fenneza.skullwallpaper", "com.hero.superherowallpaper", "com.fenneza.amoledwallpaper", "com.fenneza.tigerwallpapers", "com.fenneza.psychedelicwallpaper", "com.fenneza.creativewallpaper","com.fenneza.redwallpaper" };

	/**
	 * Parallel to listTitles. The adapter takes its count from this array, and onListItemClick
	 * hard-codes what each of the 11 positions does, so the three must be reordered together.
	 */
	int[] listIcons = {
			R.drawable.icon_amoled,
			R.drawable.icon_colorful,
			R.drawable.icon_psychedelic_new,
			R.drawable.icon_car,
			R.drawable.icon_skull,
			R.drawable.icon_black,
			R.drawable.icon_bike,
			R.drawable.icon_tiger,
 R.drawable.more, R.drawable.rate, R.drawable.share_black };

	String[] listTitles = { "AMOLED Wallpaper", "Colorful Wallpaper", "Psychedelic Wallpaper",
			"Sports Car Wallpaper", "Skull Wallpaper", "Black Wallpaper", "Sport Bike Wallpaper", "Tiger Wallpaper", "More Wallpapers",
			"Rate this app", "Share this app" };

	/**
	 * onCreate appends a newline and the web store link for this package each time it runs on this
	 * instance.
	 */
	String shareText = "Hey, I have found best 4k Ultra HD Lord Krishna Wallpaper. You can download from from here";
	/**
	 * Set to 0 by the start button and 1 by the download icon before permissions are requested. In
	 * onRequestPermissionsResult, 0 opens MainActivity and any other value opens DownloadGrid.
	 */
	int pendingAction;


	//PKG Loading

	String[] packageNamesAlt = new String[2];
	/**
	 * Logo file names from the server. populateData appends each one to the decrypted base URL.
	 */
	String[] logoNames = new String[2];
	String[] itemNames = new String[2];

	LinearLayout valentineFrame;
	LinearLayout valentineGif;
	LinearLayout valentineLetter;
	TextView gifText;
	TextView letterText;
	ImageView gifIcon;
	ImageView letterIcon;

	TextView downloadTitle;

	/**
	 * Used only from LoadDataTask's background thread.
	 */
	HttpRequester httpRequester = new HttpRequester();

	/**
	 * Rebuilds appConfig.wallpaperIds from scratch: the ids 1..itemCount in random order, with a
	 * filler id inserted at every 19th index after the first. With itemCount 0 the list ends up
	 * empty.
	 */
	private void buildItemOrder() {
		appConfig.wallpaperIds.clear();
		for (int i = 0; i < appConfig.itemCount; i++) {
			appConfig.wallpaperIds.add(i + 1);
		}

		Collections.shuffle(appConfig.wallpaperIds);


		// The list grows during the loop, so size() is read again each pass. Example with
		// itemCount 40: a filler goes in at index 19 (size 41) and at 38 (size 42), then i reaches
		// 57 and the loop ends. The original id at an insert index moves one slot right.
		for (int i = 0; i < appConfig.wallpaperIds.size(); i++) {
			if (i == 0) {
				continue;
			}

			if (i % 19 == 0) {
				// nextInt(3) yields 0, 1 or 2, so about two thirds of the inserts are adPlaceholderIdA and
				// one third adPlaceholderIdB.
				if (new Random().nextInt(3) <= 1) {
					appConfig.wallpaperIds.add(i, appConfig.adPlaceholderIdA);
				} else {
					appConfig.wallpaperIds.add(i, appConfig.adPlaceholderIdB);
				}
			}
		}
	}

	/**
	 * Decrypts with CryptoUtil under a fixed key. Any exception is printed and the result is "",
	 * so callers receive "" rather than null and must handle that case.
	 */
	public String decrypt(String encryptedData) {

		String decrypted="";
		try {
			decrypted = CryptoUtil.decrypt("YourSecKey", encryptedData);
		} catch (Exception ex){
			ex.printStackTrace();
		}
		return decrypted;
	}

	@Override
	public void onBackPressed() {
		// The exit dialog is built once, on the first back press, and kept. Later presses only
		// show it again. This also assigns the rate field used below.
		if (dialog == null) {
			dialog = new Dialog(this, R.style.Theme_Transparent);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.exit);
			dialog.setCancelable(true);
			animation = AnimationUtils.loadAnimation(this, R.anim.scale_anim);
			LinearLayout linear = (LinearLayout) dialog
					.findViewById(R.id.main_linear);
			TextView title = (TextView) dialog.findViewById(R.id.title);
			TextView desc = (TextView) dialog.findViewById(R.id.desc);
			LinearLayout buttonLinear = (LinearLayout) dialog
					.findViewById(R.id.button_linear);
			TextView exit = (TextView) dialog.findViewById(R.id.exit);
			rate = (TextView) dialog.findViewById(R.id.rate);
			TextView later = (TextView) dialog.findViewById(R.id.later);
			// Text sizes scale from the 720-pixel design width. For example, a 1080-pixel-wide
			// screen gives the title 1080*50/720 = 75 px.
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.designWidth * 50 / 720);
			desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.designWidth * 40 / 720);
			exit.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.designWidth * 42 / 720);
			rate.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.designWidth * 42 / 720);
			later.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.designWidth * 42 / 720);

			title.setTypeface(appConfig.typeface);
			desc.setTypeface(appConfig.typeface);
			exit.setTypeface(appConfig.typeface);
			rate.setTypeface(appConfig.typeface);
			later.setTypeface(appConfig.typeface);

			LinearLayout.LayoutParams params;

			int height;
			// The button row height scales from the 1280-pixel design height. For example, 1920 px
			// gives 150 px.
			height = appConfig.designHeight * 100 / 1280;

			params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					height);
			params.bottomMargin = appConfig.designHeight * 15 / 1280;
			title.setLayoutParams(params);

			params = new LinearLayout.LayoutParams(appConfig.designWidth* 670 / 720, height);
			params.bottomMargin = appConfig.designHeight * 15 / 1280;
			params.topMargin = appConfig.designHeight * 55 / 1280;
			buttonLinear.setLayoutParams(params);

			// Weight 1 on each button splits the row width equally between exit, rate and later.
			params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
			exit.setLayoutParams(params);
			later.setLayoutParams(params);

			params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
			params.leftMargin = appConfig.designWidth * 20 / 720;
			params.rightMargin = appConfig.designWidth * 20 / 720;
			rate.setLayoutParams(params);

			FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
			params1.leftMargin = appConfig.designWidth * 10 / 720;
			params1.rightMargin = appConfig.designWidth * 10 / 720;
			linear.setLayoutParams(params1);

			exit.setOnClickListener(new ExitClickListener(this));
			rate.setOnClickListener(new RateClickListener(this));
			later.setOnClickListener(new LaterClickListener(this));
		}
		if(dialog!= null) {
			// A back press while the dialog is already up does nothing. The scale animation is
			// started on rate only when rate has no animation attached.
			if (!dialog.isShowing()) {
				dialog.show();
				if (rate.getAnimation() == null) {
					rate.startAnimation(animation);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity against the fields set in onCreate. Any view not matched
		// here falls through to the "more apps" icon loop.
		if (v == menuIcon) {
			drawerLayout.openDrawer(drawerFrame);
		} else if (v == downloadListIcon) {
			// Without both permissions the request is made with code 0. The matching screen opens
			// later from onRequestPermissionsResult, not here.
			if (hasPermissions(StartingActivity.this, PERMISSIONS)) {
				Intent intent = new Intent(getApplicationContext(),
						DownloadGrid.class);
				startActivity(intent);
			} else {

				pendingAction = 1;
				ActivityCompat.requestPermissions(this,
						PERMISSIONS,
						0);
			}
		} else if(v== valentineGif) {
			// If no app handles the market link, an ActivityNotFoundException drops to the web
			// store link for the same package.
			try {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse(appConfig.getMarketLinkPrefix()
								+ packageNamesAlt[0])));
			} catch (ActivityNotFoundException ex) {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse(appConfig.getWebStoreLinkPrefix()
								+ packageNamesAlt[0])));
			}
		} else if(v== valentineLetter) {
			try {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse(appConfig.getMarketLinkPrefix()
								+ packageNamesAlt[1])));
			} catch (ActivityNotFoundException ex) {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse(appConfig.getWebStoreLinkPrefix()
								+ packageNamesAlt[1])));
			}
		} else if(v == startButton) {
			if (hasPermissions(StartingActivity.this, PERMISSIONS)) {
				startActivity(new Intent(
						getApplicationContext(),
						MainActivity.class));
			} else {

				pendingAction = 0;
				ActivityCompat.requestPermissions(this,
						PERMISSIONS,
						0);
			}
		}
		else {
			// Index i of the tapped icon picks packageNames[i]. These links use fixed scheme
			// strings rather than the appConfig prefixes used elsewhere.
			for (int i = 0; i < moreIcons.length; i++) {
				if (v == moreIcons[i]) {
					try {
						startActivity(new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("market://details?id="
										+ packageNames[i])));
					} catch (ActivityNotFoundException ex) {
						startActivity(new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("http://play.google.com/store/apps/details?id="
										+ packageNames[i])));
					}
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.starting_activity);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		//Initialise Ads
		try {
			// Each ad SDK starts inside its own try, so a failure in one is printed and leaves the
			// other and the rest of onCreate running.
			StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
			StartAppAd.disableAutoInterstitial();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			MobileAds.initialize(this, getResources().getString(R.string.app_id), null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// getbanner.json is decrypted into appConfig.baseUrl. LoadDataTask and populateData later
		// switch this field to other asset names.
		jsonFileName = "getbanner.json";
		// If the asset is missing or cannot be decrypted, baseUrl becomes an empty string
		// rather than null.
		appConfig.baseUrl = decrypt(readJsonAsset(getApplicationContext()));

		appConfig.packageName = getPackageName();
		DisplayMetrics dm = new DisplayMetrics();
		// designHeight and designWidth must be set here, before any of the sizing below, because
		// every pixel value in this class is computed from them.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		appConfig.designHeight = dm.heightPixels;
		appConfig.designWidth = dm.widthPixels;

		appConfig.typeface = Typeface.createFromAsset(getAssets(), "title.ttf");
		// Uses the web store prefix, so the shared text carries a browser-openable link.
		shareText = shareText + "\n" + appConfig.getWebStoreLinkPrefix() + getPackageName();
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		topLayout = (LinearLayout) findViewById(R.id.top_linear);
		menuIcon = (ImageView) findViewById(R.id.menu_icon);
		topText = (TextView) findViewById(R.id.top_text);
		downloadListIcon = (ImageView) findViewById(R.id.download_list);
		adBar = (FrameLayout) findViewById(R.id.ad_bar);
		drawerFrame = (LinearLayout) findViewById(R.id.drawer_frame);
		drawerText = (TextView) findViewById(R.id.drawer_text);
		listView = (ListView) findViewById(R.id.listview);
		startButton = (TextView) findViewById(R.id.no1);
		linearScroll = (LinearLayout) findViewById(R.id.linear_scroll);
		// For example, a 1280-pixel-high screen gives 8 px of padding top and bottom.
		linearScroll.setPadding(0, appConfig.designHeight * 8 / 1280, 0, appConfig.designHeight * 8 / 1280);
		bottomDownloadTitle = (TextView) findViewById(R.id.bottom_download_title);
		bottomDownloadTitle.setTypeface(appConfig.typeface);
		bottomDownloadTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.designWidth * 28 / 720);
		bottomDownloadTitle.setPadding(0, appConfig.designHeight * 8 / 1280, 0, appConfig.designHeight * 8 / 1280);
		bottomDownloadTitle.setText("Download our more Awesome apps");
		downloadTitle = (TextView) findViewById(R.id.download_title);

		valentineFrame = (LinearLayout) findViewById(R.id.valentine_frame);
		valentineGif = (LinearLayout) findViewById(R.id.valentine_gif);
		valentineLetter = (LinearLayout) findViewById(R.id.valentine_letter);
		gifText = (TextView) findViewById(R.id.valentine_gif_text);
		gifIcon = (ImageView) findViewById(R.id.valentine_gif_icon);
		letterText = (TextView) findViewById(R.id.valentine_letter_text);
		letterIcon = (ImageView) findViewById(R.id.valentine_letter_icon);

		drawerLayout.addDrawerListener(new EmptyDrawerListener(this));

		LinearLayout.LayoutParams params;
		// The top bar and drawer header share one params object at 80/1280 of the screen height.
		int height = appConfig.designHeight * 80 / 1280;

		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				height);
		topLayout.setLayoutParams(params);
		drawerText.setLayoutParams(params);

		height = appConfig.designHeight * 60 / 1280;

		// Square icons 60/1280 of the screen height on each side; one params object is shared by
		// the menu and download icons.
		params = new LinearLayout.LayoutParams(height, height);
		params.rightMargin = appConfig.designWidth * 10 / 720;
		menuIcon.setLayoutParams(params);
		downloadListIcon.setLayoutParams(params);

		// These params come from the inflated layout and are changed in place without
		// setLayoutParams. The changes still apply because the first layout pass has not run yet.
		LinearLayout.LayoutParams paramsInner = (LinearLayout.LayoutParams) valentineFrame.getLayoutParams();
		int innerMargin = appConfig.designHeight * 5 / 1280;
		paramsInner.rightMargin = innerMargin;
		paramsInner.leftMargin = innerMargin;
		paramsInner.bottomMargin = innerMargin;

		LinearLayout.LayoutParams paramsInnerLeft = (LinearLayout.LayoutParams) valentineLetter.getLayoutParams();
		paramsInnerLeft.leftMargin = appConfig.designHeight * 8 / 1280;

		LinearLayout.LayoutParams paramsIcon = (LinearLayout.LayoutParams) gifIcon.getLayoutParams();
		paramsIcon.width = paramsIcon.height = appConfig.designHeight * 100 / 1280;
		paramsIcon.topMargin = appConfig.designHeight * 8 / 1280;

		paramsIcon = (LinearLayout.LayoutParams) letterIcon.getLayoutParams();
		paramsIcon.width = paramsIcon.height = appConfig.designHeight * 100 / 1280;
		paramsIcon.topMargin = appConfig.designHeight * 8 / 1280;

		LinearLayout.LayoutParams paramsText = (LinearLayout.LayoutParams) gifText.getLayoutParams();
		paramsText.topMargin = paramsText.bottomMargin = appConfig.designHeight * 2 / 1280;
		paramsText = (LinearLayout.LayoutParams) letterText.getLayoutParams();
		paramsText.topMargin = paramsText.bottomMargin = appConfig.designHeight * 2 / 1280;

		LinearLayout.LayoutParams paramsStart = (LinearLayout.LayoutParams) startButton.getLayoutParams();
		paramsStart.width = appConfig.designWidth * 240 / 720;
		paramsStart.height = appConfig.designHeight * 100 / 1280;

		LinearLayout.LayoutParams paramsBottom = (LinearLayout.LayoutParams) findViewById(R.id.bottom_line).getLayoutParams();
		paramsBottom.bottomMargin = appConfig.designHeight * 30 / 1280;

		listView.setDividerHeight(appConfig.designHeight * 2 / 1280);
		startButton.setText("Start!");

		menuIcon.setOnClickListener(this);
		downloadListIcon.setOnClickListener(this);
		// scaleForScreen is JA's own scaling, not the designWidth ratio used for most other text
		// here.
		topText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.scaleForScreen(35));
		drawerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.scaleForScreen(35));
		startButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.scaleForScreen(55));
		topText.setTypeface(appConfig.typeface);
		drawerText.setTypeface(appConfig.typeface);
		startButton.setTypeface(appConfig.typeface);

		valentineGif.setOnClickListener(this);
		valentineLetter.setOnClickListener(this);
		startButton.setOnClickListener(this);
		gifText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.designWidth * 28 / 720);
		letterText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.designWidth * 28 / 720);

		downloadTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.designWidth * 20 / 720);
		downloadTitle.setPadding(0, appConfig.designHeight * 5 / 1280, 0, appConfig.designHeight * 5 / 1280);

		listView.setAdapter(new WallpaperListAdapter());

		// One frame and icon per iconIds entry. The arrays are kept so onClick can match a tapped
		// icon back to its index.
		moreFrames = new FrameLayout[iconIds.length];
		moreIcons = new ImageView[iconIds.length];

		// Each "more apps" tile is square at 160/720 of the width, e.g. 240 px on a
		// 1080-pixel-wide screen.
		int size = appConfig.designWidth * 160 / 720;

		for (int i = 0; i < iconIds.length; i++) {
			// Inflated with a null root, so the item gets no params from a parent. Layout params
			// are therefore set explicitly on the frame before the view is added to the scroll
			// row.
			View v = getLayoutInflater().inflate(R.layout.frame_list_item, null);
			moreFrames[i] = (FrameLayout) v.findViewById(R.id.frame);
			moreIcons[i] = (ImageView) v.findViewById(R.id.image);

			FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(size, size, Gravity.CENTER);
			params1.leftMargin = appConfig.designWidth * 7 / 720;
			params1.rightMargin = appConfig.designWidth * 7 / 720;
			moreFrames[i].setLayoutParams(params1);

			moreIcons[i].setOnClickListener(this);
			moreIcons[i].setBackgroundResource(iconIds[i]);
			linearScroll.addView(v);
		}

		// Default promo tiles used until a server reply replaces the texts, icons and
		// packageNamesAlt.
		downloadTitle.setText("Download our more wallpaper app");
		gifText.setText("AMOLED\nWallpaper");
		letterText.setText("3D\nWallpaper");
		gifIcon.setBackgroundResource(R.drawable.icon_amoled);
		letterIcon.setBackgroundResource(R.drawable.icon_3d);
		packageNamesAlt[0] = "com.fenneza.amoledwallpaper";
		packageNamesAlt[1] = "com.fenneza.wallpaper3d";
		// The banner row starts hidden.
		adBar.setVisibility(View.GONE);

		mHandler = new Handler(new ShowImageHandler(this));


		{
			//Build Ad
			AdView adView = new AdView(this);
			// Uses whatever bannerAdUnitId JA holds at this point. populateData updates the id
			// later, but this view is already built with the old one.
			adView.setAdUnitId(appConfig.bannerAdUnitId);

			adView.setAdSize(AdSize.SMART_BANNER);

			adView.setAdListener(new AdListener(this, mHandler));

			adBar.addView(adView, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
			AdRequest adRequest = new AdRequest.Builder().build();

			adView.loadAd(adRequest);

		}
		//Builds Data

		buildItemOrder();

		// Load JSON
		if (appConfig.isNetworkConnected(this)) {
			LoadDataTask task = new LoadDataTask();
			task.execute();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Attention");
			builder.setMessage("You are not connected with Internet, Please check your Internet.");
			builder.setCancelable(true);
			builder.setPositiveButton("OK", new StartingDialogDismisser(this));
			builder.show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	class WallpaperListAdapter extends BaseAdapter {
		/**
		 * Refers to the enclosing activity instance.
		 */
		final StartingActivity activity = StartingActivity.this;

		@Override
		public int getCount() {
			return listIcons.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Sizing and typeface are applied only when a row is first inflated. Recycled rows
			// reuse the ViewHolder from the tag and only get a new icon, title and click listener.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.list_item, parent, false);
				holder = new ViewHolder();

				holder.container = (LinearLayout) convertView.findViewById(R.id.main_linear);
				holder.icon = (ImageView) convertView.findViewById(R.id.image);
				holder.title = (TextView) convertView.findViewById(R.id.text);

				// Each row is 110/1280 of the screen height, with a 90/1280 square icon.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, appConfig.designHeight * 110 / 1280);
				holder.container.setLayoutParams(params);


				params = new LinearLayout.LayoutParams(appConfig.designHeight * 90 / 1280, appConfig.designHeight * 90 / 1280);

				params.leftMargin = appConfig.designWidth * 20 / 720;
				params.rightMargin = appConfig.designWidth * 20 / 720;
				holder.icon.setLayoutParams(params);

				holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.scaleForScreen(32));
				holder.title.setTypeface(appConfig.typeface);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.icon.setBackgroundResource(listIcons[position]);
			holder.title.setText("" + listTitles[position]);

			// A new listener per bind carries the current position, so a recycled row never keeps
			// its old position.
			convertView.setOnClickListener(new ItemClickListener(this, position));
			return convertView;
		}
		class ViewHolder {
			LinearLayout container;
			ImageView icon;
			TextView title;
		}
	}
	/**
	 * Fetches the promo and ad data off the UI thread. success is written only in doInBackground
	 * and read in onPostExecute on the UI thread once the work finishes.
	 */
	private class LoadDataTask extends AsyncTask<String, String, String> {
		boolean success;

		public LoadDataTask() {
			this.success = false;
		}

		@Override
		protected String doInBackground(String... json) {

			try {
				List<NameValuePair> params = new ArrayList<>();
				params.add(new BasicNameValuePair("app", getPackageName()));
				// Switches the shared asset name to array1.json, whose decrypted content is the
				// POST endpoint.
				jsonFileName = "array1.json";
				String endpoint = decrypt(readJsonAsset(getApplicationContext()));

				String jsonReturned = httpRequester.request(endpoint, "POST", params);


				// A plain substring test. The JSON parse below can still throw, and the catch then
				// leaves success false.
				if(jsonReturned.contains("data")){
					JSONObject jsonObject = new JSONObject(jsonReturned);
					pkgJsonArray = jsonObject.getJSONArray("data");

					// Entries 0 and 1 must both exist and carry name, package and logo. If either
					// is missing, getJSONObject or getString throws and success stays false, so
					// populateData is skipped.
					itemNames[0] = new JSONObject(jsonReturned).getJSONArray("data").getJSONObject(0).getString("name");
					packageNamesAlt[0] = new JSONObject(jsonReturned).getJSONArray("data").getJSONObject(0).getString("package");
					logoNames[0] = new JSONObject(jsonReturned).getJSONArray("data").getJSONObject(0).getString("logo");

					itemNames[1] = new JSONObject(jsonReturned).getJSONArray("data").getJSONObject(1).getString("name");
					packageNamesAlt[1] = new JSONObject(jsonReturned).getJSONArray("data").getJSONObject(1).getString("package");
					logoNames[1] = new JSONObject(jsonReturned).getJSONArray("data").getJSONObject(1).getString("logo");

					success = true;

				}

			}
			catch (Exception ex){
				ex.printStackTrace();
			}
			// The return value is never used. onPostExecute relies only on success.
			return null;
		}

		@Override
		protected void onPostExecute(String json) {
			super.onPostExecute(json);
			// Runs on the UI thread, so populateData can touch views directly.
			if(success){
				populateData();
			}
		}

	}

	/**
	 * Runs after a successful fetch. The logo block and the config block each have their own try,
	 * so a failure while loading logos does not stop the ad lists from being filled.
	 */
	void populateData() {
		try {
			gifText.setText(itemNames[0]);
			letterText.setText(itemNames[1]);


				// array2.json decrypts to the logo base URL. Each icon URL is that base plus the
				// logo name, and the loader drawable shows until Picasso finishes.
				jsonFileName = "array2.json";
				RequestCreator request = Picasso.with(getApplicationContext()).load(decrypt(readJsonAsset(getApplicationContext())) + logoNames[0]);
				request.placeholder(R.drawable.loader);
				request.into(gifIcon, new GifLoadCallback(this));

				RequestCreator request1 = Picasso.with(getApplicationContext()).load(decrypt(readJsonAsset(getApplicationContext())) + logoNames[1]);
				request1.placeholder(R.drawable.loader);
				request1.into(letterIcon, new LetterLoadCallback(this));



		} catch (Exception ex) {
		}

		try {

			// An absent or empty array leaves every list and id in JA unchanged.
			if (pkgJsonArray != null && pkgJsonArray.length() > 0) {

				// A recreated activity takes the reply in again, so the groups are refilled, not
				// appended to.
				for (ArrayList<String> group : Arrays.asList(appConfig.adPackages, appConfig.adLogos, appConfig.interPackages,
						appConfig.interLogos, appConfig.nativeBigPackages, appConfig.nativeBigLogos,
						appConfig.nativeSmallPackages, appConfig.nativeSmallLogos)) {
					group.clear();
				}

				for (int i = 0; i < pkgJsonArray.length(); i++) {

					// Each entry goes to one group only, chosen by the first key it has, in the
					// order ads, int, ntv_big, ntv_small. An entry with none of these keys is
					// skipped.
					if (pkgJsonArray.getJSONObject(i).has("ads")) {

						appConfig.adPackages.add(pkgJsonArray.getJSONObject(i).getString("package"));
						appConfig.adLogos.add(pkgJsonArray.getJSONObject(i).getString("logo"));

					} else if (pkgJsonArray.getJSONObject(i).has("int")) {

						appConfig.interPackages.add(pkgJsonArray.getJSONObject(i).getString("package"));
						appConfig.interLogos.add(pkgJsonArray.getJSONObject(i).getString("logo"));

					} else if (pkgJsonArray.getJSONObject(i).has("ntv_big")) {

						appConfig.nativeBigPackages.add(pkgJsonArray.getJSONObject(i).getString("package"));
						appConfig.nativeBigLogos.add(pkgJsonArray.getJSONObject(i).getString("logo"));

					} else if (pkgJsonArray.getJSONObject(i).has("ntv_small")) {

						appConfig.nativeSmallPackages.add(pkgJsonArray.getJSONObject(i).getString("package"));
						appConfig.nativeSmallLogos.add(pkgJsonArray.getJSONObject(i).getString("logo"));

					}

				}

				// Entry 0 also carries the totals and ad unit ids. If any of these keys is
				// missing, the exception skips the rebuild, save and ad loads below, but the lists
				// filled above stay.
				appConfig.itemCount = pkgJsonArray.getJSONObject(0).getInt("total");
				appConfig.bannerAdUnitId = pkgJsonArray.getJSONObject(0).getString("banner");
				appConfig.interstitialAdUnitId = pkgJsonArray.getJSONObject(0).getString("interstitial");
				appConfig.nativeAdUnitId = pkgJsonArray.getJSONObject(0).getString("native");
				appConfig.facebookPlacementId = pkgJsonArray.getJSONObject(0).getString("fb_inter");

				// Reshuffles with the server's total, so the saved order matches the new
				// itemCount.
				buildItemOrder();

				// The save comes after every JA field above is set, so the stored config is
				// complete.
				appConfig.saveConfig(getApplicationContext());

				appConfig.loadAdmobInterstitial(StartingActivity.this);
				appConfig.loadFacebookInterstitial(StartingActivity.this);

				onResume();

				// Preloads the interstitial logos collected above, so it has to run after the
				// loop.
				LogoPreloadTask task1 = new LogoPreloadTask(StartingActivity.this, appConfig.interLogos);
				task1.execute();

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Every result is checked. An empty grantResults array (an interrupted request) counts as not
	 * granted.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
	                                       String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The request code is not checked. pendingAction alone chooses the screen, and a denial
		// opens nothing.
		boolean allGranted = grantResults.length > 0;
		for (int result : grantResults) {
			if (result == PackageManager.PERMISSION_DENIED) {
				allGranted = false;
				break;
			}
		}
		//Check permission granted and start activity
		if (allGranted) {
			if (pendingAction == 0) {
				Intent intent = new Intent(getApplicationContext(),
						MainActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getApplicationContext(),
						DownloadGrid.class);
				startActivity(intent);
			}

		}
	}

	/**
	 * Reads the asset named by jsonFileName in one read, sized by available(), and decodes it as
	 * UTF-8. On an IOException the error is printed and "" is returned.
	 */
	public String readJsonAsset (Context context){
		String json = "";
		try {
			InputStream is = context.getAssets().open(jsonFileName);
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);

			is.close();
			json = new String(buffer, "UTF-8");
		}catch (IOException ex) {
			ex.printStackTrace();
		}

		return json;
	}

	// Closes the drawer and handles a tap on the drawer list item at the given position
	void onListItemClick(int position) {
		// The drawer closes first, whatever the position. Positions 0–10 match listTitles, and any
		// other position does nothing.
		drawerLayout.closeDrawer(drawerFrame);
		if (position == 0) {
			// Positions 0–7 open one fixed store page each, trying the market link first and
			// falling back to the web store when no app handles it.
			try {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse(appConfig.getMarketLinkPrefix()
								+ "com.fenneza.amoledwallpaper")));
			} catch (ActivityNotFoundException ex) {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse(appConfig.getWebStoreLinkPrefix()
								+ "com.fenneza.amoledwallpaper")));
			}
		} else if (position == 1) {
			try {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse(appConfig.getMarketLinkPrefix()
								+ "com.fenneza.colorfulwallpaper")));
			} catch (ActivityNotFoundException ex) {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse(appConfig.getWebStoreLinkPrefix()
								+ "com.fenneza.colorfulwallpaper")));
			}
		} else if (position == 2) {
			try {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse(appConfig.getMarketLinkPrefix()
								+ "com.fenneza.psychedelicwallpaper")));
			} catch (ActivityNotFoundException ex) {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse(appConfig.getWebStoreLinkPrefix()
								+ "com.fenneza.psychedelicwallpaper")));
			}
		} else if (position == 3) {
			try {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse(appConfig.getMarketLinkPrefix()
								+ "com.fenneza.sportscarwallpaper")));
			} catch (ActivityNotFoundException ex) {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse(appConfig.getWebStoreLinkPrefix()
								+ "com.fenneza.sportscarwallpaper")));
			}
		} else if (position == 4) {
			try {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse(appConfig.getMarketLinkPrefix()
								+ "com.fenneza.skullwallpaper")));
			} catch (ActivityNotFoundException ex) {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse(appConfig.getWebStoreLinkPrefix()
								+ "com.fenneza.skullwallpaper")));
			}
		} else if (position == 5) {
			try {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse(appConfig.getMarketLinkPrefix()
								+ "com.fenneza.blackwallpaper")));
			} catch (ActivityNotFoundException ex) {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse(appConfig.getWebStoreLinkPrefix()
								+ "com.fenneza.blackwallpaper")));
			}
		} else if (position == 6) {
			try {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse(appConfig.getMarketLinkPrefix()
								+ "com.fenneza.sportsbikewallpaper")));
			} catch (ActivityNotFoundException ex) {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse(appConfig.getWebStoreLinkPrefix()
								+ "com.fenneza.sportsbikewallpaper")));
			}
		} else if (position == 7) {
			try {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse(appConfig.getMarketLinkPrefix()
								+ "com.fenneza.tigerwallpapers")));
			} catch (ActivityNotFoundException ex) {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse(appConfig.getWebStoreLinkPrefix()
								+ "com.fenneza.tigerwallpapers")));
			}
		} else if (position == 8) {
			// The publisher search uses fixed market and https search links rather than the
			// appConfig prefixes.
			try {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("market://search?q=pub:Example%20Studio")));
			} catch (ActivityNotFoundException ex) {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/search?q=pub:Example%20Studio")));
			}
		} else if (position == 9) {
			// Position 9 opens this app's own store page, for rating.
			try {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse(appConfig.getMarketLinkPrefix()
								+ getPackageName())));
			} catch (ActivityNotFoundException ex) {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse(appConfig.getWebStoreLinkPrefix()
								+ getPackageName())));
			}
		} else if (position == 10) {
			// Position 10 shares shareText through a chooser. If no app can take it, a toast is
			// shown instead.
			Intent intent = new Intent(Intent.ACTION_SEND);

			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, shareText);
			try {
				startActivity(Intent.createChooser(intent, "Share App by..."));
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(getApplicationContext(), "No Application can found", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Set only when onBackPressed first builds the exit dialog, and read only there.
	 */
	TextView rate;



	/**
	 * Returns false at the first permission that is not granted. An empty array returns true.
	 */
	public static boolean hasPermissions(Activity context, String[] permissions) {
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(context, permission)
					!= PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}
}
