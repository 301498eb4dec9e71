/*
 * Main screen: a top bar, a banner slot and a grid of wallpaper thumbnails. onCreate sets
 * packageName on the shared JA, which must happen before any image URL is built, scales the bar
 * from the 720 x 1280 design, advances the house-banner index and may show an interstitial, then
 * attaches a hidden AdMob banner and the grid adapter. The adapter turns each position into either
 * an ad cell, when its wallpaperIds entry is a placeholder id, or a Picasso-loaded thumbnail whose
 * click goes to WallpaperClickListener. Going back advances the banner index and may show an
 * interstitial with the high flag.
 */
package com.fenneza.krishnawallpaper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class MainActivity extends Activity implements View.OnClickListener {

	
	WallpaperAdapter gridAdapter;
	Handler uiHandler;

	//----UI--------//
	GridView wallpaperGrid;
	LinearLayout topLayout;
	ImageView menuIcon, downloadIcon;
	TextView topTitle;
	FrameLayout adBar;
	//----

	JA app = JA.getInstance();
	/**
	 * getCount returns this, and getView reads wallpaperIds at each position, so wallpaperIds
	 * needs at least 45 entries.
	 */
	int itemCount = 45;

	/**
	 * The menu icon acts as back, so it also runs the banner advance and interstitial chance in
	 * onBackPressed.
	 */
	@Override
	public void onClick(View view) {

		if(view == menuIcon) {

			onBackPressed();

		} else if(view == downloadIcon) {

            startActivity(new Intent(getApplicationContext(), DownloadGrid.class));

		}

	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Set here because JA.readConfigValue passes packageName to the decrypt, and the adapter
        // builds URLs only after this line.
        app.packageName = getPackageName();

        topLayout = (LinearLayout)findViewById(R.id.top_linear);
        menuIcon = (ImageView)findViewById(R.id.menu_icon);
        topTitle = (TextView)findViewById(R.id.top_text);
		downloadIcon = (ImageView)findViewById(R.id.download_list);
        adBar = (FrameLayout)findViewById(R.id.ad_bar);
        wallpaperGrid = (GridView)findViewById(R.id.gridView);


		// At design height 1280 the bar is 80 px tall; the icons are 60 px square with a 10 px
		// right margin, one params object shared by both.
		LinearLayout.LayoutParams TOP_BAR_LAY =
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						(80 * app.designHeight) / 1280);
		topLayout.setLayoutParams(TOP_BAR_LAY);

		int menuIconWidth = 60 * app.designHeight / 1280, menuIconMargin = 10 * app.designWidth / 720;

		LinearLayout.LayoutParams menuPARAMS =
				new LinearLayout.LayoutParams(menuIconWidth, menuIconWidth);

		menuPARAMS.setMargins(0, 0, menuIconMargin, 0);



		menuIcon.setLayoutParams(menuPARAMS);
		downloadIcon.setLayoutParams(menuPARAMS);


		wallpaperGrid.setVerticalSpacing(2 * app.designHeight / 1280);

        menuIcon.setOnClickListener(this);
		downloadIcon.setOnClickListener(this);
        topTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleForScreen(35));
        topTitle.setTypeface(app.typeface);



        // Moves bannerIndex off -1 so the loadBannerImage call in onResume, which follows
        // onCreate, has a valid index.
        app.advanceBannerIndex();

        // Low-priority chance of an interstitial on each creation of this screen.
        app.showInterstitialMaybe(this, false);

        //region AdBar

			adBar.setVisibility(View.GONE);

		// uiHandler's messages go to AdBarMessageHandler; the banner's AdListener receives this
		// handler while the bar starts hidden.
		uiHandler = new Handler(new AdBarMessageHandler(this));


		AdView headerAdView = new AdView(this);
		headerAdView.setAdUnitId(app.bannerAdUnitId);
		headerAdView.setAdSize(AdSize.SMART_BANNER);
		headerAdView.setAdListener(new AdListener(this, uiHandler));
		FrameLayout.LayoutParams adHeaderLayoutParams
				= new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);

		adBar.addView(headerAdView, adHeaderLayoutParams);
		headerAdView.loadAd(new AdRequest.Builder().build());

		//endregion


		if (!app.isNetworkConnected(this)) {
			// Offline, a dismissable notice is shown, but setup continues and the grid is still
			// built.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Attention");
			builder.setMessage("You are not connected with Internet, Please check your Internet.");
			builder.setCancelable(true);
			builder.setPositiveButton(
					"OK",
					new DismissDialogListener(this));

			builder.show();
		}

        //region MainAdapterSetup

        if (gridAdapter == null) {

            gridAdapter = new WallpaperAdapter();
            wallpaperGrid.setAdapter(gridAdapter);

        } else {

            gridAdapter.notifyDataSetChanged();
        }

        wallpaperGrid.setOnScrollListener(new GridScrollListener(this));

        //endregion

    }
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();


        app.advanceBannerIndex();

        app.showInterstitialMaybe(this, true);
		
	}
		
	
	@Override
	protected void onDestroy() { 
		super.onDestroy();
		
	} 
		
	@Override
	protected void onResume() {
		super.onResume();

        // Reloads the remote banner at the current bannerIndex on every resume.
        app.loadBannerImage((ImageView) findViewById(R.id.banner_ad), getApplicationContext());


	}


	class WallpaperAdapter extends BaseAdapter {
		final MainActivity activity = MainActivity.this;
		
		@Override
		public int getCount() {
			return itemCount;
		}
		
		
		@Override
		public Object getItem(int index) {		
			// Items are identified by position only; the data lives in JA.wallpaperIds.
			return index;
		}
		
		@Override
		public long getItemId(int index) {		
			return index;
		}

		@Override
		public View getView(int index, View view, ViewGroup parent) {

			final WallpaperViewHolder holder;

			if (view == null) {
			
				view = getLayoutInflater().inflate(R.layout.main_list_item, parent, false);
							
				holder = new WallpaperViewHolder();


				holder.frame = (FrameLayout)view.findViewById(R.id.main_frame);
	            holder.adsLayout = (FrameLayout)view.findViewById(R.id.ads_layout);
	            holder.image = (ImageView) view.findViewById(R.id.image);

				// A cell is a third of the design width, with 720 giving (int)(720 / 3.03) = 237
				// px, and 237 * 1280 / 720 = 421 px tall, keeping the 720:1280 portrait shape.
				int frameWidth = (int) (app.designWidth / 3.03), frameHeight = (frameWidth * 1280) / 720;

				FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams
						(frameWidth, frameHeight, Gravity.CENTER);

				holder.frame.setLayoutParams(frameParams);


				FrameLayout.LayoutParams LAY_PARAMS =
						new FrameLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT
						);

				LAY_PARAMS.gravity = Gravity.CENTER;

				// All four margins, horizontal ones too, use designHeight: 4 px at 1280.
				LAY_PARAMS.topMargin = 4 * app.designHeight / 1280;
				LAY_PARAMS.bottomMargin = 4 * app.designHeight / 1280;
				LAY_PARAMS.leftMargin = 4 * app.designHeight / 1280;
				LAY_PARAMS.rightMargin = 4 * app.designHeight / 1280;


				holder.image.setLayoutParams(LAY_PARAMS);

				holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);

				holder.frame.setBackgroundColor(getResources().getColor(R.color.black));

				// The holder rides on the view so a recycled view skips inflation and lookups.
				view.setTag(holder);
					
					
			} else {
			
	            holder = (WallpaperViewHolder) view.getTag();
	              
			}


			// Integer entries are unboxed for the comparison, so equal values match.
			if(app.wallpaperIds.get(index) == app.adPlaceholderIdA
					|| app.wallpaperIds.get(index) == app.adPlaceholderIdB) {


				// A recycled view may still carry a wallpaper click listener, so it is cleared for
				// ad cells.
				view.setOnClickListener(null);

	            holder.image.setVisibility(View.GONE);
	            holder.adsLayout.setVisibility(View.VISIBLE);

				// An ad container that already has a child keeps it, so a recycled ad cell
				// scrolled back into view does not load another ad.
				if (holder.adsLayout.getChildCount() <= 0) {

					// A native unit id of "0" skips AdMob and always uses the house banner.
					if (app.nativeAdUnitId.equals("0")) {

						app.showPlaceholderAd(MainActivity.this, holder.adsLayout, R.layout.ads_install_recycle);

					} else {

						app.populateNativeAd(MainActivity.this, holder.adsLayout, R.layout.ads_install_recycle);

					}

				}



	        } else {

	            holder.adsLayout.setVisibility(View.GONE);
	            holder.image.setVisibility(View.VISIBLE);


                Picasso imgLoader = Picasso.with(getApplicationContext());


                // The URL comes from JA.buildImageUrl, and loading2 shows until Picasso finishes.
                RequestCreator request = imgLoader.load(app.buildImageUrl(getApplicationContext(), index));
                request.placeholder(R.drawable.loading2);
                request.into(holder.image, new ImageLoadCallback(this));


                // The click listener gets the adapter and this position.
                view.setOnClickListener(new WallpaperClickListener(this, index));

	        }

			
			return view;
			
		}


		class WallpaperViewHolder {

	        ImageView image;      
	        FrameLayout frame, adsLayout;



		}
	
		
	}
			
		
}
