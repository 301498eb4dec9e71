/*
 * Application-wide state and helpers shared by the wallpaper screens: design-size scaling, the
 * wallpaper id list, ad unit ids, house-ad lists and their round-robin indices. Wallpaper image
 * URLs come from a template that buildImageUrl reads from assets/array.json, decrypts once into
 * cachedJson and fills with an id. Interstitials go through a random chain started in
 * showInterstitialMaybe over AdMob, Facebook, the in-app AdsInterstitial screen and StartApp, each
 * show method falling back to another when it cannot show, and every path that shows an ad calls
 * startCooldown, which clears adsEnabled. Native slots show the cached AdMob native ad, or a house
 * banner from nativeBigLogos when there is none, then request another. Each load method reads its
 * list at an index that the matching advance method must first move off -1.
 */
package com.fenneza.krishnawallpaper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.onesignal.OneSignal;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class JA extends  Application{
	public Typeface typeface;
	public int designHeight = 1280;
	/**
	 * bannerHeight is worked out once, when the object is built, from designWidth's initial 720:
	 * 616 * 720 / 720 = 616; later changes to designWidth leave it unchanged.
	 */
	public int designWidth = 720,bannerHeight = (616* 720) / designWidth;
	/**
	 * itemCount is the value saveConfig stores under "total"; MainActivity's grid uses its own
	 * count instead.
	 */
	public int startIndex = 0,itemCount=30;
	/**
	 * Counted taps (download, previous, next) shared by the viewers; every interactionLimit-th
	 * one asks for an interstitial.
	 */
	public int interactionCount = 0, interactionLimit = 5;
	public String packageName;
    /**
     * A wallpaperIds entry equal to either placeholder id (9999 or 9998) makes MainActivity's grid
     * show an ad in that cell instead of a wallpaper.
     */
    public int adPlaceholderIdA = 9999;
    public int  adPlaceholderIdB = 9998;

	
	/**
	 * Indexed by grid position; buildImageUrl, getImageFileName and the grid call get on it, which
	 * throws for a position at or past its size.
	 */
	public ArrayList<Integer> wallpaperIds = new ArrayList<Integer>();
    public ArrayList<String > wallpaperNames = new ArrayList<String >();
    /**
     * Decrypted URL template; the empty string means not loaded yet, so a failed decrypt, which
     * leaves it empty, is tried again on the next buildImageUrl call.
     */
    String cachedJson = "";
    public String bannerAdUnitId = "YOUR_ADMOB_BANNER_AD_UNIT_ID";
    public String interstitialAdUnitId = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID" ;
    public String nativeAdUnitId = "YOUR_ADMOB_NATIVE_AD_UNIT_ID";
    public String facebookPlacementId = "YOUR_FACEBOOK_PLACEMENT_ID";

	/**
	 * Only showInterstitialMaybe checks this flag; startCooldown clears it, and the other show
	 * methods run whatever its value.
	 */
	boolean adsEnabled = true;
	CountDownTimer cooldownTimer = null;
	/**
	 * Replaced by a new object on each loadAdmobInterstitial call, so only the latest request can
	 * be shown.
	 */
	com.google.android.gms.ads.InterstitialAd admobInterstitial = null;
    InterstitialAd facebookInterstitial;

	
	/**
	 * Assigned in onCreate, so it is the running application; getInstance creates one only if it
	 * is asked before that.
	 */
	public static JA instance;
    /**
     * Set in onCreate; saveConfig writes through it, so it must not run before the application is
     * created.
     */
    static SharedPreferences prefs;


    @Override
    public void onCreate() {

        super.onCreate();
        instance = this;

        try {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        } catch(Exception e) {
            e.printStackTrace();
        }
        // Push setup failures are ignored so the rest of startup still runs; with the Notification
        // option, pushes that arrive while the app is in front still show as system notifications.
        try {
            OneSignal.Builder oneSignalBuilder = OneSignal.startInit(this);
            oneSignalBuilder.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
            oneSignalBuilder.unsubscribeWhenNotificationsAreDisabled(true);
            oneSignalBuilder.init();
        } catch (Exception e) {

        }
        // The preferences file is named after the app_name string resource.
        prefs = getSharedPreferences(getResources().getString(R.string.app_name), MODE_PRIVATE);
    }

    /**
     * Returns the application set in onCreate, creating one with new if none is stored yet.
     */
    public static JA getInstance(){
	    if (instance == null) {
            instance = new JA();
        }
		return instance;
	}
	
	public float scaleForScreen(float size) {
		// Float scaling against the 720-wide design: with designWidth 720 a size of 35 stays 35,
		// with 1080 it becomes 35 * 1080 / 720 = 52.5.
		return size * designWidth / 720;
	}
	/**
	 * Returns true only after showing an already loaded AdMob ad; otherwise, or on an exception,
	 * it starts a fresh load so a later call can succeed, and returns false so the caller falls
	 * back.
	 */
	public boolean showAdmobInterstitial(Activity activity) {
		
		boolean succeeded = false;
		
		try {
			if (admobInterstitial != null && admobInterstitial.isLoaded()) {
				admobInterstitial.show();
				
				succeeded = true;
				
				startCooldown();
				
			} else {
				
				loadAdmobInterstitial(activity);

			}
			
		} catch (Exception e) {
			e.printStackTrace();
			
			loadAdmobInterstitial(activity);			
		}
		
		return succeeded;
	}
	
	/**
	 * AdMob first; when that returns false, showStartAppAd, which itself tries the AdsInterstitial
	 * screen before StartApp. Exceptions are swallowed.
	 */
	public void showInterstitialWithFallback(Activity activity) {
		
		try {
			
			if(!showAdmobInterstitial(activity)) {
				
				showStartAppAd(activity);
			}
			
		} catch (Exception e) {
		}
		
	}
	
	
	/**
	 * Opens AdsInterstitial on about two of three calls (nextInt(3) != 0), and only when
	 * localPaths is non-empty. Returns whether it did.
	 */
	public boolean showAdsInterstitialActivity(Activity activity) {
		
		Random random = new Random();

        boolean toBeReturned = false;
		if (random.nextInt(3) != 0) {
			
			if (localPaths != null && localPaths.size() > 0) {
				
				Intent adIntent = new Intent(activity, AdsInterstitial.class);
				activity.startActivity(adIntent);
				
				toBeReturned = true;				
				startCooldown();
			
			} 
			
		}
		
		return toBeReturned;
		
	}
	
	
	/**
	 * Tries the in-app AdsInterstitial screen first and, when it does not open, shows a StartApp
	 * ad; both branches start the cooldown, as does the exception path.
	 */
	public void showStartAppAd(Activity activity) {
		
		try {
			
			if (!showAdsInterstitialActivity(activity)) {
				
				StartAppAd.showAd(activity);
				startCooldown();																
			} 
				
		} catch (Exception e) {
			
			// If the attempt above throws, StartApp is shown directly as the last resort.
			StartAppAd.showAd(activity);
			startCooldown();
						
		}
		
	}	
	
	
	
		
	/**
	 * Each call builds a new Facebook interstitial for facebookPlacementId and starts loading it,
	 * replacing the previous object; errors are ignored.
	 */
	public void loadFacebookInterstitial(Activity activity) {
        
		try {
			facebookInterstitial = new InterstitialAd(activity, facebookPlacementId);
			facebookInterstitial.loadAd();
			
		} catch (Exception e) {
		}
		
	}
		
	/**
	 * Builds a new AdMob interstitial for interstitialAdUnitId on the given activity and starts
	 * loading it; errors are ignored, so admobInterstitial may stay null and showAdmobInterstitial
	 * then keeps returning false.
	 */
	public void loadAdmobInterstitial(Activity activity) {
        
		 
		try {
			
			admobInterstitial = new com.google.android.gms.ads.InterstitialAd(activity);
	        admobInterstitial.setAdUnitId(interstitialAdUnitId);
	        AdRequest interstitialRequest = new AdRequest.Builder().build();
	        admobInterstitial.loadAd(interstitialRequest);
	        
	        admobInterstitial.setAdListener(new InterstitialAdListener(this, activity));
			
		} catch (Exception e) {
		}
		
	}
	  	

	/**
	 * Returns the image URL for a grid position: the template from readConfigValue with its token
	 * replaced by wallpaperIds.get(itemPosition); for example id 42 puts "42" where the token was.
	 */
	public String buildImageUrl(Context context , int itemPosition) {


        // Only the first call, or one after a failed decrypt, reads and decrypts the asset; later
        // calls reuse cachedJson.
        if(cachedJson.equals("")) {
            String response = readArrayJson(context);

            cachedJson = readConfigValue(response);
        }

        Integer wallpaperId = wallpaperIds.get(itemPosition);

        // the decoded template carries a JAINEX token in place of the wallpaper id
        return cachedJson.replace("JAINEX", wallpaperId +"");


    }

    /**
     * Reads assets/array.json whole and decodes it as UTF-8; an IOException is printed and the
     * empty string returned, which readConfigValue then receives.
     */
    public String readArrayJson(Context context) {
        String response = "";
        try {
            InputStream is = context.getAssets().open("array.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            response = new String(buffer, "UTF-8");


        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;
    }

    public int storeType = 0;

    /**
     * storeType picks one of three app-store URI schemes for codes 0, 1 and 2; any other code
     * gives an empty prefix, so a link built from it is just the package name.
     */
    public String getMarketLinkPrefix() {
        if(storeType==0)
            return "market://details?id=";
        else if(storeType==1)
            return "amzn://apps/android?p=";
        else if(storeType ==2)
            return "samsungapps://ProductDetail/";
        else
            return "";
    }
    /**
     * Web counterparts of getMarketLinkPrefix for the same storeType codes, with the same empty
     * result for other codes.
     */
    public String getWebStoreLinkPrefix() {
        if(storeType==0)
            return "http://play.google.com/store/apps/details?id=";
        else if(storeType==1)
            return "http://www.amazon.com/gp/mas/dl/android?p=";
        else if(storeType == 2)
            return "http://www.samsungapps.com/appquery/appDetail.as?appId=";
        else
            return "";
    }



    /**
     * Passes packageName and the text to CryptoUtil.decrypt, so MainActivity must set packageName
     * before the first buildImageUrl; any exception is printed and the empty string returned.
     */
    public String readConfigValue(String encrypted) {
        String response = "";

        try {
            response =  CryptoUtil.decrypt(packageName, encrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }



    /**
     * File name for a position's wallpaper, built as image_ + id + .jpg; id 42 gives image_42.jpg.
     */
    public String getImageFileName(int itemPosition) {

        Integer wallpaperId = wallpaperIds.get(itemPosition);

        StringBuilder builder = new StringBuilder()
                .append("image_")
                .append(wallpaperId)
                .append(".jpg");

        return builder.toString();


    }


    //region Interstitial Ad

	public void showInterstitialMaybe(Activity activity, boolean high) {

        // Nothing happens while adsEnabled is false. Otherwise nextInt(2) == 1 lets half the calls
        // through; high ones go to showInterstitialWithFallback, while low ones pick
        // showInterstitialRandomly for nextInt(3) of 1 or 2 and showInterstitialWithFallback for
        // 0, so a low call reaches them with chances 1/3 and 1/6.
        if(adsEnabled) {

            Random random = new Random();

            boolean canShow = random.nextInt(2) == 1;

            if( canShow) {

                if (high) {
                    showInterstitialWithFallback(activity);
                } else {

                    if (random.nextInt(3) >= 1) {
                        showInterstitialRandomly(activity);
                    } else {
                        showInterstitialWithFallback(activity);

                    }
                }


            }
        }

	}
	
	
	/**
	 * Shows a loaded Facebook interstitial and returns true, or returns false; either way it then
	 * builds and loads a new one, so the next call sees a fresh object.
	 */
	public boolean showFacebookInterstitial(Activity activity) {
		
		boolean succeeded = false;
		
		try {
			
			if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
				facebookInterstitial.show();
				
				succeeded = true;
				
				startCooldown();
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		loadFacebookInterstitial(activity);
	
		return succeeded;
	}
	
	
	/**
	 * Cancels any running timer before making a new one, so only the latest timer started here
	 * stays active, then clears adsEnabled.
	 */
	public void startCooldown() {
		
		try {
			
			if (cooldownTimer != null) {
				cooldownTimer.cancel();
				cooldownTimer = null;
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		
				
		adsEnabled = false;
        // CooldownTimer is given this JA, 60 * 300 = 18000 and 1000; start returns the timer,
        // which is kept so the next call can cancel it.
        cooldownTimer = new CooldownTimer(this, 60 * 300, 1000).start();
		
	}
	
	
	/**
	 * Facebook first; if it shows nothing, nextInt(3) > 1 (only 2, one time in three) sends the
	 * call straight to showStartAppAd, while 0 or 1 tries AdMob and falls back to showStartAppAd.
	 * Exceptions are swallowed.
	 */
	public void showInterstitialRandomly(Activity activity) {
		
		try {
			
			if (!showFacebookInterstitial(activity)) {
			
				Random random = new Random();
				
				if (random.nextInt(3) > 1) {
					showStartAppAd(activity);						
				} else {
					
					if (!showAdmobInterstitial(activity)) {						
						showStartAppAd(activity);				
					}
				}
				
			}
			
		} catch (Exception e) {
		}
		
	}
	
	
	//endregion
	

    int bannerIndex = -1;

    /**
     * bannerIndex must have been advanced at least once. At -1, get throws, and the catch
     * leaves the view unchanged.
     */
    public void loadBannerImage(ImageView banner, Context context) {

        try {

            Glide.with(context).load(baseUrl + adLogos.get(bannerIndex)).centerCrop().into(banner);
            banner.setOnClickListener(new BannerClickListener(this, context));


        } catch (Exception e) {

        }

    }

    /**
     * Wraps against adPackages while loadBannerImage reads adLogos, so the two lists must be
     * kept the same length.
     */
    public void advanceBannerIndex() {
        bannerIndex++;

        if(bannerIndex>=adPackages.size())
            bannerIndex=0;

    }

    public ArrayList<String> adPackages = new ArrayList<>(),
            adLogos = new ArrayList<>();
    /**
     * loadBannerImage and loadStoreBanner build URLs as baseUrl plus a logo entry, so with an
     * empty baseUrl the entries must be full URLs.
     */
    public String baseUrl = "";


    /**
     * Starts at -1 like the other indices, so advanceFileIndex must run before loadLocalImage
     * reads it.
     */
    int fileIndex = -1;


    /**
     * Shows the preloaded house-ad picture at fileIndex. Failures, including an out-of-range index, are
     * swallowed.
     */
    public void loadLocalImage(ImageView image, Activity activity) {

        try {

            Glide.with(activity).load(new File(localPaths.get(fileIndex))).into(image);

            image.setOnClickListener(new LocalImageClickListener(this, activity));


        } catch (Exception e) {

        }

    }

/**
 * With an empty localPaths the index stays at 0, and loadLocalImage's get then throws inside
 * its catch.
 */
public void advanceFileIndex() {
    fileIndex++;

    if(fileIndex>=localPaths.size())
        fileIndex = 0;

}


    /**
     * localPaths also gates showAdsInterstitialActivity, which only opens when it has entries.
     */
    public ArrayList<String> interPackages = new ArrayList<>(), interLogos = new ArrayList<>(), localPaths = new ArrayList<>();

    public ArrayList<String> downloadedFiles = new ArrayList<>();

    /**
     * Fills downloadedFiles afresh with the files of Pictures/Krishna Wallpaper, the folder the
     * download tasks write, sorted by path.
     */
    public void loadDownloadedFiles() {
        downloadedFiles.clear();
        // listFiles returns null when the folder is missing or cannot be read, which leaves the
        // list empty.
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Krishna Wallpaper").listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                downloadedFiles.add(file.getAbsolutePath());
            }
        }
    }

    /**
     * Stores the item count and the four ad ids that populateData has just set; AppInitializer
     * reads them back at the next start.
     */
    public void saveConfig(Context context) {
        // apply writes in the background, so the values are in memory at once but may reach disk
        // later.
        prefs.edit()
                .putInt("total", itemCount)
                .putString("banner", bannerAdUnitId)
                .putString("interstitial", interstitialAdUnitId)
                .putString("native", nativeAdUnitId)
                .putString("fb_inter", facebookPlacementId)
                .apply();
    }

    /**
     * Starts at -1, so showPlaceholderAd's advance makes the first banner index 0.
     */
    int imageIndex = -1;

    public ArrayList<String> nativeBigPackages = new ArrayList<>(), nativeBigLogos = new ArrayList<>(),
            nativeSmallPackages = new ArrayList<>(), nativeSmallLogos = new ArrayList<>();

    /**
     * Wraps against nativeBigPackages while loadStoreBanner reads nativeBigLogos, so these lists must be kept
     * the same length.
     */
    public void advanceImageIndex() {

        imageIndex++;

        if(imageIndex>=nativeBigPackages.size())
            imageIndex=0;

    }

    public void showPlaceholderAd(final Context context, FrameLayout container, int layoutToBeUsed) {

        try {

            container.removeAllViews();

            ImageView adImage = new ImageView(context);
            container.addView(adImage);

            // Advancing before loading moves imageIndex off -1; with three entries, successive
            // calls show banners 0, 1, 2, 0 and so on. Errors, such as empty lists, are printed
            // and leave the bare ImageView in place.
            advanceImageIndex();

            loadStoreBanner(adImage, context);


        } catch (Exception e) {
            e.printStackTrace();
        }



    }


    /**
     * The banner URL is baseUrl followed by the nativeBigLogos entry at imageIndex.
     */
    public void loadStoreBanner(ImageView container, final Context context) {

        try {
            Glide.with(context).load(baseUrl + nativeBigLogos.get(imageIndex)).centerCrop().into(container);
            container.setOnClickListener(new StoreImageClickListener(JA.this, context));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns true if the mobile or the Wi-Fi network is connected, and false for a null
     * context.
     */
    public boolean isNetworkConnected(Context context) {

        if(context == null)
            return false;

        // A type whose NetworkInfo is null counts as not connected; either type being CONNECTED is
        // enough for true.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        return (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ||
                (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED);

    }


    /**
     * Cached AdMob native ad read by populateNativeAd; while null, slots get the house banner.
     */
    UnifiedNativeAd nativeAd;

    /**
     * Displays the Native-Ad provided by AdMob
     */
    public void populateNativeAd(final Context context, FrameLayout container, int layoutToUse) {

        try {



            // Without a cached ad, the house banner from showPlaceholderAd fills the slot.
            if (nativeAd != null) {

                LayoutInflater inflater = LayoutInflater.from(context);


                UnifiedNativeAdView nativeAdView = (UnifiedNativeAdView) inflater.inflate(layoutToUse, null);

                ImageView titleImage =  nativeAdView.findViewById(R.id.ad_app_icon);
                TextView titleText =  nativeAdView.findViewById(R.id.ad_headline);
                TextView descText =  nativeAdView.findViewById(R.id.ad_body);
                TextView appPrice =  nativeAdView.findViewById(R.id.ad_price);
                Button callToAction =  nativeAdView.findViewById(R.id.ad_call_to_action);


                // Sizes are scaled from the 720 x 1280 design; at those values the headline is 32
                // px, the button 100 px high and the icon 80 px square with 5 px side margins.
                if (layoutToUse == R.layout.ads_install) {

                    titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32 * designWidth / 720);
                    descText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 21 * designWidth / 720);
                    appPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25 * designWidth / 720);
                    callToAction.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25 * designWidth / 720);

                    int buttonHeight = 100 * designHeight / 1280;
                    callToAction.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            buttonHeight
                    ));

                    // This later call sets the button text to 30 scaled px, replacing the 25 set
                    // above.
                    callToAction.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * designWidth / 720);


                    int iconWidth = 80 * designHeight / 1280, iconMargin = 5 * designWidth / 720;

                    LinearLayout.LayoutParams iconPARAMS =
                            new LinearLayout.LayoutParams(iconWidth, iconWidth);
                    iconPARAMS.setMargins(iconMargin, 0, iconMargin, 0);

                    titleImage.setLayoutParams(iconPARAMS);

                } else if (layoutToUse == R.layout.ads_install_recycle) {

                    titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28 * designWidth / 720);
                    descText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18 * designWidth / 720);
                    appPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25 * designWidth / 720);
                    callToAction.setTextSize(TypedValue.COMPLEX_UNIT_PX, 23 * designWidth / 720);

                    // The grid layout uses smaller values: 28 px headline, 70 px button and a 70
                    // px icon at design size, and the button text again ends at 30 px.
                    int buttonHeight = 70 * designHeight / 1280;
                    callToAction.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            buttonHeight
                    ));

                    callToAction.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * designWidth / 720);


                    int iconDimension = 70 * designHeight / 1280;

                    titleImage.setLayoutParams(new LinearLayout.LayoutParams(iconDimension, iconDimension));

                }

                //prepare this video controller for events

                try {
                    // Video and media setup sits in its own try so that a failure there is printed
                    // and the remaining assets are still bound.
                    VideoController vc = nativeAd.getVideoController();


                    vc.setVideoLifecycleCallbacks(new VideoLifecycleListener(this));

                    //get media view from container and set the media content
                    nativeAdView.setMediaView((MediaView) nativeAdView.findViewById(R.id.ad_media));

                    nativeAdView.getMediaView().setMediaContent(nativeAd.getMediaContent());


                } catch (Exception e) {
                    e.printStackTrace();
                }



                // The inflated view replaces whatever the container held, such as an earlier house
                // banner.
                container.removeAllViews();
                container.addView(nativeAdView);



                // Set other ad assets.
                nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
                nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
                nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
                nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_app_icon));
                nativeAdView.setPriceView(nativeAdView.findViewById(R.id.ad_price));

                nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.ad_stars));




                ((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
                ((TextView) nativeAdView.getBodyView()).setText(nativeAd.getBody());
                ((Button) nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());

                nativeAdView.getMediaView().setMediaContent(nativeAd.getMediaContent());

                // Optional assets are hidden when the ad does not provide them.
                if (nativeAd.getIcon() == null) {
                    // INVISIBLE, not GONE, keeps the space of a missing icon, price or rating, so
                    // the layout does not shift.
                    nativeAdView.getIconView().setVisibility(View.INVISIBLE);
                } else {
                    ((ImageView) nativeAdView.getIconView()).setImageDrawable(
                            nativeAd.getIcon().getDrawable());
                    nativeAdView.getIconView().setVisibility(View.VISIBLE);
                }


                if (nativeAd.getPrice() == null) {
                    nativeAdView.getPriceView().setVisibility(View.INVISIBLE);
                } else {
                    nativeAdView.getPriceView().setVisibility(View.VISIBLE);
                    ((TextView) nativeAdView.getPriceView()).setText(nativeAd.getPrice());
                }

                if (nativeAd.getStarRating() == null) {
                    nativeAdView.getStarRatingView().setVisibility(View.INVISIBLE);
                } else {
                    ((RatingBar) nativeAdView.getStarRatingView())
                            .setRating(nativeAd.getStarRating().floatValue());
                    nativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
                }

                // Registers the ad with its view after every asset is bound.
                nativeAdView.setNativeAd(nativeAd);


            } else {

                showPlaceholderAd(context, container, layoutToUse);

            }

            // A new request follows every display, whether the cached ad or the house banner was
            // shown.
            loadNativeAd(context);

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while binding falls back to the house banner and still requests a new
            // ad.
            showPlaceholderAd(context, container, layoutToUse);

            loadNativeAd(context);
        }

    }


    /**
     * Requests a new Native-Ad from AdMob
     */
    public void loadNativeAd(Context context) {


        // Builds a loader for nativeAdUnitId whose loaded callback goes to NativeAdLoadedListener
        // with this JA, with video starting muted.
        AdLoader.Builder builder = new AdLoader.Builder(context, nativeAdUnitId);

        builder.forUnifiedNativeAd(new NativeAdLoadedListener(this));

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);


        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread.
        AdLoader adLoader = builder.withAdListener(new AdListener(context, new Handler())).build();

        adLoader.loadAd(new AdRequest.Builder().build());



    }

}
