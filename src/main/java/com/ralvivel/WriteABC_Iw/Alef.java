/*
 * Runs a letter-tracing exercise. The screen shows one stroke of a letter over a background, and
 * the user drags from a green area through black, green or red pixels to a red end point, stroke
 * after stroke, until the letter is complete. Progress is held in level, the letter and so a row
 * of the parallel per-letter arrays, and in sublevel, the stroke within that row; next_level
 * advances both and MyView rebuilds the picture. Timed stages run on worker threads that post to
 * main-thread Handlers, and short clips run as Runnables on a one-thread ScheduledExecutorService
 * that buttons and lifecycle methods shut down and recreate. The stages are the opening video with
 * its spoken intro and, after each finished letter, its name, a picture with its word, and then
 * the next letter's name.
 */
package com.ralvivel.WriteABC_Iw;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;
import com.unity3d.ads.metadata.MetaData;

import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Implements the color picker callback by recoloring the shared stroke Paint. The mp_intro field
 * and the stage threads' mState are read off the main thread; most other fields are used from the
 * main thread.
 */
public class Alef extends GraphicsActivity implements ColorPickerDialog.OnColorChangedListener{
    /*Start Ad Banner*/
    private Bundle admob_extras = new Bundle(1);
    /**
     * Set by the second load callback in ad_init when that load succeeds, and set back to null
     * when it fails.
     */
    private InterstitialAd interstitial;
    /**
     * Filled by the first load callback in ad_init; handlerIntro2 shows it when it is non-null and
     * otherwise falls back to Unity Ads.
     */
    private InterstitialAd interstitialV;
    /*End Ad Banner*/
	private Integer[] letterSpeechFile;
    /**
     * Clip played with the letter's picture once the letter is finished, indexed by level like
     * letterSpeechFile.
     */
    private Integer[] letterSpeechFileX;
    Integer[] aaudioFile;
	Integer[] bravoFile;
    Integer[] audioFile;
	AdView ad;
	/**
	 * Set to this in onCreate.
	 */
	Alef mainActivity=null;
	Random r;
	Dialog about_dialog;
	private Paint mPaint;
	
	/**
	 * Current help animation thread, started by next_level on letter 0; buttons, touches, onStop
	 * and onPause set it DONE and hide hv2.
	 */
	ProgressThreadHelp2 progressThreadHelp2=null;
	/**
	 * Overlay that shows the mImagesH2 frames, sized in onCreate to a square of the shorter screen
	 * side.
	 */
	ImageView hv2=null;
			
	/**
	 * Chooses which image set set_images_voices_he_iw builds; the letterSet button flips it.
	 */
	boolean lowerCase = false;
	String lang="";	
	
	/**
	 * Nx and Ny divide width for the navigation buttons, which are width/Nx by width/Ny-15; Ncy
	 * divides it for the color buttons, which are width/6 by width/Ncy-10. onCreate raises Ncy on
	 * larger screens.
	 */
	int Nx=4;
	int Ny=6;	
	int Ncy=7;
	/**
	 * Raw display size as reported at creation.
	 */
	int display_width;
	int display_height;
	/**
	 * width and height become the shorter and the longer screen side whatever the orientation, and
	 * all sizing below uses them.
	 */
	int width;
	int height;
	/**
	 * Initial stroke color; the color buttons change it.
	 */
	int color=Color.RED;
	ImageButton c1,c2,c3,c4,c5,c6;
	ImageView forward=null;
	ImageView back=null;
	ImageView speak=null;
	ImageView letterSet=null;
    /**
     * One-thread executor for the clip Runnables. shutdownNow interrupts the clip that is playing,
     * which then releases its player. forward, back, speak and letterSet shut it down and create a
     * new one; onPause shuts it down and onResume creates the next.
     */
    ScheduledExecutorService scheduler;
    int bravo=0;	
    int videos=7;
	
	/**
	 * Stage threads. Each posts once to its handler when it ends, and setting it DONE early only
	 * shortens its wait.
	 */
	ProgressThreadIntro1 progressThreadIntro1=null;
	ProgressThreadIntro1_5 progressThreadIntro1_5=null;
	ProgressThreadIntro2 progressThreadIntro2=null;
	
	/**
	 * Player for the next staged clip. Each thread or task that plays it copies the field when it
	 * starts and releases its own copy, so the field may be replaced while a clip is still
	 * playing.
	 */
	MediaPlayer mp_intro=null;
	/**
	 * Read by the letter task, which plays it.
	 */
	MediaPlayer mp_letter=null;
	/**
	 * Read by sounds1 and sounds, which play these short effects.
	 */
	MediaPlayer mp_sounds1=null;
	MediaPlayer mp_sounds=null;
	/**
	 * Keeps the opening video to the first onStart of this activity instance.
	 */
	boolean intro_played = false;
	int help_start=0;
	int help_continue=0;
	
	/**
	 * -1 until the first next_level or touch_move sets it to 0; from then on a row index of
	 * mImages.
	 */
	int level=0;
	/**
	 * Stroke index within the row, from 0 to the row length minus 2, since the row's last entry is
	 * the finished letter.
	 */
	int sublevel=0;
	/**
	 * The letter that the speak button names. When a letter is finished it already points at the
	 * next one before next_level catches up, and onResume uses that difference to advance.
	 */
	int level_to_solve=0;
	boolean useTTS=false;
	MediaPlayer mp=null;
	String[] info_text = null;
	String[] wiki_text = null;
	int index=0;
	ImageView info = null;
	ImageView wiki = null;
	VideoView videoView = null;
	VideoView videoViewBase = null;
	ImageView skip = null;
	/**
	 * Screen-dependent tuning set in onCreate: TOUCH_TOLERANCE is the half-size of the square
	 * color_matched searches for green, DRAW_WIDTH the stroke width, and maxWallWidth the probe
	 * spacing in isCleanPath.
	 */
	float MOVE_TOLERANCE = 10;
	float TOUCH_TOLERANCE = 5;
	float DRAW_WIDTH=65;
	float maxWallWidth = 20;
			
	/**
	 * Enabled in onResume and disabled in onPause.
	 */
	OrientationListener listener;
	/**
	 * Created in ad_init; also passed as the initialization listener whenever UnityAds.initialize
	 * is called.
	 */
	ShowInterstitialAd unityInterstitial;

    int LangI=0;
    /**
     * One-based letter numbers that PlayAnimation looks up; handlerIntro2 passes level+1, and only
     * position 1, letter 11, shows an interstitial.
     */
    int [] AnimatedNumberI = { 4, 11, 18, 27 };
    String [] AnimatedNumberFile = { "fish","kitten_girl_applause","horse","kitten_eyes" };
    /**
     * Count of accepted non-red moves, carried over between strokes and letters.
     */
    int moves = 0;
				
	
    /*Start Help Image Sets*/
	void set_images_voices_he_iw(){		
		LangI=0;
		// The arrays built below are parallel: entry n of each belongs to letter n, and each holds
		// 27 entries in both cases, so adding a letter means adding to every one of them and to
		// both case variants.
		letterSpeechFile = new Integer[]{			
	            R.raw.a001,
	            R.raw.a002,
	            R.raw.a003,
	            R.raw.a004,
	            R.raw.a005,
	            R.raw.a006,
	            R.raw.a007,
	            R.raw.a008,
	            R.raw.a009,
	            R.raw.a010,
	            R.raw.a020,
	            R.raw.a020_end,
	            R.raw.a030,
	            R.raw.a040,
	            R.raw.a040_end,
	            R.raw.a050,
	            R.raw.a050_end,
	            R.raw.a060,
	            R.raw.a070,
	            R.raw.a080,
	            R.raw.a080_end,
	            R.raw.a090,
	            R.raw.a090_end,
	            R.raw.a100,
	            R.raw.a200,
	            R.raw.a300,
	            R.raw.a400,
	    };
		
		// Word clips for the finished-letter picture; index n must match mImagesX1[n].
		letterSpeechFileX = new Integer[]{		
	            R.raw.s001,
	            R.raw.s002,
	            R.raw.s003,
	            R.raw.s004,
	            R.raw.s005,
	            R.raw.s006,
	            R.raw.s007,
	            R.raw.s008,
	            R.raw.s009,
	            R.raw.s010,
	            R.raw.s011,
	            R.raw.s011_end,
	            R.raw.s012,
	            R.raw.s013,
	            R.raw.s013_end,
	            R.raw.s014,
	            R.raw.s014_end,
	            R.raw.s015,
	            R.raw.s016,
	            R.raw.s017,
	            R.raw.s017_end,
	            R.raw.s018,
	            R.raw.s018_end,
	            R.raw.s019,
	            R.raw.s020,
	            R.raw.s021,
	            R.raw.s022,
	    };
						
		// Each row lists the stroke images in tracing order and ends with the finished letter, so
		// a row of n entries has n-1 strokes. Upper-case row 0 has four entries: sublevels 0 to 2
		// are traced and index 3 is shown when the letter is done. The two cases differ in row
		// lengths, which is why letterSet restarts at sublevel 0.
		if (lowerCase){
		mImages = new Integer[][]{
				{R.drawable.image101_0,R.drawable.image101_1,R.drawable.image101},
				{R.drawable.image102_0,R.drawable.image102_1,R.drawable.image102},
				{R.drawable.image103_0,R.drawable.image103_1,R.drawable.image103},
		    	{R.drawable.image104_0,R.drawable.image104_1,R.drawable.image104},
		    	{R.drawable.image105_0,R.drawable.image105_1,R.drawable.image105},
		    	{R.drawable.image106_0,R.drawable.image106},
		    	{R.drawable.image107_0,R.drawable.image107_1,R.drawable.image107},
		    	{R.drawable.image108_0,R.drawable.image108_1,R.drawable.image108},
		    	{R.drawable.image109_0,R.drawable.image109},
		    	{R.drawable.image110_0,R.drawable.image110},
		    	{R.drawable.image111_0,R.drawable.image111},
		    	{R.drawable.image111_end_0,R.drawable.image111_end},
		    	{R.drawable.image112_0,R.drawable.image112_1,R.drawable.image112},
		    	{R.drawable.image113_0,R.drawable.image113_1,R.drawable.image113_2,R.drawable.image113},
		    	{R.drawable.image113_end_0,R.drawable.image113_end_1,R.drawable.image113_end},
		    	{R.drawable.image114_0,R.drawable.image114},
		    	{R.drawable.image114_end_0,R.drawable.image114_end},
		    	{R.drawable.image115_0,R.drawable.image115},
		    	{R.drawable.image116_0,R.drawable.image116_1,R.drawable.image116},
		    	{R.drawable.image117_0,R.drawable.image117},
		    	{R.drawable.image117_end_0,R.drawable.image117_end_1,R.drawable.image117_end},
		    	{R.drawable.image118_0,R.drawable.image118_1,R.drawable.image118},
		    	{R.drawable.image118_end_0,R.drawable.image118_end_1,R.drawable.image118_end},
		    	{R.drawable.image119_0,R.drawable.image119_1,R.drawable.image119},
		    	{R.drawable.image120_0,R.drawable.image120},
		    	{R.drawable.image121_0,R.drawable.image121},
		    	{R.drawable.image122_0,R.drawable.image122_1,R.drawable.image122},
		}; 	
		}
		else 
		{	mImages = new Integer[][]{
			{R.drawable.image01_0,R.drawable.image01_1,R.drawable.image01_2,R.drawable.image01},
			{R.drawable.image02_0,R.drawable.image02_1,R.drawable.image02},
			{R.drawable.image03_0,R.drawable.image03_1,R.drawable.image03},
	    	{R.drawable.image04_0,R.drawable.image04_1,R.drawable.image04},
	    	{R.drawable.image05_0,R.drawable.image05_1,R.drawable.image05},
	    	{R.drawable.image06_0,R.drawable.image06},
	    	{R.drawable.image07_0,R.drawable.image07_1,R.drawable.image07},
	    	{R.drawable.image08_0,R.drawable.image08_1,R.drawable.image08},
	    	{R.drawable.image09_0,R.drawable.image09_1,R.drawable.image09_2,R.drawable.image09},
	    	{R.drawable.image10_0,R.drawable.image10},
	    	{R.drawable.image11_0,R.drawable.image11},
	    	{R.drawable.image11_end_0,R.drawable.image11_end},
	    	{R.drawable.image12_0,R.drawable.image12_1,R.drawable.image12_2,R.drawable.image12},
	    	{R.drawable.image13_0,R.drawable.image13_1,R.drawable.image13_2,R.drawable.image13},
	    	{R.drawable.image13_end_0,R.drawable.image13_end_1,R.drawable.image13_end},
	    	{R.drawable.image14_0,R.drawable.image14_1,R.drawable.image14},
	    	{R.drawable.image14_end_0,R.drawable.image14_end},
	    	{R.drawable.image15_0,R.drawable.image15_1,R.drawable.image15},
	    	{R.drawable.image16_0,R.drawable.image16_1,R.drawable.image16},
	    	{R.drawable.image17_0,R.drawable.image17_1,R.drawable.image17},
	    	{R.drawable.image17_end_0,R.drawable.image17_end},
	    	{R.drawable.image18_0,R.drawable.image18_1,R.drawable.image18_2,R.drawable.image18},
	    	{R.drawable.image18_end_0,R.drawable.image18_end_1,R.drawable.image18_end},
	    	{R.drawable.image19_0,R.drawable.image19_1,R.drawable.image19},
	    	{R.drawable.image20_0,R.drawable.image20},
	    	{R.drawable.image21_0,R.drawable.image21_1,R.drawable.image21_2,R.drawable.image21},
	    	{R.drawable.image22_0,R.drawable.image22_1,R.drawable.image22},
			}; 	
		}
				
		// Finished-letter images that set_imageX lays under the picture in handlerIntro1_5.
		if (lowerCase){
			mImagesX = new Integer[]{
			R.drawable.image101_x,
 	    	R.drawable.image102_x,
 	    	R.drawable.image103_x,
 	    	R.drawable.image104_x,
 	    	R.drawable.image105_x,
 	    	R.drawable.image106_x,
 	    	R.drawable.image107_x,
 	    	R.drawable.image108_x,
 	    	R.drawable.image109_x,
 	    	R.drawable.image110_x,
 	    	R.drawable.image111_x,
 	    	R.drawable.image111_end_x,
 	    	R.drawable.image112_x,
 	    	R.drawable.image113_x,
 	    	R.drawable.image113_end_x,
 	    	R.drawable.image114_x,
 	    	R.drawable.image114_end_x,
	    	R.drawable.image115_x,
	    	R.drawable.image116_x,
	    	R.drawable.image117_x,
	    	R.drawable.image117_end_x,
	    	R.drawable.image118_x,
	    	R.drawable.image118_end_x,
	    	R.drawable.image119_x,
	    	R.drawable.image120_x,
	    	R.drawable.image121_x,
	    	R.drawable.image122_x,
	    	};
    }
    	else {mImagesX = new Integer[]{
    		R.drawable.image01_x,
    		R.drawable.image02_x,
    		R.drawable.image03_x,
    		R.drawable.image04_x,
    		R.drawable.image05_x,
    		R.drawable.image06_x,
    		R.drawable.image07_x,
    		R.drawable.image08_x,
    		R.drawable.image09_x,
    		R.drawable.image10_x,
    		R.drawable.image11_x,
    		R.drawable.image11_end_x,
    		R.drawable.image12_x,
    		R.drawable.image13_x,
    		R.drawable.image13_end_x,
 	    	R.drawable.image14_x,
 	    	R.drawable.image14_end_x,
 	    	R.drawable.image15_x,
 	    	R.drawable.image16_x,
 	    	R.drawable.image17_x,
 	    	R.drawable.image17_end_x,
 	    	R.drawable.image18_x,
 	    	R.drawable.image18_end_x,
 	    	R.drawable.image19_x,
 	    	R.drawable.image20_x,
 	    	R.drawable.image21_x,
 	    	R.drawable.image22_x,
 	    	};
        }
		
		// Picture layered over mImagesX; the same list serves both cases.
		mImagesX1= new Integer[]{
				R.drawable.x_chicken,
				R.drawable.x_house,
				R.drawable.x_camel,
				R.drawable.x_fish,
				R.drawable.x_hippo,
				R.drawable.x_rose,
				R.drawable.x_olive,
				R.drawable.x_window,
				R.drawable.x_phone,
				R.drawable.x_backpack,
				R.drawable.x_star,
				R.drawable.x_sandwich,
				R.drawable.x_board,
				R.drawable.x_car,
				R.drawable.x_socks,
				R.drawable.x_ant,
				R.drawable.x_pencil,
				R.drawable.x_horse,
				R.drawable.x_cloud,
				R.drawable.x_flower,
				R.drawable.x_owl,
				R.drawable.x_bird,
				R.drawable.x_tree,
				R.drawable.x_monkey,
				R.drawable.x_train,	
				R.drawable.x_clock,
				R.drawable.x_apple,				
    	};
		
		// Ten help frames that handlerHelp2 shows one per message.
		mImagesH2= new Integer[]{
				R.drawable.h2_1,
				R.drawable.h2_2,
				R.drawable.h2_3,
				R.drawable.h2_4,
				R.drawable.h2_5,
				R.drawable.h2_6,
				R.drawable.h2_7,
				R.drawable.h2_8,
				R.drawable.h2_9,
				R.drawable.h2_10,
    	};
	}
	
	/*Position of the item in AnimatedNumberI, or -1 if it has no animation*/
	int PlayAnimation(int itemNumber){
		int i;
		// Linear search returning the first match; PlayAnimation(11) gives 1 and PlayAnimation(5)
		// gives -1.
		for (i=0; i < AnimatedNumberI.length; i++){
			if (itemNumber == AnimatedNumberI[i])
				{return i;
				}		
		}
		return -1;
	}		
	/*End Help Image Sets*/
    private Integer[][] mImages;
    private Integer[] mImagesX;
    private Integer[] mImagesX1;
    private Integer[] mImagesH2;
    MyView myview;
    
	boolean played [];
	
	boolean played_all=false;
	  
	/*Start Ad Banner*/
	void ad_init(){
		// Any exception below is swallowed, and every step after the one that threw is skipped,
		// the interstitial loads included.
		try{
			// Marks requests as child-directed; it is applied before any request below is sent.
			RequestConfiguration configuration = MobileAds.getRequestConfiguration()
					.toBuilder()
					.setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
					.build();
			MobileAds.setRequestConfiguration(configuration);			
			// The completion callback is empty, so the banner and interstitial loads below go
			// ahead without waiting for initialization to finish.
			MobileAds.initialize(this, new OnInitializationCompleteListener() {
				@Override
				public void onInitializationComplete(InitializationStatus initializationStatus) {}
			});
			// npa=1 is the AdMob network extra for non-personalized ads, and it travels with the
			// request built next.
			admob_extras.putString("npa", "1");
			ad = this.findViewById(R.id.ad);
			// One request object serves the banner and both interstitial loads.
			final AdRequest adRequest = new AdRequest.Builder()
			        .addNetworkExtrasBundle(AdMobAdapter.class, admob_extras)
			        .build();			
		    // The banner listener only logs.
		    ad.setAdListener(new AdListener() {
		        @Override
		        public void onAdLoaded() {
		            Log.i("Ads", "onAdLoaded");
		        }

		        @Override
		        public void onAdOpened() {
		            Log.i("Ads", "onAdOpened");
		        }
		        @Override
		        public void onAdClosed() {
		            Log.i("Ads", "onAdClosed");
		        }
		    });
			ad.loadAd(adRequest);
			InterstitialAd.load(this,"ca-app-pub-0000000000000000/0000000001", adRequest,
					new InterstitialAdLoadCallback() {					
						@Override
						public void onAdLoaded(InterstitialAd Ad) {
							interstitialV = Ad;
							Log.i("InterLoadStat", "onAdLoaded");
						}
						
						@Override
						public void onAdFailedToLoad(LoadAdError loadAdError) {    
							Log.i("InterLoadStat", loadAdError.getMessage());
							interstitialV = null;
						}
			});
			InterstitialAd.load(this,"ca-app-pub-0000000000000000/0000000002", adRequest,
					new InterstitialAdLoadCallback() {					
						@Override
						public void onAdLoaded(InterstitialAd Ad) {
							interstitial = Ad;
							Log.i("InterLoadStat", "onAdLoaded");
						}
						
						@Override
						public void onAdFailedToLoad(LoadAdError loadAdError) {    
							Log.i("InterLoadStat", loadAdError.getMessage());
							interstitial = null;
						}
				});				

			// Starts a Unity Ads load right away; its load listener shows the ad as soon as it
			// loads.
			unityInterstitial=new ShowInterstitialAd();
			unityInterstitial.DisplayInterstitialAd();
			// Sets the Unity Ads privacy mode metadata to app and commits it.
			MetaData gdprMetaData = new MetaData(this);
			gdprMetaData.set("privacy.mode", "app");
			gdprMetaData.commit();			
		}
		catch (Exception e) {
    	}
	}			
	/*End Ad Banner*/

	public void set_locale(){
		// Rebuilds every asset array from lowerCase and leaves level and sublevel untouched.
		// Orientation events, configuration changes, onResume and handlerIntro1 all call it with
		// lowerCase unchanged, so they rebuild the same arrays and the indices stay valid.
		set_images_voices_he_iw();
		return;
	}
		
	@Override
    public void onConfigurationChanged(Configuration newC) {             
         super.onConfigurationChanged(newC);                   
         // Reallocates the asset arrays on each configuration change.
         set_locale();
    }

	
	/*Start general startup function*/
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);       	
    	mainActivity=this;
	    // Immersive sticky mode with the navigation bar hidden; onWindowFocusChanged reapplies it.
	    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);	  
	    
        listener = new OrientationListener();
            	
        /*Start initiate default display layout*/
	    set_locale();
        // The arrays are built just before this, since MyView is created from mImages further
        // down.
        setContentView(R.layout.main);
        
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);    
        display_width = dm.widthPixels;
        display_height = dm.heightPixels;
        width=display_width;
        height=display_height;
        // Swaps the sides in landscape, so a 1280x720 display gives width 720 and height 1280.
        if (display_width > display_height){
        	width=display_height;
        	height=display_width;
        }
        // Four tiers by shorter side: up to 320, 321 to 480 with the field defaults, 481 to 850,
        // and above 850. Width 1080, for example, gives maxWallWidth 50, MOVE_TOLERANCE 25,
        // TOUCH_TOLERANCE 45 and a stroke width of 150.
        if (width <=320){ 
        	Ny=6;        	
        	maxWallWidth = 10;
        	MOVE_TOLERANCE = maxWallWidth;
        	TOUCH_TOLERANCE = MOVE_TOLERANCE*1.5f;        	
        	DRAW_WIDTH=MOVE_TOLERANCE*3;
        }
        else if (width > 850){
        	Ncy=9;        	
        	maxWallWidth = 50;
        	MOVE_TOLERANCE = maxWallWidth/2;
        	TOUCH_TOLERANCE = MOVE_TOLERANCE*1.8f;       	
        	DRAW_WIDTH=maxWallWidth*3;
        }
        else if (width > 480){
        	Ncy=8;
        	maxWallWidth = 30;
        	MOVE_TOLERANCE = maxWallWidth/2;
        	TOUCH_TOLERANCE = 25;
        	DRAW_WIDTH=maxWallWidth*3;
        }
        
        // From 720 up the color buttons use Ncy 9, which overrides the 8 set for widths 720 to
        // 850.
        if (width >=720){
        	Ncy=9;     
        }           

         // Needs mImages and the final width and height from above; its constructor also creates
         // the shared mPaint used by set_color and colorChanged.
         myview = new MyView(this,mImages[0][0]);
        
        videoView = findViewById(R.id.VideoView);
        videoViewBase = findViewById(R.id.VideoViewBase);
    	skip = findViewById(R.id.Skip);
 	   // Does the same reveal as handlerIntro1. Setting progressThreadIntro1 to DONE first makes
 	   // handlerIntro1 ignore the message that the thread still posts when its wait ends.
 	   skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (videoView != null){
					try {
						videoView.stopPlayback();
					} catch (IllegalArgumentException e){}
				}
				if (videoViewBase != null){
					try {
						videoViewBase.stopPlayback();
					} catch (IllegalArgumentException e){}
				}
				
				if (progressThreadIntro1 != null){								
					progressThreadIntro1.setState(ProgressThreadIntro1.STATE_DONE);
				}					
				videoView.setVisibility(View.GONE);
				videoViewBase.setVisibility(View.GONE);
				findViewById(R.id.ad).setVisibility(View.VISIBLE);
				skip.setVisibility(View.GONE);

				// Color buttons stay hidden on screens whose shorter side is 320 or less.
				if (width > 320){
				c1.setVisibility(View.VISIBLE);
				c2.setVisibility(View.VISIBLE);
				c3.setVisibility(View.VISIBLE);
				c4.setVisibility(View.VISIBLE);
				c5.setVisibility(View.VISIBLE);
				c6.setVisibility(View.VISIBLE);
				}
				
				forward.setVisibility(View.VISIBLE);
				back.setVisibility(View.VISIBLE);
				speak.setVisibility(View.VISIBLE);
				letterSet.setVisibility(View.VISIBLE);  
		        // Any failure from here on is swallowed and leaves the rest of the reveal undone.
		        try {
				    /*Start Add MyView*/
				    ViewGroup viewGroup = findViewById(R.id.MainView);		    
				    viewGroup.addView(myview);
				    
			        // level is still -1 here, so the index is 0 and the first letter's name plays;
			        // from the last row it would wrap to 0.
			        mp_letter = MediaPlayer.create(getBaseContext(), letterSpeechFile[level+1 < mImages.length ? level + 1 : 0]);
			        // Uses the scheduler that onStart or onResume created.
			        scheduler.schedule(letter, 0, TimeUnit.SECONDS);				    		    

			        // Moves level and sublevel from -1 to 0, which loads the first stroke and
			        // starts the help animation.
			        myview.next_level();
			    	    				
	}
	catch (Exception e) {
	}
			}
		});

    	// -1 makes the first next_level land on letter 0, stroke 0.
    	level=-1;
    	sublevel=-1;
    	bravoFile = new Integer[]{R.raw.goodjob,R.raw.goodjob1,R.raw.goodjob2,R.raw.goodjob3,R.raw.goodjob4,R.raw.goodjob5,R.raw.goodjob6,R.raw.goodjob7,R.raw.finish,R.raw.finish};
    	
    	r = new Random();
        c1 = findViewById(R.id.c1);
        if (c1 != null){
        	// Width 720 with Ncy 9 gives buttons 120 wide and 70 tall.
        	c1.setLayoutParams(new LinearLayout.LayoutParams((width/6), (width/Ncy)-10 ));        	
        }
        // Every control starts hidden; the intro reveal shows them.
        c1.setVisibility(View.GONE);
        c1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Only the red button marks itself selected.
            	color=Color.RED;
            	myview.set_color(color);				
            	c1.setSelected(true);            	
            }

        });
        
        c2 = findViewById(R.id.c2);
        if (c2 != null){
        	c2.setLayoutParams(new LinearLayout.LayoutParams((width/6), (width/Ncy)-10 ));        	
        }
        c2.setVisibility(View.GONE);
        c2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	color=Color.MAGENTA;
            	myview.set_color(color);
            }
        });        
        
        c3 = findViewById(R.id.c3);
        if (c3 != null){
        	c3.setLayoutParams(new LinearLayout.LayoutParams((width/6), (width/Ncy)-10));        	
        }
        c3.setVisibility(View.GONE);
        c3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	color=0xFF4400FF;
            	myview.set_color(color);
            }
        }); 
        
        c4 = findViewById(R.id.c4);
        if (c4 != null){
        	c4.setLayoutParams(new LinearLayout.LayoutParams((width/6), (width/Ncy)-10 ));        	
        }
        c4.setVisibility(View.GONE);
        c4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	color=Color.CYAN;
            	myview.set_color(color);
            }

        });
        
        c5 = findViewById(R.id.c5);
        if (c5 != null){
        	c5.setLayoutParams(new LinearLayout.LayoutParams((width/6), (width/Ncy)-10));        	
        }
        c5.setVisibility(View.GONE);
        c5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	color=Color.GREEN;
            	myview.set_color(color);
            }

        }); 
        
        c6 = findViewById(R.id.c6);
        if (c6 != null){
        	c6.setLayoutParams(new LinearLayout.LayoutParams((width/6), (width/Ncy)-10));        	
        }
        c6.setVisibility(View.GONE);
        c6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	color=Color.YELLOW;
            	myview.set_color(color);
            }

        }); 
        
	    forward = findViewById(R.id.k0); 
 	    if (forward != null){
	    // Width 720 gives navigation buttons 180 wide and 105 tall.
	    forward.setLayoutParams(new LinearLayout.LayoutParams((width/Nx), (width/Ny)-15 ));
 	    }
	    forward.setVisibility(View.GONE);
	    forward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	       	 // Stops the help overlay and any clip still playing before it switches letters.
	       	 if (progressThreadHelp2 != null){													 
				 hv2.setVisibility(View.GONE);
	    		 progressThreadHelp2.setState(ProgressThreadHelp2.STATE_DONE);
		    }
			if (scheduler != null) { scheduler.shutdownNow();}						
			try {
			   // Moves to the next letter, wrapping from the last row, 26, back to 0, and always
			   // starts at its first stroke.
			   level_to_solve=level+1; 
			   if (level_to_solve == mImages.length) { level_to_solve=0; }				
			   level= level_to_solve;
			   sublevel=0;
			   // Clears the partly drawn stroke so it does not carry over to the new letter.
			   myview.mPath.reset();
			   myview.set_image(mImages[level][0]);
			   myview.invalidate();								
		        // The name plays 1 s later on a new scheduler, because the old one was shut down
		        // above.
		        mp_intro = MediaPlayer.create(getBaseContext(), letterSpeechFile[level]);
		        scheduler = Executors.newScheduledThreadPool(1);
		        scheduler.schedule(intro, 1, TimeUnit.SECONDS);				    			
				}
			catch (Exception e) {
				// On any failure it rebuilds the arrays and shows letter 0's first stroke without
				// speech.
				set_locale();
				level_to_solve=0;
				level= level_to_solve;
				sublevel=0;
				myview.mPath.reset();
				myview.set_image(mImages[level][0]);
				myview.invalidate();
			}
	    	}
		});
	    
	    back = findViewById(R.id.k5);
	    if (back != null){
	    back.setLayoutParams(new LinearLayout.LayoutParams((width/Nx), (width/Ny)-15 ));
	    }
	    back.setVisibility(View.GONE);
	    // Mirrors forward, except that letter 0 wraps to the last row.
	    back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
		          if (progressThreadHelp2 != null){													 
					 hv2.setVisibility(View.GONE);
		    		 progressThreadHelp2.setState(ProgressThreadHelp2.STATE_DONE);
			    }
				if (scheduler != null) { scheduler.shutdownNow();}						
				try {
				    level_to_solve=level-1;
				    if (level_to_solve<0) { level_to_solve=mImages.length-1; }
					sublevel=0;
					level= level_to_solve;
					myview.mPath.reset();
					myview.set_image(mImages[level][0]);
					myview.invalidate();								
			        mp_intro = MediaPlayer.create(getBaseContext(), letterSpeechFile[level]);
			        scheduler = Executors.newScheduledThreadPool(1);
			        scheduler.schedule(intro, 1, TimeUnit.SECONDS);				        		        	
				}
				catch (Exception e) {
					set_locale();
					level_to_solve=0;
					level= level_to_solve;
					sublevel=0;
					myview.mPath.reset();
					myview.set_image(mImages[level][0]);
					myview.invalidate();
				}
		    	}
	    });
	    
	    letterSet = findViewById(R.id.k1); 
 	    if (letterSet != null){
	    letterSet.setLayoutParams(new LinearLayout.LayoutParams((width/Nx), (width/Ny)-15 ));
 	    }
	    letterSet.setVisibility(View.GONE);	    
	    letterSet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops the scheduler's clip, the videos and all three stage threads before the
				// case switch.
				if (scheduler != null) { scheduler.shutdownNow(); }

				if (videoView != null){
					try {
						videoView.stopPlayback();
					} catch (IllegalArgumentException e){}
				}
				if (videoViewBase != null){
					try {
						videoViewBase.stopPlayback();
					} catch (IllegalArgumentException e){}
				}

				
				if (progressThreadIntro1 != null){								
					progressThreadIntro1.setState(ProgressThreadIntro1.STATE_DONE);
				}						
				if (progressThreadIntro1_5 != null){								
					progressThreadIntro1_5.setState(ProgressThreadIntro1_5.STATE_DONE);
				}					
				if (progressThreadIntro2 != null){								
					progressThreadIntro2.setState(ProgressThreadIntro2.STATE_DONE);
				}																

				// The icon swap comes first; the array rebuild after it reads the new lowerCase
				// value.
				lowerCase=!lowerCase;
				if (lowerCase) {
					letterSet_set_a();
                }
				else{
					letterSet_set_A();
				}
				set_images_voices_he_iw();
				sublevel=0;
				// First shows letter 0's first stroke; the current letter replaces it further
				// down.
				myview.set_image(mImages[0][0]);
				myview.invalidate();
			     // Removing and re-adding myview makes it the last child of MainView.
			     ViewGroup viewGroup = findViewById(R.id.MainView);		    
			     viewGroup.removeView(myview);
					
					if (width > 320){
					c1.setVisibility(View.VISIBLE);
					c2.setVisibility(View.VISIBLE);
					c3.setVisibility(View.VISIBLE);
					c4.setVisibility(View.VISIBLE);
					c5.setVisibility(View.VISIBLE);
					c6.setVisibility(View.VISIBLE);
					}
					
					forward.setVisibility(View.VISIBLE);
					back.setVisibility(View.VISIBLE);
					speak.setVisibility(View.VISIBLE);
					letterSet.setVisibility(View.VISIBLE);

			    /*Start Add MyView*/
			    viewGroup.addView(myview);

		        // The intro task reads mp_intro only when it runs, 1 s later, so the assignment
		        // just after this still reaches it.
		        scheduler = Executors.newScheduledThreadPool(1);
		        mp_intro = MediaPlayer.create(getBaseContext(), letterSpeechFile[level]);
		        scheduler.schedule(intro, 1, TimeUnit.SECONDS);
				// Keeps the current letter but starts it at stroke 0 in the new case; the catch
				// falls back to letter 0.
				try
				{
					myview.set_image(mImages[level][sublevel]);
				}
				catch(NullPointerException nullPointerException)
				{
					level=0;
					sublevel=0;
					myview.set_image(mImages[level][sublevel]);
				}
				myview.invalidate();					
				// Unlocks navigation in case the switch came during a finished-letter sequence,
				// which locks it.
				forward.setClickable(true);
	            back.setClickable(true);
			}
	    });
	    
	    speak= findViewById(R.id.k4); 
	    if (speak != null){
	    speak.setLayoutParams(new LinearLayout.LayoutParams((width/Nx), (width/Ny)-15 ));
	    }
	    speak.setVisibility(View.GONE);
	    speak.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (scheduler != null) { scheduler.shutdownNow(); }
				scheduler = Executors.newScheduledThreadPool(1);
				// Names level_to_solve, which after a finished letter already points at the next
				// letter.
				mp_intro = MediaPlayer.create(getBaseContext(), letterSpeechFile[level_to_solve]);
				scheduler.schedule(intro, 0, TimeUnit.SECONDS);
	        	
			}
		});

	    hv2 = findViewById(R.id.ImageViewPlayHelp2); 
 	    // Square overlay as wide as the shorter screen side.
 	    hv2.setLayoutParams(new FrameLayout.LayoutParams(width,width));
 	    
        /*Start Ad Banner*/
        ad_init();
        /*Start Ad Banner*/
	}
    
    /**
     * Shows the k1_1 icon for the lower-case set and also stops the help animation;
     * letterSet_set_A only swaps the icon back.
     */
    void letterSet_set_a(){
    	letterSet = findViewById(R.id.k1);
	    letterSet.setImageResource(R.drawable.k1_1);
	    if (progressThreadHelp2 != null){													 
			 hv2.setVisibility(View.GONE);
    		 progressThreadHelp2.setState(ProgressThreadHelp2.STATE_DONE);
	    }    	
    }
    void letterSet_set_A(){
        letterSet = findViewById(R.id.k1);
	    letterSet.setImageResource(R.drawable.k1);    
    }
    
    @Override
    public void onStart() {
        super.onStart();
	// Runs once per activity instance, so later onStart calls after onStop do not replay the
	// intro.
	if (!intro_played){
		level=-1;
		sublevel=-1;
		level_to_solve=0;
                intro_played=true;
                // Created before the thread starts, because ProgressThreadIntro1 copies this field
                // when it runs.
                mp_intro = MediaPlayer.create(getBaseContext(), R.raw.intro);

		// Hides the banner and every control while the video plays; only skip stays visible.
		findViewById(R.id.ad).setVisibility(View.GONE);			
		videoView.setVisibility(View.VISIBLE);
		skip.setVisibility(View.VISIBLE);
        c1.setVisibility(View.GONE);
		c2.setVisibility(View.GONE);
		c3.setVisibility(View.GONE);
		c4.setVisibility(View.GONE);
		c5.setVisibility(View.GONE);
		c6.setVisibility(View.GONE);
			
		forward.setVisibility(View.GONE);
		back.setVisibility(View.GONE);
		speak.setVisibility(View.GONE);
		letterSet.setVisibility(View.GONE);
		
        // Plays the raw resource named video from this package.
        Uri uri = Uri.parse("android.resource://"+getApplicationContext().getPackageName()+"/raw/video");
        videoView.setVideoURI(uri);
        videoView.seekTo(0);
        videoView.start();
        
		// Plays mp_intro alongside the video and reveals the exercise after 13 s, unless skip or a
		// lifecycle stop sets it DONE first.
		progressThreadIntro1 = new ProgressThreadIntro1();
		progressThreadIntro1.start();
        // handlerIntro1 schedules on the scheduler field; onResume, which follows onStart,
        // replaces it with a new executor.
        scheduler = Executors.newScheduledThreadPool(1);

	}
    }
	    
    @Override
    public void onStop() {
        super.onStop();
		
       	 // Setting the stage threads DONE makes handlerIntro1 and handlerIntro1_5 skip their work
       	 // when those threads post; handlerIntro2 does not check the state and still runs.
       	 if (progressThreadHelp2 != null){													 
			 hv2.setVisibility(View.GONE);
   		 progressThreadHelp2.setState(ProgressThreadHelp2.STATE_DONE);
      }
		
		if (videoView != null){
			try {
				videoView.stopPlayback();
				} catch (IllegalArgumentException e){}
		}
		if (videoViewBase != null){
			try {
				videoViewBase.stopPlayback();
			} catch (IllegalArgumentException e){}
		}
		if (progressThreadIntro1 != null){								
			progressThreadIntro1.setState(ProgressThreadIntro1.STATE_DONE);
		}						
		if (progressThreadIntro1_5 != null){								
			progressThreadIntro1_5.setState(ProgressThreadIntro1_5.STATE_DONE);
		}						
		if (progressThreadIntro2 != null){								
			progressThreadIntro2.setState(ProgressThreadIntro2.STATE_DONE);
		}						
    }
    
    @Override
    public void onPause() {	
        /*Start Ad Banner*/
        if (ad != null) {
            // Pauses the banner before the superclass call.
            ad.pause();
        }
        /*End Ad Banner*/
        super.onPause();  	
       	 if (progressThreadHelp2 != null){													 
			 hv2.setVisibility(View.GONE);
   		 progressThreadHelp2.setState(ProgressThreadHelp2.STATE_DONE);
      }
        // Stops orientation events, and with them the set_locale calls, while the activity is in
        // the background.
        listener.disable();
        // Interrupts any clip that is playing, which releases its player; onResume creates the
        // next executor.
        if (scheduler != null) { scheduler.shutdownNow();}
		if (videoView != null){
			try {
				videoView.stopPlayback();
				} catch (IllegalArgumentException e){}
		}
		if (videoViewBase != null){
			try {
				videoViewBase.stopPlayback();
			} catch (IllegalArgumentException e){}
		}
		if (progressThreadIntro1 != null){								
			progressThreadIntro1.setState(ProgressThreadIntro1.STATE_DONE);
		}						
		if (progressThreadIntro1_5 != null){								
			progressThreadIntro1_5.setState(ProgressThreadIntro1_5.STATE_DONE);
		}						
		if (progressThreadIntro2 != null){								
			progressThreadIntro2.setState(ProgressThreadIntro2.STATE_DONE);
		}						
    }
        
    @Override
    public void onResume() {	
        super.onResume();
        /*Start Ad Banner*/
        if (ad != null) {
            // Resumes the banner paused in onPause.
            ad.resume();
        }
        /*End Ad Banner*/
        listener.enable();
        // Rebuilds the asset arrays before anything below indexes them.
        set_locale();
        // New executor, since onPause shut the last one down.
        scheduler = Executors.newScheduledThreadPool(1);
		// If a letter was finished but next_level had not yet run, advance now: level 4 with
		// level_to_solve 5 moves to letter 5, stroke 0.
		if (level != -1)
		{
			if (level_to_solve != level) {myview.next_level();}
		}								
		// Undoes the lock set during a finished-letter sequence.
		forward.setClickable(true);
        back.setClickable(true);		
        try { 
	        // Replays the current letter's name. While level is still -1 before the intro ends,
	        // the index is -1, the lookup throws, and the catch skips the clip.
	        mp_letter = MediaPlayer.create(getBaseContext(), letterSpeechFile[level >= mImages.length? 0 : level]);
	        scheduler.schedule(letter, 0, TimeUnit.SECONDS);	    	        		
		} catch (Exception e) {}
    }
       
    @Override
    public void onDestroy() {
        // Destroys the banner before the superclass call.
        if (ad != null) {
            ad.destroy();
        }
        super.onDestroy();
    }

/*Start Menu*/	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Item ids 1 and 2 are the ones matched in onMenuItemSelected.
		menu.add(0, 1, 0, getResources().getString(R.string.about));
		menu.add(0, 2, 0, getResources().getString(R.string.privacyPolicy));
        return true;
	}
	
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
	    // Hides the banner while the menu is open; next_level makes it visible again.
	    if(ad.getVisibility()==View.VISIBLE){
			ad.setVisibility(View.INVISIBLE);
	    }		
		return super.onMenuOpened(featureId, menu);		
	}
	
	@Override
	public void onPanelClosed(int featureId, Menu menu) {
		super.onPanelClosed(featureId, menu);
	}
	  
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
    	
    	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
    	SharedPreferences.Editor editor = settings.edit();

    	// Ids 1 and 2 open the about and privacy dialogs; any other id goes to the superclass.
    	switch (item.getItemId()) {
    	case 1:
			this.about_dialog();
			return true;    	    
    	case 2:
            privacyPolicyActivity();
            return true;
    	}
        return super.onMenuItemSelected(featureId, item);
    }
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
	    // Expects AdapterContextMenuInfo; any other menu info makes the cast throw
	    // ClassCastException.
	    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	    Toast.makeText(this, "Longpress: " + info.position, Toast.LENGTH_SHORT).show();
	    return true;
	}

    private void privacyPolicyActivity(){
    	// Reuses the about_dialog field for this dialog.
    	about_dialog = new Dialog(this);
    	about_dialog.setContentView(R.layout.privacy_policy);
    	WebView wv = about_dialog.findViewById(R.id.webView);   
    	wv.loadUrl("https://www.iubenda.com/privacy-policy/POLICY_ID\n");
    
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(about_dialog.getWindow().getAttributes());
        
        // Sized to the shorter screen side by the longer one whatever the current orientation, and
        // the same in about_dialog.
        lp.width = width;
        lp.height = height;  
        
        about_dialog.getWindow().setAttributes(lp);
        about_dialog.show();

    }
    
    void about_dialog(){
    	about_dialog = new Dialog(this);    	
    	about_dialog.setTitle(R.string.about);
    	about_dialog.setContentView(R.layout.about);
    	about_dialog.setTitle(getResources().getString(R.string.about));    	
        TextView t = about_dialog.findViewById(R.id.license_body);
	    t.setMovementMethod(LinkMovementMethod.getInstance());
		// Appends the app's versionName to the text already in the Version view; if the package
		// lookup fails, the text stays as it is.
		String version = null;
		try {
		    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		    version = pInfo.versionName;
			String temp_string=((TextView)about_dialog.findViewById(R.id.Version)).getText().toString();
			((TextView)about_dialog.findViewById(R.id.Version)).setText(temp_string+version); 
			about_dialog.setTitle(getResources().getString(R.string.about));
		} catch (PackageManager.NameNotFoundException e) {

		}
    	
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(about_dialog.getWindow().getAttributes());
        
        lp.width = width;
        lp.height = height;  
        
        about_dialog.getWindow().setAttributes(lp);
        about_dialog.show();
    } 

/*End Menu*/   
    
	@Override
	public void colorChanged(int color) {
		// mPaint is the stroke Paint built in MyView's constructor, so this also recolors the path
		// drawn in onDraw.
		this.mPaint.setColor(color);
	}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Reapplies immersive mode whenever the window regains focus, for example after a dialog
        // closes.
        if(hasFocus)
	    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);	
    }


	/**
	 * Plays to the end, polling every 100 ms, waits 500 ms, then stops and releases the player.
	 * shutdownNow interrupts the poll, so the clip is cut short and still released. The player is
	 * read from the field when the task starts, so the field must be assigned before scheduling.
	 * Reassigning it while this runs leaves this task with its own player.
	 */
	final Runnable intro = new Runnable() {
	    public void run() {
	        MediaPlayer mp_intro = Alef.this.mp_intro;
	        if (mp_intro != null) {
	        	mp_intro.start();
	        	while (mp_intro.isPlaying()){
	        	     try {          
	        	            Thread.sleep(100);
	        	        } catch (InterruptedException e) {
	        	            break;
	        	        }
	        	} 
	        	// The executor has one thread, so this 500 ms pause also delays any task queued
	        	// behind this one.
	        	try {          
        	            Thread.sleep(500);
        	        } catch (InterruptedException e) {
	        	}
			        if (mp_intro.isPlaying()) {
			        	mp_intro.stop();
			        }
			        mp_intro.release();	        	
       	}
	    }
	};
	
	/**
	 * Works like intro but reads the mp_letter field at every step instead of a local copy, so
	 * mp_letter must not be reassigned while this task runs.
	 */
	final Runnable letter = new Runnable() {
	    public void run() {
	        if (mp_letter != null) {
	        	mp_letter.start();
	        	while (mp_letter.isPlaying()){
	        	     try {          
	        	            Thread.sleep(100);
	        	        } catch (InterruptedException e) {
	        	            break;
	        	        }
	        	} 
	        	try {          
        	            Thread.sleep(500);
        	        } catch (InterruptedException e) {
	        	}
			        if (mp_letter.isPlaying()) {
			        	mp_letter.stop();
			        }
			        mp_letter.release();	        	
       	}
	    }
	};
	
	/**
	 * Short effect player: it polls every 10 ms and waits only 10 ms after the clip before
	 * releasing. Like letter, it reads its field at every step.
	 */
	final Runnable sounds = new Runnable() {
	    public void run() {
		        if (mp_sounds != null) {
		        	mp_sounds.start();
		        	while (mp_sounds.isPlaying()){
		        	     try {          
		        	            Thread.sleep(10);
		        	        } catch (InterruptedException e) {
		        	            break;
		        	        }
		        	} 
		        	try {          
	        	            Thread.sleep(10);
	        	        } catch (InterruptedException e) {
		        	}
				        if (mp_sounds.isPlaying()) {
				        	mp_sounds.stop();
				        }
				        mp_sounds.release();	        	
	       	}
	    }
	};
	
	/**
	 * Same as sounds, but for mp_sounds1, the stroke-finished effect.
	 */
	final Runnable sounds1 = new Runnable() {
	    public void run() {
		        if (mp_sounds1 != null) {
		        	mp_sounds1.start();
		        	while (mp_sounds1.isPlaying()){
		        	     try {          
		        	            Thread.sleep(10);
		        	        } catch (InterruptedException e) {
		        	            break;
		        	        }
		        	} 
		        	try {          
	        	            Thread.sleep(10);
	        	        } catch (InterruptedException e) {
		        	}
				        if (mp_sounds1.isPlaying()) {
				        	mp_sounds1.stop();
				        }
				        mp_sounds1.release();	        	
	       	}
	    }
	};
	
	/**
	 * Created while the activity object is constructed, on the main thread, so handleMessage runs
	 * there and may touch views.
	 */
	final Handler handlerIntro1 = new Handler() {
        
        @Override
        public void handleMessage(Message msg ) { 
        	// Rebuilds the arrays before the reveal indexes them.
        	set_locale();
        	
        	// Does nothing if skip, onStop or onPause already set the thread DONE, so skip and
        	// this handler never both reveal.
        	if (progressThreadIntro1.mState != ProgressThreadIntro1.STATE_DONE) {
        		
			try {	
				progressThreadIntro1.setState(ProgressThreadIntro1.STATE_DONE);
				videoView.setVisibility(View.GONE);
				videoViewBase.setVisibility(View.GONE);
				findViewById(R.id.ad).setVisibility(View.VISIBLE);
				skip.setVisibility(View.GONE);

				if (width > 320){
				c1.setVisibility(View.VISIBLE);
				c2.setVisibility(View.VISIBLE);
				c3.setVisibility(View.VISIBLE);
				c4.setVisibility(View.VISIBLE);
				c5.setVisibility(View.VISIBLE);
				c6.setVisibility(View.VISIBLE);
				}
				
				forward.setVisibility(View.VISIBLE);
				back.setVisibility(View.VISIBLE);
				speak.setVisibility(View.VISIBLE);
				letterSet.setVisibility(View.VISIBLE);  
			    /*Start Add MyView*/
			    ViewGroup viewGroup = findViewById(R.id.MainView);		    
			    viewGroup.addView(myview);
			        // level is -1 here, so index 0, the first letter's name, plays 1 s later
			        // through intro.
			        mp_intro = MediaPlayer.create(getBaseContext(), letterSpeechFile[level+1 < mImages.length ? level + 1 : 0]);
			        scheduler.schedule(intro, 1, TimeUnit.SECONDS);				    		    
				    // Loads letter 0's first stroke and starts the help animation.
				    myview.next_level();
			    	
			    
			} catch (Exception e) {
	            }
        	}
        } 
      };
	
	/**
	 * Second finished-letter stage: it switches from the letter's name to its picture and word.
	 */
	final Handler handlerIntro1_5 = new Handler() {
        
        @Override
        public void handleMessage(Message msg ) { 
        	
        	// Skipped if letterSet, onStop or onPause set the thread DONE first.
        	if (progressThreadIntro1_5.mState != ProgressThreadIntro1_5.STATE_DONE) {
        		
			try {
				progressThreadIntro1_5.setState(ProgressThreadIntro1_5.STATE_DONE);
			    // Loads the word clip into mp_intro before ProgressThreadIntro2 starts, because
			    // that thread copies the field when it runs and plays it for up to 4 s.
			    mp_intro = MediaPlayer.create(getBaseContext(), letterSpeechFileX[level]);
				progressThreadIntro2 = new ProgressThreadIntro2();
				progressThreadIntro2.start();
				// Shows the finished letter with its picture layered on top.
				myview.set_imageX(mImagesX[level],mImagesX1[level]);
				myview.invalidate();					
				// Navigation stays locked until next_level unlocks it.
				forward.setClickable(false);
	            back.setClickable(false);
			    
			} catch (Exception e) {
	            }
        	}
        } 
      };
      
	/**
	 * When playback completes it restarts videoView, hides videoViewBase and skip, and shows
	 * videoView.
	 */
	MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			videoView.start();
			videoViewBase.setVisibility(View.GONE);	
			skip.setVisibility(View.GONE);
			videoView.setVisibility(View.VISIBLE);							
		}
	};
      
	final Handler handlerIntro2= new Handler() {
        
        @Override
        public void handleMessage(Message msg ) { 
        	
			try
			{			
			 	// Unlike handlerIntro1 and handlerIntro1_5, this handler does not check mState, so
			 	// it advances whenever the thread posts.
			 	progressThreadIntro2.setState(ProgressThreadIntro2.STATE_DONE);
			 	// Looks up the one-based letter number: at level 10, PlayAnimation(11) returns 1,
			 	// the only position that shows an ad here.
			 	int animateViewI=PlayAnimation(level+1) ;		
				if (animateViewI >= 0){
					if (animateViewI ==1){
						// Shows the loaded AdMob interstitial if there is one; otherwise it
						// initializes Unity Ads, whose completion callback loads an interstitial
						// and shows it.
						if (interstitialV != null) {
							interstitialV.show(Alef.this);
							Log.i("InterLoadStat", "showAd");
						} else {
							UnityAds.initialize(getApplicationContext(), "YOUR_UNITY_GAME_ID",false, unityInterstitial);
						}
					}
				}
								
			    // Queues the next letter's name 1 s ahead, wrapping from the last row to 0.
			    mp_intro = MediaPlayer.create(getBaseContext(), letterSpeechFile[level+1 < mImages.length ? level+1 : 0]);
			    scheduler.schedule(intro, 1, TimeUnit.SECONDS);				    		    
				
			    // sublevel still holds the last stroke, so next_level moves on to the next letter
			    // at stroke 0.
			    myview.next_level();
			    
			} catch (Exception e) {
	            }
        } 
      };
      
	final Handler handlerHelp2= new Handler() {
		// i persists across help runs and stops at the last frame, so a later run starts on that
		// frame.
		int i=0;
        @Override
        public void handleMessage(Message msg) { 
        	// Shows a frame only while the thread runs and its counter is above 44 and below 62.
        	// Any other message, including the thread's final one at time 65, hides the overlay
        	// and marks the thread DONE.
        	if (progressThreadHelp2.mState == ProgressThreadHelp2.STATE_RUNNING
        			&& progressThreadHelp2.time>44 && progressThreadHelp2.time < 62) { 
        			ViewGroup viewGroup = findViewById(R.id.MainView);
        			// Brings the overlay in front of myview so the frame covers the exercise.
        			viewGroup.bringChildToFront(hv2);
					hv2.setVisibility(View.VISIBLE);		    		 
        			hv2.setImageResource(mImagesH2[i]);
        			if (i<mImagesH2.length-1) i++;
        	}
        	else {
					hv2.setVisibility(View.GONE);		    		 
        			progressThreadHelp2.setState(ProgressThreadHelp2.STATE_DONE);
        	}        
        } 
      };
	
    /**
     * Counts 180 ms ticks up to 65, about 11.7 s. Ticks 46 to 59 each post a frame message, 14 in
     * all, the first about 8.1 s after the start. With 10 frames, posts 10 to 14 all show the last
     * one. A final post afterwards makes the handler hide the overlay.
     */
    private class ProgressThreadHelp2 extends Thread {

    	Handler mHandler;
        
        static final int STATE_RUNNING = 1;
        static final int STATE_DONE = 0;

        /**
         * Written by setState from the main thread and read by the loop on this thread.
         */
        int mState;
        int time=0;

	ProgressThreadHelp2() {
	    mHandler = handlerHelp2;
	}

        @Override
        public void run() {
 	     // Set when run begins, so a setState(DONE) made before this line is overwritten.
 	     mState = STATE_RUNNING;
	     time=0;
	     while (mState == STATE_RUNNING && time < 65) {
	        	  time++;
	             try {
	              Bundle b = new Bundle();
	              
	         	// The posting window of 46 to 59 lies inside the handler's 45 to 62 window, so
	         	// each frame post passes the handler's check while the thread runs.
	         	if (time>45 && time <60){
		             Message msg = mHandler.obtainMessage();
		             msg.setData(b);
		             mHandler.sendMessage(msg);	        		                 
	         	}
	              
		          Thread.sleep(180);
	             } catch (InterruptedException e) { 
	            	 break; 
	            }
	     } 
	     // Sent after the loop whether it ran out or was stopped; the handler takes it as the
	     // signal to hide.
	     Bundle b = new Bundle();
	     
         Message msg = mHandler.obtainMessage();
         msg.setData(b);
         mHandler.sendMessage(msg);	        		                 
	     
        
            try {
	            Thread.sleep(200);    	            
	        } catch (InterruptedException e) {}
        	
        	
        }
    

	    public void setState(int state) {
	        mState = state;
	    }
    }
	  
    /**
     * Plays mp_intro alongside the video and waits up to 13 s, checking mState once a second. It
     * then posts to handlerIntro1 even when stopped, and finally stops and releases that player.
     */
    private class ProgressThreadIntro1 extends Thread {

    	Handler mHandler;
        
        static final int STATE_RUNNING = 1;
        static final int STATE_DONE = 0;

        int mState;
        
        ProgressThreadIntro1() {
            mHandler = handlerIntro1;
        }

        @Override
        public void run() {
        
        	mState = STATE_RUNNING;
        	// The handler that this thread posts to may assign a new player to the field, so the
        	// thread stops and releases only the one that it started.
        	MediaPlayer mp_intro = Alef.this.mp_intro;
        	if (mp_intro != null) { try { mp_intro.start();} catch (Exception e) { } }

        	int i = 0;            
        	// Up to 13 one-second waits; DONE or an interrupt ends the wait early.
        	while (mState == STATE_RUNNING && i<13) {
	             try {
		          Thread.sleep(1000);
	            
	             } catch (InterruptedException e) {
	            	 break;
	            }
        	i++;        	
	     }

    	     // Posts even when stopped, because the handler checks mState itself.
    	     Bundle b = new Bundle();
                
             Message msg = mHandler.obtainMessage();
             msg.setData(b);
             mHandler.sendMessage(msg);
        	try { 
	        	if (mp_intro != null) {
		        	if (mp_intro.isPlaying()) {
		        		mp_intro.stop();
		        	}
		        	mp_intro.release();
        		}	
	        } catch (Exception e) { 
	        }        	
        
            try {
	            Thread.sleep(200);    	            
	        } catch (InterruptedException e) {}
        	
        	
        }
    

	    public void setState(int state) {
	        mState = state;
	    }
    }

    /**
     * Plays mp_intro, the finished letter's name, for up to 2 s, posts to handlerIntro1_5, then
     * stops and releases its own copy of the player.
     */
    private class ProgressThreadIntro1_5 extends Thread {

    	Handler mHandler;
        
        static final int STATE_RUNNING = 1;
        static final int STATE_DONE = 0;
        int time=0;
    	
        int mState;

        ProgressThreadIntro1_5() {
        	mHandler = handlerIntro1_5;
        }

        @Override
        public void run() {
        
        	mState = STATE_RUNNING;        	
        	// Local copy, since handlerIntro1_5 puts the word clip into the field before this
        	// thread releases its player.
        	MediaPlayer mp_intro = Alef.this.mp_intro;
	        if (mp_intro != null) { try { mp_intro.start();} catch (Exception e) { } }

        	time=0;            
        	// Two one-second waits, cut short by DONE or an interrupt.
        	while (mState == STATE_RUNNING && time<2) {
        	time++;
	             try {
		          Thread.sleep(1000);
	            
	             } catch (InterruptedException e) {
	            	 break;
	            }
	     }
	     Bundle b = new Bundle();
	     
         Message msg = mHandler.obtainMessage();
         msg.setData(b);
         mHandler.sendMessage(msg);
    		        	
        	try { 
	        	if (mp_intro != null) {
		        	if (mp_intro.isPlaying()) {
		        		mp_intro.stop();
		        	}
		        	mp_intro.release();
        		}	
	        } catch (Exception e) { 
	        }        	
        	           
            try {
	            Thread.sleep(200);    	            
	        } catch (InterruptedException e) {}
        	
        }
    
	    public void setState(int state) {
	        mState = state;
	    }	

    }
    /**
     * Plays the word clip for up to 4 s, posts to handlerIntro2, then stops and releases it.
     */
    private class ProgressThreadIntro2 extends Thread {

    	Handler mHandler;
    	
        static final int STATE_RUNNING = 1;
        static final int STATE_DONE = 0;
        int time=0;
    	
        int mState;

        ProgressThreadIntro2() {
            mHandler = handlerIntro2;
        }

        @Override
        public void run() {
        
        	mState = STATE_RUNNING;
        	// Local copy, since handlerIntro2 puts the next letter's name into mp_intro while this
        	// thread still holds the word clip.
        	MediaPlayer mp_intro = Alef.this.mp_intro;
            if (mp_intro != null) { try { mp_intro.start();} catch (Exception e) { } }

        	time=0;            
        	// Four one-second waits, ended early by DONE or an interrupt.
        	while (mState == STATE_RUNNING && time<4) {
        	time++;
	             try {
		          Thread.sleep(1000);
	            
	             } catch (InterruptedException e) {
	            	 break;
	            }
	     }
	     Bundle b = new Bundle();
	     
         Message msg = mHandler.obtainMessage();
         msg.setData(b);
         mHandler.sendMessage(msg);
    		        	
        	try { 
	        	if (mp_intro != null) {
		        	if (mp_intro.isPlaying()) {
		        		mp_intro.stop();
		        	}
		        	mp_intro.release();
        		}	
	        } catch (Exception e) { 
	        }        	
        	           
            try {
	            Thread.sleep(200);    	            
	        } catch (InterruptedException e) {}
        	
        }
    
	    public void setState(int state) {
	        mState = state;
	    }	

    }
    
    /**
     * Draws the exercise bitmap with the user's stroke on top and checks each touch against that
     * bitmap's exact pixel colors. The bitmap is drawn at the view's origin, so touch coordinates
     * are bitmap pixel coordinates.
     */
    public class MyView extends View {
        /**
         * The composite that onDraw shows and the touch code samples; set_image and set_imageX
         * replace it.
         */
        private Bitmap  mBitmap;
        private Bitmap  nBitmap;
        private Bitmap  n1Bitmap;
        private Canvas  mCanvas;
        /**
         * Stroke being drawn; reset on a green start, on touch up, and whenever a stroke or letter
         * is loaded.
         */
        private Path    mPath;
        private Paint   mBitmapPaint;
        private Context context;
        private Bitmap reusedBitmap1;
        private Bitmap reusedBitmap2;

    public MyView(Context c, int resid) {
        super(c);
        this.context = c;    	

        		// Square side: the width when the longer side exceeds 1.45 times the shorter one,
        		// otherwise 55% of the longer side. 720x1280 (ratio 1.78) gives 720 and 1200x1600
        		// (ratio 1.33) gives 880. Scaling with filtering off keeps exact pixel colors for
        		// the color tests.
        		mBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(),resid).copy(Bitmap.Config.ARGB_8888, true),
						(float) Alef.this.height / (float) Alef.this.width > 1.45? Alef.this.width :(int)(Alef.this.height*.55), (float) Alef.this.height / (float) Alef.this.width > 1.45 ? Alef.this.width :(int)(Alef.this.height*.55),false);
        	
        	mCanvas = new Canvas(mBitmap);
        	mPath = new Path();
        	mBitmapPaint = new Paint(Paint.DITHER_FLAG);
      
        	// Stored in the activity's mPaint field, which set_color and colorChanged both update.
        	mPaint = new Paint();
        	mPaint.setAntiAlias(true);
        	mPaint.setDither(true);
        	mPaint.setColor(color);
        	mPaint.setStyle(Paint.Style.STROKE);
        	mPaint.setStrokeJoin(Paint.Join.ROUND);
        	mPaint.setStrokeCap(Paint.Cap.ROUND);		
        	// Stroke width from onCreate's screen tier, for example 90 for widths 481 to 850.
        	mPaint.setStrokeWidth(DRAW_WIDTH);
    }

    public void set_color(int color){
        mPaint.setColor(color);
    }

    /**
     * The result takes c's size, and s is drawn over c at the top-left with anything past c's
     * edges cut off. A 720x842 background with a 720x720 letter leaves the letter over the top 720
     * rows.
     */
    public Bitmap combineImages(Bitmap c, Bitmap s) { 
        Bitmap cs = Bitmap.createBitmap(c.getWidth(), c.getHeight(), Bitmap.Config.ARGB_8888); 
 
        Canvas comboImage = new Canvas(cs); 
 
        comboImage.drawBitmap(c, 0f, 0f, null); 
        comboImage.drawBitmap(s, 0f,0f, null); 
 
        return cs; 
    } 
    
    /**
     * Rebuilds mBitmap from the bck background and the given drawable laid on top as a square; the
     * drawable id arrives as a long and is cast back to int.
     */
    public void set_image(long resid) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = false;
        options.inSampleSize = 1;
	
     
    // Create the reusable object
    options.inBitmap = reusedBitmap1;
    options.inMutable = true;
   	    // Background scaled to width by width*1.17 in RGB_565, so width 720 gives 842 rows.
   	    nBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.bck,options).copy(Bitmap.Config.RGB_565, true), Alef.this.width, (int)(Alef.this.width*1.17),false);
        
        options.inBitmap = reusedBitmap2;
        // Letter image scaled to the same square as in the constructor.
        n1Bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(),(int)resid,options).copy(Bitmap.Config.ARGB_8888, true),
        		(float) Alef.this.height / (float) Alef.this.width > 1.45? Alef.this.width :(int)(Alef.this.height*.55), (float) Alef.this.height / (float) Alef.this.width > 1.45 ? Alef.this.width :(int)(Alef.this.height*.55),false);
      	mBitmap = combineImages(nBitmap,n1Bitmap);        		
        draw(mCanvas);    


  }

    /**
     * Three layers: the background, the letter image and then the picture, each square sized as in
     * set_image.
     */
    public void set_imageX(long resid, long resid1) {
    BitmapFactory.Options options = new BitmapFactory.Options();
	   options.inPurgeable = false;
	   options.inSampleSize = 1;				

		// Create the reusable object
		options.inBitmap = reusedBitmap1;
		options.inMutable = true;
   	    nBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.bck,options).copy(Bitmap.Config.RGB_565, true), Alef.this.width, (int)(Alef.this.width*1.17),false);
		options.inBitmap = reusedBitmap2;
		mBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(),(int)resid,options).copy(Bitmap.Config.ARGB_8888, true),
	        		(float)Alef.this.height/(float)Alef.this.width > 1.45? Alef.this.width :(int)(Alef.this.height*.55), (float)Alef.this.height/(float)Alef.this.width > 1.45 ? Alef.this.width :(int)(Alef.this.height*.55),false);      		

    	   
        // The letter goes over the background first, and the picture is drawn over both below.
        mBitmap = combineImages(nBitmap,mBitmap);   
        
    	// Create the reusable object
		options.inBitmap = reusedBitmap2;
   	    nBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(),(int)resid1,options).copy(Bitmap.Config.ARGB_8888, true),
          		(float)Alef.this.height/(float)Alef.this.width > 1.45? Alef.this.width :(int)(Alef.this.height*.55), (float)Alef.this.height/(float)Alef.this.width > 1.45 ? Alef.this.width :(int)(Alef.this.height*.55),false);

        mBitmap = combineImages(mBitmap,nBitmap);       		
    	   
        draw(mCanvas);    
  }
  

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap( mBitmap, 0f, 0f, mBitmapPaint);
        canvas.drawPath(mPath, mPaint);
    }

    /*True if a pixel of color c lies within TOUCH_TOLERANCE of (x,y), sampled every 5 pixels*/
    boolean color_matched(int x, int y, int c){
    	// With TOUCH_TOLERANCE 25 it samples a 10 by 10 grid from x-25 to x+20 in steps of 5. The
    	// comparison is exact, so a shade of green that is not exactly Color.GREEN does not match.
    	for (int i = (int)(x - TOUCH_TOLERANCE); i < x + TOUCH_TOLERANCE; i+=5){
        	for (int j = (int)(y - TOUCH_TOLERANCE); j < y + TOUCH_TOLERANCE; j+=5){
    			// Samples outside the bitmap are skipped rather than passed to getPixel.
    			if (i >= mBitmap.getWidth() || i < 0 || j >= mBitmap.getHeight() || j < 0) continue;
        		if (c == mBitmap.getPixel(i, j))
        		{
        			return true;
        		}
        	}        	
        }
    	return false;
   }
    
    private float mX, mY;

    private void touch_start(float x, float y) {
    	// check if in the bitmap area
    	if (x>mBitmap.getWidth() || y>mBitmap.getHeight()|| x<0 || y<0) return;
        // With no green nearby, the path and mX, mY are left as they were; touch_up set mX and mY
        // to 0, which makes touch_move ignore the whole drag.
        if (color_matched((int)x,(int)y,Color.GREEN)==true ){  //start point is OK only if it is green 	
        	mPath.reset();
        	mPath.moveTo(x, y);
        	mX = x;
        	mY = y;
        }
    }

    /**
     * Rejects a move if any probe point between the last accepted point and the new one lands on a
     * pixel that is not black, green or red. There are m = max(dX,dY)/maxWallWidth - 1 probes,
     * each advanced by dX/m and dY/m toward the new point. For example, maxWallWidth 20, dX 100
     * and dY 30 give m = 4 with steps of 25 and 7. Moves shorter than 2*maxWallWidth give m <= 0
     * and pass without sampling. A probe outside the bitmap throws, which is caught and counts as
     * not clean.
     */
    boolean isCleanPath(int x1,int y1,int x2,int y2){
    	try{
      int dX = Math.abs(x2-x1);
    	int dY = Math.abs(y2-y1);

    	int m = (int)((float)(dX > dY ? dX : dY)/maxWallWidth)-1;
    	if (m <= 0) return true;
    	// Integer division truncates the step, so the last probe can fall short of the end point:
    	// maxWallWidth 20 and dX 110 give m 4, steps of 27 and a last probe 108 along.
    	int dx = (x2-x1)/m;
    	int dy = (y2-y1)/m;

    	for (int i=0; i<m; i++){
    		x1+=dx;
    		y1+=dy;
    		// getPixel throws for coordinates outside the bitmap, and the catch below returns
    		// false.
    		int color = mBitmap.getPixel(x1,y1);
    		if (color != Color.BLACK && color != Color.GREEN && color != Color.RED){
    			return(false);
    			}

    	}
    	} catch (Exception e) {return false;}
    	return true;
    }

    private void touch_move(float x, float y) {
    	int color;
    	// A drag before any letter is loaded switches level from -1 to 0.
    	if (level == -1) 		{ level=0;    
    	}
    	// mX and mY both 0 mean no stroke was started on green, so the move is ignored.
    	if (x >= mBitmap.getWidth() || y >= mBitmap.getHeight()|| x<0 || y<0|| (mX == 0 && mY == 0)) return;
    	
    	color = mBitmap.getPixel((int)x,(int)y);
        // Only exact black, red or green is accepted; any other pixel, such as the background,
        // rejects this move without ending the stroke, and the next move is checked from the last
        // accepted point.
        if (color == Color.BLACK || color == Color.RED || color == Color.GREEN) { 
        	if (isCleanPath((int)mX,(int)mY,(int)x,(int)y)==true ){          		
        		// After a red point the path is reset but mX and mY keep that point, so a drag
        		// that goes on starts a new path here without a fresh green start.
        		if (mPath.isEmpty()) {        		
        			mPath.moveTo(x, y);
        		}
        		mPath.lineTo(x, y);
            	mX = x;
            	mY = y;    
            	// Reaching red ends the stroke. On the last stroke of the letter the finished
            	// picture is shown, forward and back are locked, and ProgressThreadIntro1_5 starts
            	// the reward sequence. On any other stroke, next_level loads the next one.
            	if (color == Color.RED){
                    try {
                        // Plays the stroke-finished effect through sounds1 on the scheduler.
                        mp_sounds1 = MediaPlayer.create(getBaseContext(), R.raw.partfinished);
                        scheduler.schedule(sounds1, 0, TimeUnit.SECONDS);
                    }
                    catch (Exception e ) {}
                	
                	// sublevel length-2 is the last stroke: in a row of four, reaching red at
                	// sublevel 2 finishes the letter.
                	if (sublevel==mImages[level].length-2){
	            		forward.setClickable(false);
		                back.setClickable(false);
		                // Points at the next letter, wrapping from the last row to 0.
		                level_to_solve=level+1;
		 			    if (level_to_solve== mImages.length) { level_to_solve=0; }			    	        	
		    	        // The letter's name, which ProgressThreadIntro1_5 copies and plays.
		    	        mp_intro = MediaPlayer.create(getBaseContext(), letterSpeechFile[level]);
		                mPath.reset();
		   			    // Shows the finished letter, the row's last entry.
		   			    myview.set_image(mImages[level][mImages[level].length-1]);
		   			    myview.invalidate();			    	  				
                        progressThreadIntro1_5 = new ProgressThreadIntro1_5();
                        progressThreadIntro1_5.start();
					}
                	else {
                		next_level();
					}
            	}
            	else{
            		// Every 11th accepted non-red move plays the going clip.
            		moves ++;
            		if (moves > 10) {
            			moves = 0;
  						try {	        
  				        mp_sounds = MediaPlayer.create(getBaseContext(), R.raw.going);
  				        scheduler.schedule(sounds, 0, TimeUnit.SECONDS);
  						}
  				        catch (Exception e) {}	        	
            		} 
            	}
        	} 
        }     
    }
    
    /**
     * Loads the next stroke or letter and resets the stroke state for it.
     */
    public void next_level() {
    	mPath.reset();
        // Makes the banner visible again after onMenuOpened hid it.
        ad.setVisibility(View.VISIBLE);
    	if (level == -1) 		{ level=0;    
    	}
		// Advances the stroke, or after the last stroke moves to the next letter at stroke 0. From
		// the last row it wraps to 0 and starts a Unity Ads initialization, which shows an
		// interstitial once it completes and an ad loads.
		if (sublevel < mImages[level].length-2) sublevel++;
		else {
			sublevel = 0;
    		if (level < mImages.length-1) {
    			level++;
    		}
    		else { 
    			level = 0;
				UnityAds.initialize(getApplicationContext(), "YOUR_UNITY_GAME_ID",false, unityInterstitial);
			}
		    // level_to_solve is updated only on a change of letter, which keeps speak and onResume
		    // in step with level.
		    level_to_solve=level;	
		}
		try 
		{
			myview.set_image(mImages[level][sublevel]);
		}
		catch(Exception e)
		{
			// On any failure it rebuilds the arrays and falls back to letter 0, stroke 0.
			set_locale();
			level_to_solve=0;
			level= level_to_solve;
			sublevel=0;
			myview.mPath.reset();
			myview.set_image(mImages[level][0]);
			myview.invalidate();
		}
		myview.invalidate();
		// Unlocks navigation, ending the lock set when a letter is finished.
		forward.setClickable(true);
        back.setClickable(true);
        // Each stroke of letter 0, including the first after the intro, starts a new help
        // animation.
        if (level == 0) {
        	progressThreadHelp2  = new ProgressThreadHelp2();
            progressThreadHelp2.start();
        }        
    }
    
    private void touch_up() {
    	// Zeroing mX and mY marks that no stroke is active, so moves are ignored until the next
    	// green start.
    	mX=0;
    	mY = 0;
        mPath.reset();  
    }
    

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // Any touch cancels the help animation.
        if (progressThreadHelp2 != null){													 
 			 hv2.setVisibility(View.GONE);
     		 progressThreadHelp2.setState(ProgressThreadHelp2.STATE_DONE);
 	    }

        
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touch_start(x, y);
                invalidate();                
                break;
            case MotionEvent.ACTION_MOVE:                
                touch_move(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                touch_up();
                invalidate();
                break;
    }
    // Returning true for every event, down included, keeps the gesture's MOVE and UP events coming
    // to this view.
    return true;
}
    }
    /**
     * Chains Unity Ads calls: finishing initialization starts a load, a loaded ad is shown at
     * once, and showListener only logs the outcome.
     */
    public class ShowInterstitialAd implements IUnityAdsInitializationListener {

		private String unityGameID = "YOUR_UNITY_GAME_ID_ALT";
		private Boolean testMode = false;
		/**
		 * Placement that is loaded and shown.
		 */
		private String adUnitId = "Android_Interstitial";

		@Override
		public void onInitializationComplete() {
			// Called after each successful UnityAds.initialize that uses this listener.
			DisplayInterstitialAd();
		}

		@Override
		public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
			Log.e("UnityAdsExample", "Unity Ads initialization failed with error: [" + error + "] " + message);
		}

        private IUnityAdsLoadListener loadListener = new IUnityAdsLoadListener() {
			@Override
			public void onUnityAdsAdLoaded(String placementId) {
				// Shows the placement as soon as it has loaded.
				UnityAds.show(Alef.this, adUnitId, new UnityAdsShowOptions(), showListener);
			}

			@Override
			public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
				Log.e("UnityAdsExample", "Unity Ads failed to load ad for " + placementId + " with error: [" + error + "] " + message);
			}
		};

		private IUnityAdsShowListener showListener = new IUnityAdsShowListener() {
			@Override
			public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
				Log.e("UnityAdsExample", "Unity Ads failed to show ad for " + placementId + " with error: [" + error + "] " + message);
			}

			@Override
			public void onUnityAdsShowStart(String placementId) {
				Log.v("UnityAdsExample", "onUnityAdsShowStart: " + placementId);
			}

			@Override
			public void onUnityAdsShowClick(String placementId) {
				Log.v("UnityAdsExample", "onUnityAdsShowClick: " + placementId);
			}

			@Override
			public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
				Log.v("UnityAdsExample", "onUnityAdsShowComplete: " + placementId);
			}
		};

		public void DisplayInterstitialAd() {
			// Asynchronous; the result arrives in loadListener.
			UnityAds.load(adUnitId, loadListener);
		}
	}	

    /**
     * While enabled between onResume and onPause, it rebuilds the asset arrays on every
     * orientation reading.
     */
    private class OrientationListener extends OrientationEventListener { 
        public OrientationListener(Context context) { 
               super(context);
       }
        
        public OrientationListener() { 
            // Uses the activity's base context for the sensor listener.
            super(Alef.this.getBaseContext());
        }

        public void onOrientationChanged(int orientation) { 
               set_locale();
        }
    }   


}
