/*
 * Hosts the billiard game as a full-screen activity. onCreate sets up a cocos2d GL surface, starts
 * the mobile ads SDK, loads banner, interstitial and rewarded ads, publishes itself as
 * global.g_Activity and writes the screen scale into global. onStart then runs a scene whose first
 * layer is loading. Scene layers reach back through global.g_Activity to show or hide the banner
 * and to read the rating flag, so onCreate must run before any of them. Back opens either a custom
 * rating dialog or an exit confirmation, depending on a boolean kept in default shared
 * preferences.
 */
package com.solletor.sports.Billiard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.cocos2d.actions.ActionManager;
import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Scene;
import org.cocos2d.nodes.TextureManager;
import org.cocos2d.opengl.CCGLSurfaceView;

public class Pool extends Activity{

	/**
	 * GL view that cocos2d draws into; created in onCreate and attached to the director in
	 * onStart.
	 */
	private CCGLSurfaceView m_glSurfaceView;
	/**
	 * Bottom banner; stays null until the UI-thread runnable in onCreate builds it, which is why
	 * showBanner, hideBanner and onDestroy check for null.
	 */
	private com.google.android.gms.ads.AdView adView = null;
	/**
	 * Static and public so other classes can reach it; it stays null until the ads SDK reports
	 * initialization complete, and an exception while building or loading it is caught with no
	 * output.
	 */
	public static InterstitialAd interstitial=null;
	public static RewardedAd rewardedAd;
	private Scene scene;
	/**
	 * Key of the boolean in default shared preferences that decides which dialog Back opens.
	 */
	private static final String APP_RATED = "appRated";
	/**
	 * Set when a rating of 3 or more was chosen in the currently open rating dialog; it stops a
	 * later lower rating from finishing the activity.
	 */
	boolean is_clicked_for_google_play = false;
	
    @Override
    public void onCreate ( Bundle savedInstanceState )
    {
        super.onCreate ( savedInstanceState );
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN);
    
        m_glSurfaceView = new CCGLSurfaceView ( this );
        setContentView ( m_glSurfaceView );

        // The interstitial is created only in this completion callback, so showADS can run before
        // it exists.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                try {
                    interstitial = new InterstitialAd(Pool.this);
                    interstitial.setAdUnitId(getResources().getString(R.string.inis_ad_unit_id));
                    com.google.android.gms.ads.AdRequest ad_request;
                    ad_request = new com.google.android.gms.ads.AdRequest.Builder().build();
                    interstitial.loadAd(ad_request);
                } catch (Exception e) {
                }
            }
        });

        rewardedAd = new RewardedAd(this,
                getResources().getString(R.string.reward_ad_unit_id));
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback();
        rewardedAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build(), adLoadCallback);

        // Must be assigned before the runnable below, which builds the banner from
        // global.g_Activity, and before any scene layer is created.
        global.g_Activity = this;
        // Called from onCreate on the UI thread, runOnUiThread runs this at once rather than
        // posting it, so adView is set when onCreate returns.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    adView = new com.google.android.gms.ads.AdView(global.g_Activity);
                    adView.setAdUnitId(getResources().getString(R.string.ban_ad_unit_id));
                    adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);

                    // Bottom-centred; addContentView below layers the banner over the GL view
                    // instead of replacing it.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                            Gravity.CENTER | Gravity.BOTTOM);


                    com.google.android.gms.ads.AdRequest ad_request = new com.google.android.gms.ads.AdRequest.Builder().build();
                    adView.loadAd(ad_request);
                    Director.sharedDirector().getActivity().addContentView(adView, params);
                    adView.setVisibility(View.VISIBLE);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        // Runs before onStart, so the loading layer created there reads filled-in scale values.
        getScaledCoordinate();
        System.gc();
    }

    public void showADS() {
        this.runOnUiThread(new Runnable() {
            public void run() {

                try {
                    // Before the init callback has assigned interstitial this call throws inside
                    // the try, and only a stack trace is printed.
                    if (interstitial.isLoaded()) {
                        interstitial.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Stores the display size in pixels and that size divided by 320 and 480; the division is in
     * float because the window fields are float, so a 720 by 1280 display gives scaled_width 2.25
     * and scaled_height about 2.67.
     */
    private void getScaledCoordinate() {
		DisplayMetrics outMetrics = new DisplayMetrics ();
		getWindowManager().getDefaultDisplay().getMetrics ( outMetrics );
		
		global.window_width = outMetrics.widthPixels;
		global.window_height = outMetrics.heightPixels;
		
		global.scaled_width = global.window_width / 320;
		global.scaled_height = global.window_height / 480;
	}
	
    @Override
    public void onStart ()
    {
        super.onStart ();
        Director.sharedDirector().attachInView ( m_glSurfaceView );
        System.gc ();

		// onStart runs again each time the activity returns from being stopped, and each time it
		// starts a fresh scene at the loading layer.
		scene = Scene.node ();
		scene.addChild ( new loading () );
		Director.sharedDirector().runWithScene ( scene );
    }

    @Override
    public void onPause ()
    {
        super.onPause ();
        Director.sharedDirector().pause ();
        System.gc ();
        // Pause and resume both drop all running actions and cached textures, so whatever scene
        // runs next must recreate what it needs.
        ActionManager.sharedManager().removeAllActions ();
        TextureManager.sharedTextureManager().removeAllTextures ();
    }

    @Override
    public void onResume ()
    {
        super.onResume ();
        Director.sharedDirector().resume ();
        System.gc ();
        ActionManager.sharedManager ().removeAllActions ();
        TextureManager.sharedTextureManager().removeAllTextures ();
    }

    @Override
    public void onDestroy ()
    {
        System.gc ();

        ActionManager.sharedManager ().removeAllActions ();
        TextureManager.sharedTextureManager().removeAllTextures ();
        if (adView != null) adView.destroy();

        super.onDestroy ();
    }
    
    @Override
    public boolean onKeyDown ( int keyCode, KeyEvent event )
    {
		// Back never reaches super, so the activity closes only through the dialog buttons; other
		// keys keep default handling.
		if ( keyCode == KeyEvent.KEYCODE_BACK )
		{
			showCustomRatingDialog();
			return false;
		}
	    
        return super.onKeyDown ( keyCode, event );
    }

	/**
	 * The No button has an empty handler; the dialog dismisses itself on any button, leaving the
	 * game running.
	 */
	public void exitGameDialog() {
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.icon)
				.setTitle("Exit the Game?")
				.setMessage("Are you sure? ")
				.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {

							}
						})
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								Pool.this.finish();
							}
						}).create().show();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	

	
	public void showBanner() {		
		// Goes through global.g_Activity rather than this, so it acts on the registered activity's
		// banner whichever instance it is called on.
		global.g_Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {				
				if (global.g_Activity.adView != null) {	
					global.g_Activity.adView.setVisibility(View.VISIBLE);
				}
			}				
		});
	}

    public void hideBanner() {
        global.g_Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (global.g_Activity.adView != null) {
                    global.g_Activity.adView.setVisibility(View.GONE);
                }
            }
        });
    }

	/**
	 * APP_RATED becomes true only through gotoPlayStore. Every other choice writes false, so the
	 * rating dialog appears again on the next Back.
	 */
	public void showCustomRatingDialog() {
		//getAppRatingStatus is true once the user was sent to the Play Store
		if (getAppRatingStatus()) {
			exitGameDialog();
		} else {
			// Cleared each time the dialog is built, since the field outlives earlier dialogs.
			is_clicked_for_google_play = false;
			View customview = LayoutInflater.from(Pool.this).inflate(R.layout.ratting_dialog, null);
			LinearLayout rate_on_google_play = customview.findViewById(R.id.rate_on_google_play);
			final AlertDialog alertDialog = new AlertDialog.Builder(Pool.this).create();
			alertDialog.setView(customview);
			MaterialRatingBar bar = customview.findViewById(R.id.rating_bar);

			//shoe never
			customview.findViewById(R.id.shoe_never).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
					setAppRatingStatus(false);
					finish();
				}
			});

			//okay button clicked
			customview.findViewById(R.id.okay).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
					gotoPlayStore();
					finish();
				}
			});


			// Example: choosing 4 stars sets the flag, reveals the store row and hides
			// maybe_later; choosing 2 stars after that only dismisses, while 2 stars as a first
			// pick also finishes the activity. This low branch writes no rating status.
			bar.setOnRatingChangeListener(new MaterialRatingBar.OnRatingChangeListener() {
				@Override
				public void onRatingChanged(MaterialRatingBar ratingBar, float rating) {
					Log.d("rating: ","rating "+rating);
					ratingBar.setRating(rating);
					if (rating >= 3) {
						is_clicked_for_google_play = true;
						rate_on_google_play.setVisibility(View.VISIBLE);
						customview.findViewById(R.id.maybe_later).setVisibility(View.GONE);
					} else {
						if (!is_clicked_for_google_play) Pool.this.finish();
						alertDialog.dismiss();
					}

				}
			});


			// not thanks
			customview.findViewById(R.id.maybe_later).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
					Pool.this.finish();
					// finish() does not stop this handler, so the false status is still written
					// after it.
					setAppRatingStatus(false);
				}
			});


			alertDialog.show();
		}
	}

	public void gotoPlayStore() {
		setAppRatingStatus(true);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=" + getPackageName()));
		if (intent.resolveActivity(getPackageManager()) != null) {

			startActivity(intent);
		} else {
			Toast.makeText(this, "Play store app not found!", Toast.LENGTH_SHORT).show();
			Log.d("Rating","No Play store App!!");
		}
	}

	/**
	 * Static but reads preferences through global.g_Activity, so it needs onCreate to have run; an
	 * absent key counts as not rated.
	 */
	public static boolean getAppRatingStatus() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences (global.g_Activity);
		return prefs.getBoolean(APP_RATED, false);
	}

	public static void setAppRatingStatus(boolean rated) {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(global.g_Activity);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putBoolean(APP_RATED, rated);
		// apply() updates the in-memory preferences at once and writes to disk in the background.
		editor.apply();
	}
}
