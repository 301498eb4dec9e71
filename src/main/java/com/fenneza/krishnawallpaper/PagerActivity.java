/*
 * Shows wallpapers full screen in a ViewPager, one wallpaper or ad slot per page, starting at the
 * INDEX extra, with a top bar, a set-wallpaper button and previous/next arrows laid over it. Three
 * AsyncTasks fetch the current page's image into Pictures/Krishna Wallpaper, reusing a file
 * already there, and then trigger a media scan, a share chooser or a Set As chooser. They share
 * currentIndex, which PageChangeListener keeps in step with the pager, plus downloadedFilePath and
 * one progressDialog field. Tapping an image slides the controls in or out, and ControlsHideTimer
 * hides them six seconds after they were shown or an arrow was tapped.
 */
package com.fenneza.krishnawallpaper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class PagerActivity extends Activity implements View.OnClickListener{
	/**
	 * Supplies the page list, file names, image URLs, reference screen sizes and ad units used
	 * below; the interaction counter changed in countInteraction lives on this object, not on the
	 * activity.
	 */
	JA appConfig = JA.getInstance();
	FrameLayout topFrame, adBar;
	ImageView backButton, downloadButton, shareButton, previousButton, nextButton;
	Button setWallpaperButton;
	TextView titleText;
	ViewPager pager;
	ImagePagerAdapter adapter;
	Animation currentToTopAnim, topToCurrentAnim, currentToBottomAnim, bottomToCurrentAnim;
	Animation currentToLeftAnim, leftToCurrentAnim, currentToRightAnim, rightToCurrentAnim;
	/**
	 * Page the toolbar actions act on. It is set from the INDEX extra in onCreate and from
	 * onPageSelected afterwards, and the tasks read it on their worker thread.
	 */
	int currentIndex = 0;
	/**
	 * One dialog shared by all three tasks: each onPreExecute replaces it and each onPostExecute
	 * dismisses it. The empty catches around it let a failed show or dismiss pass without stopping
	 * the task.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Written by downloadImage on the worker thread before the copy starts, and read in
	 * onPostExecute on the UI thread once the background work has returned.
	 */
	String downloadedFilePath;
	Handler handler;
	/**
	 * Holds the running countdown, or null when none is pending; cancelHideTimer keeps it null
	 * after a cancel.
	 */
	CountDownTimer hideTimer = null;
	
	/**
	 * Saves the current page's image for the download button, showing percent progress, then asks
	 * the media scanner to index the file and greys out the button.
	 */
	private class DownloadImageTask extends AsyncTask<String, String, String> {
		/**
		 * Becomes true only once the file exists, either found on disk or fully copied. A failing
		 * media-scan broadcast afterwards does not reset it.
		 */
		boolean downloadSucceeded = false;
		
		@Override
		protected String doInBackground(String... params) {
			return downloadImage(params);
		}

		/**
		 * Always returns null; the outcome reaches onPostExecute only through downloadSucceeded.
		 * Any exception lands in the outer catch, which leaves the flag false.
		 */
		protected String downloadImage(String... params) {
			try {
				// create folder
				File picturesFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
				File downloadsFolder = new File(picturesFolder, "Krishna Wallpaper");
				// The result of mkdirs is ignored. If the folder still can't be made, opening the
				// FileOutputStream throws and the outer catch reports failure.
				if (!downloadsFolder.exists()) {
					downloadsFolder.mkdirs();
				}
				// Same folder and name that refreshDownloadButton checks, so a saved file disables
				// the download button for that page.
				String fileName = downloadsFolder.getPath() + File.separator + appConfig.getImageFileName(currentIndex);
				File f = new File(fileName);
				downloadedFilePath = f.getAbsolutePath();
				// An existing file counts as already downloaded. A failed run deletes what it wrote,
				// so a partial file is fetched again.
				if(!f.exists()) {
					String wallpaperPath = appConfig.buildImageUrl(getApplicationContext(), currentIndex);
					URL destinationUrl = new URL(wallpaperPath);
					// This first connection is used only to learn the content length for the
					// progress percentage.
					URLConnection ucon = destinationUrl.openConnection();
					ucon.connect();
					// getContentLength returns -1 when the server sends no length, and 0 for an
					// empty body; then no progress is published.
					int fileLength = ucon.getContentLength();

					// This opens a second connection; the length above comes from the first one.
					// Both streams are closed however the copy ends.
					try (InputStream is = destinationUrl.openStream();
							BufferedInputStream bis = new BufferedInputStream(is);
							FileOutputStream fos = new FileOutputStream(downloadedFilePath)) {
						// At most 1 KB is read per pass, so a 1024000-byte image takes at least
						// 1000 passes, each publishing a percentage when the length is known.
						byte buffer[] = new byte[1024];

						long fileTotal = 0;
						int percentage = 0;

						while (true) {
							int bytesRead = bis.read(buffer);
							if (bytesRead == -1) {
								break;
							}
							fileTotal += bytesRead;
							// Long arithmetic keeps 100 * bytes from overflowing int. Example: 512000
							// of 1024000 bytes gives 50.
							if (fileLength > 0) {
								long percentLong = (100 * fileTotal) / fileLength;
								percentage = (int)percentLong;
								publishProgress("" + percentage);
							}
							fos.write(buffer, 0, bytesRead);
						}

						fos.flush();
					} catch (Exception e) {
						f.delete();
						throw e;
					}
				}
				// Reached both when the file was already on disk and when the copy finished
				// without an exception.
				downloadSucceeded = true;
				// get media scanner scan files
				try{
                       // From KitKat on, only this one file is scanned; older releases rebroadcast
                       // MEDIA_MOUNTED for the whole external storage root.
                       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                          // For >=4.4
                          Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                          Uri contentUri = Uri.fromFile(f);
                          mediaScanIntent.setData(contentUri);
                          sendBroadcast(mediaScanIntent);
                       } else {
                          // For <4.4
                          sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                       }
			    } catch (Exception e) {
                    e.printStackTrace();
                }
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		/**
		 * Turns the published percentage string back into the dialog's progress value;
		 * ProgressDialog's default maximum is 100, matching the percent scale. A parse or dialog
		 * error is swallowed.
		 */
		protected void onProgressUpdate(String... args) {
			try {
				progressDialog.setProgress(Integer.parseInt(args[0]));
			} catch(Exception e) {}
		}

		/**
		 * Runs on the UI thread after downloadImage returns. On success, refreshDownloadButton
		 * sees the new file and disables the button.
		 */
		protected void onPostExecute(String result) {
			try {
				progressDialog.setProgress(0);
				progressDialog.dismiss();
			} catch (Exception e) {
			}
			if (downloadSucceeded) {
		        refreshDownloadButton();
		        Toast.makeText(PagerActivity.this,"Image Downloaded Succesfully", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(PagerActivity.this,"There is some problem to Download Image", Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * The horizontal, non-cancelable style gives the user a percent bar they can't dismiss
		 * while the copy runs.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			downloadSucceeded = false;
			try {
				progressDialog = new ProgressDialog(PagerActivity.this);
				progressDialog.setMessage("Downloading Image...");
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setIndeterminate(false);
				progressDialog.setCancelable(false);
				progressDialog.show();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Same fetch-or-reuse logic as DownloadImageTask, but with no media scan. It has no
	 * onProgressUpdate, so the percentages it publishes are dropped and the dialog only shows a
	 * message.
	 */
	class ShareImageTask extends AsyncTask<String, String, String> {
		boolean downloadSucceeded = false;
		final PagerActivity activity = PagerActivity.this;
		
		@Override
		protected String doInBackground(String... params) {
			return downloadImage(params);
		}

		protected String downloadImage(String... params) {
			try {
				// create folder
				File picturesFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
				File downloadsFolder = new File(picturesFolder, "Krishna Wallpaper");
				if (!downloadsFolder.exists()) {
					downloadsFolder.mkdirs();
				}
				String fileName = downloadsFolder.getPath() + File.separator + appConfig.getImageFileName(currentIndex);
				File f = new File(fileName);
				downloadedFilePath = f.getAbsolutePath();
				if(!f.exists()) {
					String wallpaperPath = appConfig.buildImageUrl(getApplicationContext(), currentIndex);
					URL destinationUrl = new URL(wallpaperPath);
					URLConnection ucon = destinationUrl.openConnection();
					ucon.connect();
					int fileLength = ucon.getContentLength();

					try (InputStream is = destinationUrl.openStream();
							BufferedInputStream bis = new BufferedInputStream(is);
							FileOutputStream fos = new FileOutputStream(downloadedFilePath)) {
						byte buffer[] = new byte[1024];

						long fileTotal = 0;
						int percentage = 0;

						while (true) {
							int bytesRead = bis.read(buffer);
							if (bytesRead == -1) {
								break;
							}
							fileTotal += bytesRead;
							if (fileLength > 0) {
								long percentLong = (100 * fileTotal) / fileLength;
								percentage = (int)percentLong;
								publishProgress("" + percentage);
							}
							fos.write(buffer, 0, bytesRead);
						}

						fos.flush();
					} catch (Exception e) {
						f.delete();
						throw e;
					}
				}
				downloadSucceeded = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * The share runs only after a successful download; otherwise a toast is shown.
		 */
		protected void onPostExecute(String result) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
			}
			// onPostExecute already runs on the UI thread, so the block runs at once.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					try {
				        Intent share = new Intent(Intent.ACTION_SEND);
				        share.setType("image/*");
			    	    File sharedFile = new File(downloadedFilePath);
			    	    // The chooser opens only when the download succeeded and the file is still
			    	    // on disk; otherwise the toast is shown.
			    	    if (downloadSucceeded && sharedFile.exists()) {
				        	Uri uri = Uri.fromFile(sharedFile);
				        	share.putExtra(Intent.EXTRA_STREAM, uri);
				        	startActivity(Intent.createChooser(share, "Share Image"));
			    	    } else {
				        	Toast.makeText(PagerActivity.this, "image not exist", Toast.LENGTH_LONG).show();
				        }
				    } catch (Exception e) {
				    	e.printStackTrace();
				    }
				}
			});
		}

		protected void onPreExecute() {
			super.onPreExecute();
			downloadSucceeded = false;
			try {
				progressDialog = new ProgressDialog(PagerActivity.this);
				progressDialog.setMessage("Please wait...");
				progressDialog.setIndeterminate(false);
				progressDialog.setCancelable(false);
				progressDialog.show();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Same fetch-or-reuse logic again, then hands the file to an ACTION_ATTACH_DATA chooser so
	 * another app can apply it.
	 */
	private class SetWallpaperTask extends AsyncTask<String, String, String> {
		boolean downloadSucceeded = false;
		
		@Override
		protected String doInBackground(String... params) {
			return downloadImage(params);
		}

		protected String downloadImage(String... params) {
			try {
				// create folder
				File picturesFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
				File downloadsFolder = new File(picturesFolder, "Krishna Wallpaper");
				if (!downloadsFolder.exists()) {
					downloadsFolder.mkdirs();
				}
				String fileName = downloadsFolder.getPath() + File.separator + appConfig.getImageFileName(currentIndex);
				File f = new File(fileName);
				downloadedFilePath = f.getAbsolutePath();
				if(!f.exists()) {
					String wallpaperPath = appConfig.buildImageUrl(getApplicationContext(), currentIndex);
					URL destinationUrl = new URL(wallpaperPath);
					URLConnection ucon = destinationUrl.openConnection();
					ucon.connect();
					int fileLength = ucon.getContentLength();

					try (InputStream is = destinationUrl.openStream();
							BufferedInputStream bis = new BufferedInputStream(is);
							FileOutputStream fos = new FileOutputStream(downloadedFilePath)) {
						byte buffer[] = new byte[1024];

						long fileTotal = 0;
						int percentage = 0;

						while (true) {
							int bytesRead = bis.read(buffer);
							if (bytesRead == -1) {
								break;
							}
							fileTotal += bytesRead;
							if (fileLength > 0) {
								long percentLong = (100 * fileTotal) / fileLength;
								percentage = (int)percentLong;
								publishProgress("" + percentage);
							}
							fos.write(buffer, 0, bytesRead);
						}

						fos.flush();
					} catch (Exception e) {
						f.delete();
						throw e;
					}
				}
				downloadSucceeded = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(String result) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
			}
			if (downloadSucceeded) {
				Intent myIntent = new Intent(Intent.ACTION_ATTACH_DATA);
				// The extension is the text after the last dot, for example "jpg" from
				// ".../Krishna Wallpaper/a.jpg", which MimeTypeMap turns into "image/jpeg". A path
				// with no dot yields the whole path.
				String extension = downloadedFilePath.substring(downloadedFilePath.lastIndexOf('.') + 1);
				String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
				myIntent.setDataAndType(Uri.parse("file:///" + downloadedFilePath), mimeType);
				// The MIME type is sent both in the intent type and as a "mimeType" extra.
				myIntent.putExtra("mimeType", mimeType);
				// Lets the chosen app read the file URI it is given.
				myIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(Intent.createChooser(myIntent, "Set As"));
			} else {
				Toast.makeText(PagerActivity.this, "There is some problem to set Wallpaper", Toast.LENGTH_SHORT).show();
			}
		}

		protected void onPreExecute() {
			super.onPreExecute();
			downloadSucceeded = false;
			try {
				progressDialog = new ProgressDialog(PagerActivity.this);
				progressDialog.setMessage("Please wait...");
				progressDialog.setIndeterminate(false);
				progressDialog.setCancelable(false);
				progressDialog.show();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Each page is either a wallpaper or an ad slot; the two marker objects in wallpaperIds pick the
	 * ad layout.
	 */
	class ImagePagerAdapter extends PagerAdapter {
		final PagerActivity activity = PagerActivity.this;

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			// One page per wallpaperIds entry, ad markers included, so a pager position is the
			// same index that getImageFileName and buildImageUrl take.
			return appConfig.wallpaperIds.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The view is inflated detached and added below at index 0. The same object is
			// returned so isViewFromObject and destroyItem can match it.
			View item = getLayoutInflater().inflate(R.layout.image_list_item, container, false);
			FrameLayout mainFrame = (FrameLayout) item.findViewById(R.id.main_frame);
			ScaleImageView image = (ScaleImageView) item.findViewById(R.id.image);
			FrameLayout adFrame = (FrameLayout) item.findViewById(R.id.ad_bar);
			FrameLayout.LayoutParams frameLayoutLp;
			frameLayoutLp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
			mainFrame.setLayoutParams(frameLayoutLp);
			frameLayoutLp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
			image.setLayoutParams(frameLayoutLp);
			// The ad area height scales from 600 px on a 1280-high reference, for example 900 px
			// when designHeight is 1920.
			frameLayoutLp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 600 * appConfig.designHeight / 1280, Gravity.CENTER);
			adFrame.setLayoutParams(frameLayoutLp);

			// marker entries in the list are ad slots instead of wallpapers
			if(appConfig.wallpaperIds.get(position) == appConfig.adPlaceholderIdA || appConfig.wallpaperIds.get(position) == appConfig.adPlaceholderIdB) {
				image.setVisibility(View.GONE);
				adFrame.setVisibility(View.VISIBLE);
				// When nativeAdUnitId is "0", both marker kinds get showPlaceholderAd. Otherwise
				// marker B gets the placeholder and marker A gets populateNativeAd.
				if(!appConfig.nativeAdUnitId.equals("0")) {
					if(appConfig.wallpaperIds.get(position) == appConfig.adPlaceholderIdB) {
						appConfig.showPlaceholderAd(PagerActivity.this, adFrame, R.layout.ads_install);
					} else {
						appConfig.populateNativeAd(PagerActivity.this, adFrame, R.layout.ads_install);
					}
				} else {
					appConfig.showPlaceholderAd(PagerActivity.this, adFrame, R.layout.ads_install);
				}
			} else {
				// Tapping a wallpaper toggles all overlay controls in one go.
				image.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						animateControls();
					}
				});
				// The loading drawable shows until Picasso has fetched the URL for this position;
				// ImageLoadCallback receives this adapter.
				Picasso loader = Picasso.with(getApplicationContext());
				RequestCreator request = loader.load(appConfig.buildImageUrl(getApplicationContext(), position));
				request.placeholder(R.drawable.loading);
				request.into(image, new ImageLoadCallback(this));
			}
			container.addView(item, 0);
			return item;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Works because instantiateItem returns the page view itself as the key object.
			return view.equals(object);
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		appConfig.advanceBannerIndex();
		appConfig.showInterstitialMaybe(PagerActivity.this, true);
	}

	@Override
	public void onClick(View v) {
		if(v == downloadButton) {
			countInteraction();
			if(appConfig.isNetworkConnected(PagerActivity.this)) {
				new DownloadImageTask().execute();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Attention");
				builder.setMessage("You are not connected with Internet, Please check your Internet.");
				builder.setCancelable(true);
				// DismissDialogListener is handed this activity and is attached to the dialog's OK
				// button.
				builder.setPositiveButton("OK", new DismissDialogListener(this));
				builder.show();
			}
		} else if (v == setWallpaperButton) {
			new SetWallpaperTask().execute();
		} else if(v == shareButton) {
			new ShareImageTask().execute();
		} else if(v == previousButton) {
			countInteraction();
			// ViewPager clamps the target to a valid page, so previous on page 0 stays on 0. The
			// timer restart keeps the controls up six more seconds.
			pager.setCurrentItem(pager.getCurrentItem() - 1);
			restartHideTimer();
		} else if(v == nextButton) {
			countInteraction();
			pager.setCurrentItem(pager.getCurrentItem() + 1);
			restartHideTimer();
		} else if(v == backButton) {
			onBackPressed();
		}
	}

	/**
	 * Counts arrow and download taps, and at the limit resets the count and asks for an
	 * interstitial. For example, with interactionLimit 4, the fourth tap reaches 4, resets to 0
	 * and calls showInterstitialMaybe.
	 */
	private void countInteraction() {
		appConfig.interactionCount++;
		if(appConfig.interactionCount >= appConfig.interactionLimit) {
			appConfig.interactionCount = 0;
			appConfig.showInterstitialMaybe(PagerActivity.this, true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pager_screen);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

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
		
		// Text sizes are given in raw pixels, already scaled by scaleForScreen from reference
		// sizes of 35 and 30.
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.scaleForScreen(35f));
		setWallpaperButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.scaleForScreen(30f));
		titleText.setTypeface(appConfig.typeface);
		
		// sizes are scaled from a 720x1280 reference screen
		FrameLayout.LayoutParams flLp;
		flLp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Heights scale against a 1280-high reference and widths against 720, with integer
		// division; designHeight 1920 gives 90 * 1920 / 1280 = 135 px.
		int layoutHeight = 90 * appConfig.designHeight / 1280;
		flLp.height = layoutHeight;
		topFrame.setLayoutParams(flLp);

		LinearLayout.LayoutParams linearLp;
		// These params are edited in place on the object the view already holds, before the first
		// layout pass, so no setLayoutParams call follows.
		linearLp = (LinearLayout.LayoutParams) downloadButton.getLayoutParams();
		int layoutSize = 80 * appConfig.designHeight / 1280;
		linearLp.width = linearLp.height = layoutSize;
		layoutSize = 10 * appConfig.designWidth / 720;
		linearLp.rightMargin = layoutSize;

		linearLp = (LinearLayout.LayoutParams) shareButton.getLayoutParams();
		layoutSize = 80 * appConfig.designHeight / 1280;
		linearLp.width = linearLp.height = layoutSize;
		layoutSize = 7 * appConfig.designWidth / 720;
		linearLp.rightMargin = layoutSize;
		
		linearLp = (LinearLayout.LayoutParams) setWallpaperButton.getLayoutParams();
		layoutHeight = 90 * appConfig.designHeight / 1280;
		linearLp.height = layoutHeight;
		layoutSize = 2 * appConfig.designHeight / 1280;
		linearLp.bottomMargin = layoutSize;

		int layoutWidth = 45 * appConfig.designWidth / 720;
		// The arrows keep a 45:71 shape. For designWidth 1080, the width is 45 * 1080 / 720 = 67
		// and the height is 67 * 71 / 45 = 105.
		layoutHeight = layoutWidth * 71 / 45;
		flLp = new FrameLayout.LayoutParams(layoutWidth, layoutHeight, Gravity.LEFT | Gravity.CENTER_VERTICAL);
		previousButton.setLayoutParams(flLp);
		flLp = new FrameLayout.LayoutParams(layoutWidth, layoutHeight, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		nextButton.setLayoutParams(flLp);
		layoutSize = 80 * appConfig.designHeight / 1280;
		flLp = new FrameLayout.LayoutParams(layoutSize, layoutSize, Gravity.LEFT | Gravity.CENTER_VERTICAL);
		backButton.setLayoutParams(flLp);
		
		backButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
		setWallpaperButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		previousButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		
		appConfig.advanceBannerIndex();
		adapter = new ImagePagerAdapter();
		pager.setAdapter(adapter);
		// The starting Intent must carry extras, or getExtras() returns null and this line throws;
		// a missing INDEX key reads as 0.
		currentIndex = getIntent().getExtras().getInt("INDEX");
		pager.setCurrentItem(currentIndex);

		currentToTopAnim = AnimationUtils.loadAnimation(this, R.anim.current_to_top);
		topToCurrentAnim = AnimationUtils.loadAnimation(this, R.anim.top_to_current);
		currentToBottomAnim = AnimationUtils.loadAnimation(this, R.anim.current_to_bottom);
		bottomToCurrentAnim = AnimationUtils.loadAnimation(this, R.anim.bottom_to_current);
		currentToLeftAnim = AnimationUtils.loadAnimation(this, R.anim.current_to_left);
		leftToCurrentAnim = AnimationUtils.loadAnimation(this, R.anim.left_to_current);
		currentToRightAnim = AnimationUtils.loadAnimation(this, R.anim.current_to_right);
		rightToCurrentAnim = AnimationUtils.loadAnimation(this, R.anim.right_to_current);
		
		// banner_ad and the top bar take turns: it stays hidden while the top bar is shown and is
		// revealed when the bar slides out.
		findViewById(R.id.banner_ad).setVisibility(View.GONE);
		// Listeners go only on the four slide-out animations, which set GONE when they end;
		// slide-ins set VISIBLE as they start in animateControls.
		currentToTopAnim.setAnimationListener(new TopAnimationListener());
		currentToBottomAnim.setAnimationListener(new BottomAnimationListener());
		currentToLeftAnim.setAnimationListener(new PreviousHideListener());
		currentToRightAnim.setAnimationListener(new NextHideListener());
		// Sets the download button's state for the starting page, since onPageSelected only fires
		// on later page changes.
		refreshDownloadButton();

        // adBar stays hidden until AdBarHandler receives a message with what 123; AdListener is
        // handed that handler.
        adBar.setVisibility(View.GONE);
        	handler = new Handler(new AdBarHandler());
       		AdView adView = new AdView(this);
       		adView.setAdUnitId(appConfig.bannerAdUnitId);
	        adView.setAdSize(AdSize.SMART_BANNER);
	        adView.setAdListener(new AdListener(this, handler));
       		adBar.addView(adView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
       		AdRequest adRequest = new AdRequest.Builder().build();
       		adView.loadAd(adRequest);
		
       	pager.setOnPageChangeListener(new PageChangeListener());

		// Starts the first six-second countdown, so untouched controls slide out on their own.
		restartHideTimer();
		appConfig.showInterstitialMaybe(PagerActivity.this, false);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a pending countdown so onFinish cannot animate views of a destroyed activity.
		cancelHideTimer();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so banner_ad is loaded again each time the activity returns to the
		// front.
		appConfig.loadBannerImage((ImageView) findViewById(R.id.banner_ad), getApplicationContext());
	}
	
	/**
	 * Calling this twice is harmless. Any cancel error is swallowed, and the field is cleared
	 * either way.
	 */
	void cancelHideTimer() {
		if(hideTimer != null) {
			try {
				hideTimer.cancel();
			} catch(Exception e) {}
			hideTimer = null;
		}
	}
	
	void restartHideTimer() {
		cancelHideTimer();
		// A 6000 ms countdown; the 1000 ms ticks do nothing, so only onFinish matters. start()
		// returns the timer itself.
		hideTimer = new ControlsHideTimer(6000, 1000).start();
	}

	/**
	 * Each of the four controls flips state only if getAnimation() is null, so a tap during a
	 * running slide leaves that control alone. The top bar also drives the timer: hiding cancels
	 * it and showing restarts it.
	 */
	void animateControls() {
		if(topFrame.getAnimation() == null) {
			if(topFrame.getVisibility() == View.VISIBLE) {
				topFrame.startAnimation(currentToTopAnim);
				cancelHideTimer();
			} else {
				topFrame.startAnimation(topToCurrentAnim);
				topFrame.setVisibility(View.VISIBLE);
				findViewById(R.id.banner_ad).setVisibility(View.GONE);
				restartHideTimer();
			}
		}
		if(setWallpaperButton.getAnimation() == null) {
			if(setWallpaperButton.getVisibility() == View.VISIBLE) {
				setWallpaperButton.startAnimation(currentToBottomAnim);
			} else {
				setWallpaperButton.startAnimation(bottomToCurrentAnim);
				setWallpaperButton.setVisibility(View.VISIBLE);
			}
		}
		
		if(previousButton.getAnimation() == null) {
			if(previousButton.getVisibility() == View.VISIBLE) {
				previousButton.startAnimation(currentToLeftAnim);
			} else {
				previousButton.startAnimation(leftToCurrentAnim);
				previousButton.setVisibility(View.VISIBLE);
			}
		}
		if(nextButton.getAnimation() == null) {
			if(nextButton.getVisibility() == View.VISIBLE) {
				nextButton.startAnimation(currentToRightAnim);
			} else {
				nextButton.startAnimation(rightToCurrentAnim);
				nextButton.setVisibility(View.VISIBLE);
			}
		}
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			currentIndex = position;
			refreshDownloadButton();
		}
		
	}

	/**
	 * The button is re-enabled first, then disabled at half opacity if the page's file already
	 * exists. A storage error leaves it enabled.
	 */
	void refreshDownloadButton() {
		downloadButton.setEnabled(true);
		downloadButton.setAlpha(1.0f);
		try {
			File picturesFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			// Must match the path the tasks build from the Pictures folder, "Krishna Wallpaper"
			// and getImageFileName.
			String fileName = String.valueOf(picturesFolder) + File.separator + "Krishna Wallpaper" + File.separator + appConfig.getImageFileName(currentIndex);
			File f = new File(fileName);
			if(f.exists()) {
				downloadButton.setEnabled(false);
				downloadButton.setAlpha(0.5f);
			}
		} catch(Exception e) {}
	}
	
	private class ControlsHideTimer extends CountDownTimer {

		public ControlsHideTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			restartHideTimer();
			animateControls();
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
		
	}

	private class TopAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
			// Acts only on the slide-out: it swaps the top bar for banner_ad and clears any
			// countdown.
			if(animation == currentToTopAnim) {
				findViewById(R.id.banner_ad).setVisibility(View.VISIBLE);
				topFrame.setVisibility(View.GONE);
				cancelHideTimer();
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
		
	}
	
	private class BottomAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
			// Hides the button only after its slide-down has finished playing.
			if(animation == currentToBottomAnim) {
				setWallpaperButton.setVisibility(View.GONE);
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
		
	}

	private class PreviousHideListener implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
			// GONE is applied after the slide-left ends so the arrow stays drawn during the
			// animation.
			if(animation == currentToLeftAnim) {
				previousButton.setVisibility(View.GONE);
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
		
	}

	private class NextHideListener implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
			// GONE is applied after the slide-right ends so the arrow stays drawn during the
			// animation.
			if(animation == currentToRightAnim) {
				nextButton.setVisibility(View.GONE);
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
		
	}

	private class AdBarHandler implements Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {
			// Only what 123 reveals adBar. Returning false lets the Handler's own handleMessage
			// run as well.
			if(msg.what == 123) {
				adBar.setVisibility(View.VISIBLE);
			}
			return false;
		}
	}

}
