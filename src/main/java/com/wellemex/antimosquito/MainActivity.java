/*
 * Runs a screen of six toggle buttons, each starting or pausing its own looping sound, while a dim
 * wake lock keeps the display on. onCreate builds the banner, the interstitial, the players and
 * the buttons, and onDestroy releases the players and the lock. A launch count kept in shared
 * preferences drives a one-time help dialog and a rating prompt. The back key opens a quit dialog
 * that leads to an interstitial, and dismissing that interstitial finishes the activity.
 */
package com.wellemex.antimosquito;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.flurry.android.FlurryAgent;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.InterstitialAd;

public class MainActivity extends Activity implements AdListener {
	public final int MENU_MORE = 2;
	private static final String bannerKey = "YOUR_ADMOB_BANNER_ID";
	private LinearLayout adview;
	/**
	 * Playing state for each button, indexed 0 to 5 like mPlayer and powerbutton; onClick reads it
	 * to choose between start and pause, then flips it.
	 */
	private boolean[] startSound = new boolean[6];
	private MediaPlayer[] mPlayer = new MediaPlayer[6];
	private Button[] powerbutton = new Button[6];
	private Handler handler;
	private powerThread powerthread;
	private Intent intent;
	private static final int DLG_APP_DESCRIPTION = 1;
	public SharedPreferences prefs;
	public SharedPreferences.Editor editor;
	private static final String flurrykey = "YOUR_FLURRY_API_KEY";
	private PowerManager.WakeLock wl;
	private PowerManager pm;
	private static final String interstitialKey = "YOUR_ADMOB_INTERSTITIAL_ID";
	private InterstitialAd interstitialAd;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,    
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.mainactivity);
		FlurryAgent.setContinueSessionMillis(0);
		FlurryAgent.onStartSession(MainActivity.this, flurrykey);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);		
		// Banner ad
		AdManager.getInstance();
		// Creates the banner view and starts its load; this must happen before
		// AdManager.adviewLayout is added to the layout below.
		AdManager.initAdManager(this, AdSize.BANNER, bannerKey);
		adview = (LinearLayout) findViewById(R.id.ad);						

		LayoutParams adLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		adview.addView(AdManager.adviewLayout, adLayoutParams);
		// Records this container as the banner's home so that addtoParent in onResume has a parent
		// to clear.
		AdManager.setAdview(adview);
		
		/*Init interstitial */
		initInterstitialAds();
		/*Load sounds*/
		mPlayer[0] = MediaPlayer.create(this, R.raw.sound01);
		mPlayer[1] = MediaPlayer.create(this, R.raw.sound02);
		mPlayer[2] = MediaPlayer.create(this, R.raw.sound03);
		mPlayer[3] = MediaPlayer.create(this, R.raw.sound04);
		mPlayer[4] = MediaPlayer.create(this, R.raw.sound05);
		mPlayer[5] = MediaPlayer.create(this, R.raw.sound06);
		
		// Looping keeps each sound going until its button pauses it; if a create call above
		// returned null, setLooping would throw here.
		for (int i = 0; i < 6; i++)
			mPlayer[i].setLooping(true);				

		//Keep the screen on while the app is in use
		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// SCREEN_DIM_WAKE_LOCK keeps the screen on at low brightness; the lock is held from here
		// until onDestroy releases it.
		this.wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "WAKEUP-TAG");
		this.wl.acquire();
		
		
		/*Define power button*/
		powerbutton[0] = (Button) findViewById(R.id.powerbutton1);
		powerbutton[1] = (Button) findViewById(R.id.powerbutton2);
		powerbutton[2] = (Button) findViewById(R.id.powerbutton3);
		powerbutton[3] = (Button) findViewById(R.id.powerbutton4);
		powerbutton[4] = (Button) findViewById(R.id.powerbutton5);
		powerbutton[5] = (Button) findViewById(R.id.powerbutton6);
		
		for (int i = 0; i < 6; i++) {
			powerbutton[i].setOnClickListener(powerbuttonListener);
			// The tag stores the index as a string so that the one shared listener can tell the
			// buttons apart; for example, tag "3" selects mPlayer[3] and startSound[3].
			powerbutton[i].setTag(String.valueOf(i));
			startSound[i] = false;
		}			

		handler = new Handler();
		powerthread = new powerThread();
		// run executes once here and then schedules itself on handler every 250 ms, so handler
		// must be created first.
		powerthread.run();		
	}

	View.OnClickListener powerbuttonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) 
		{
			// Parses the tag set in onCreate; exactly one branch below matches the index and swaps
			// that button's on or off drawable as it starts or pauses the player.
			int index = Integer.valueOf(v.getTag().toString());
			if (startSound[index] == false) {				
				if (index == 0) {
					powerbutton[index].setBackgroundResource(R.drawable.onekhz_on);					
					mPlayer[index].start();

					startSound[index] = true;
				}
				if (index == 1) {
					powerbutton[index].setBackgroundResource(R.drawable.twokhz_on);				

					mPlayer[index].start();

					startSound[index] = true;
				}
				if (index == 2) {
					powerbutton[index].setBackgroundResource(R.drawable.threekhz_on);
					mPlayer[index].start();

					startSound[index] = true;
				}

				if (index == 3) {
					powerbutton[index].setBackgroundResource(R.drawable.fourkhz_on);
					mPlayer[3].start();

					startSound[index] = true;
				}

				if (index == 4) {
					powerbutton[index].setBackgroundResource(R.drawable.fivekhz_on);
					mPlayer[index].start();

					startSound[index] = true;
				}
				if (index == 5) {
					powerbutton[index].setBackgroundResource(R.drawable.sixkhz_on);
					mPlayer[index].start();

					startSound[index] = true;
				}
			} 
			else {
				if (index == 0) {
					powerbutton[index].setBackgroundResource(R.drawable.onekhz_off);
					// pause keeps the playback position, so the next press resumes the sound
					// instead of restarting it.
					mPlayer[index].pause();

					startSound[index] = false;
				}
				if (index == 1) {
					powerbutton[index].setBackgroundResource(R.drawable.twokhz_off);
					mPlayer[index].pause();

					startSound[index] = false;
				}
				if (index == 2) {
					powerbutton[index].setBackgroundResource(R.drawable.threekhz_off);
					mPlayer[index].pause();

					startSound[index] = false;
				}

				if (index == 3) {
					powerbutton[index].setBackgroundResource(R.drawable.fourkhz_off);
					mPlayer[index].pause();

					startSound[index] = false;
				}

				if (index == 4) {
					powerbutton[index].setBackgroundResource(R.drawable.fivekhz_off);
					mPlayer[index].pause();

					startSound[index] = false;
				}
				if (index == 5) {
					powerbutton[index].setBackgroundResource(R.drawable.sixkhz_off);
					mPlayer[index].pause();

					startSound[index] = false;
				}
			}
		} 
	};	

	// Re-posts itself every 250 ms until onDestroy removes it
	public class powerThread implements Runnable {
		public void run() {
			for (int i = 0; i < 6; i++) {
				if (startSound[i] == true)
					break;			
			}
			handler.postDelayed(this, 250);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Removing the pending callback ends the 250 ms cycle before the activity goes away; the
		// release calls come after it, so no player is used once freed.
		handler.removeCallbacks(powerthread);
		this.wl.release();
		for (int i = 0; i < 6; i++)
			mPlayer[i].release();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		// Moves the shared banner back into this screen's container on each resume, clearing
		// whichever layout held it before.
		AdManager.addtoParent(adview);
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {		
		// The item id MENU_MORE links this entry to the matching case in onOptionsItemSelected.
		menu.add(Menu.NONE, MENU_MORE, Menu.NONE, "More Apps");		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean rs = false;
		// Returns true only for the item it handles and false for any other id.
		switch (item.getItemId()) {
		case MENU_MORE:
			intent = new Intent(Intent.ACTION_VIEW);			
			intent.setData(Uri.parse("http://apps.opera.com/en_nl/catalog.php?vendor_id=52645"));
			startActivity(intent);
			rs = true;
			break;		
		default:
			break;
		}
		return rs;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);		
	}

	@Override
	protected void onStart() {
		super.onStart();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);	
		// count_rate counts earlier onStop calls; the rating dialog shows only when the stored
		// value is exactly 3, so it appears once, on the start after the third stop, and not again
		// after onStop raises the count to 4.
		count_rate = prefs.getInt(COUNT_RATE, 0);
		if(count_rate ==3 )
		{
			creatRateDialog();
		}
		boolean isShowHelp = prefs.getBoolean("SHOW_HELP", false);
		// The help dialog shows while SHOW_HELP is missing or false; writing true at once means it
		// appears only on the first start until the preferences are cleared.
		if (isShowHelp == false) {
			showDialog(DLG_APP_DESCRIPTION);
			editor = prefs.edit();
			editor.putBoolean("SHOW_HELP", true);
			editor.commit();
		}
		
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		// Reached through showDialog(DLG_APP_DESCRIPTION) in onStart; the null listener on "Ok"
		// only dismisses the dialog.
		case DLG_APP_DESCRIPTION:
			dialog=new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_info).setTitle(R.string.str_intro_title)
			.setMessage(R.string.msg_intro_content)
			.setPositiveButton("Ok",null).create();
			break;

		default:
			dialog=super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);

		// prefs is assigned in onStart, which always runs before onStop. For example, a stored 2
		// becomes 3 here, so the next onStart shows the rating dialog.
		editor = prefs.edit();
		// Save new launch count				
		count_rate = count_rate+1;	
		editor.putInt(COUNT_RATE, count_rate);
		editor.commit();
	}

	public final String COUNT_RATE = "count";
	public int count_rate = 0;
	private int countAds = 0;

	public void creatRateDialog() {	
		// setCancelable(false) forces a choice between Rate and Later; Later dismisses without
		// touching the stored count.
		new AlertDialog.Builder(this)
			.setCancelable(false)
			.setIcon(R.drawable.icon).setTitle("Rate and +1 for our app")
			.setMessage("Do you like using our app? Please support our work and rate our app 5 Stars.")
			.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("http://apps.opera.com/anti_mosquito_new_method.html?"));
					startActivity(intent);
				}
			}).setNegativeButton("Later", null).show();

	}
	public void createQuitDialog(){

		new AlertDialog.Builder(this)
		.setCancelable(false)
		.setIcon(R.drawable.icon).setTitle("Quit Game")
		.setMessage("Are you sure you want to quit?")
		.setPositiveButton("More apps", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent intent = new Intent(Intent.ACTION_VIEW);			
				intent.setData(Uri.parse("http://apps.opera.com/en_nl/catalog.php?vendor_id=52645"));
				startActivity(intent);
			}
		}).setNegativeButton("No", null)
		.setNeutralButton("Yes", new DialogInterface.OnClickListener(){			
			public void onClick(DialogInterface dialog, int which) 
			{					
				showInterstitialAd();
			}			
		}).show();		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{		
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
		  createQuitDialog();  
		}
		return false;
	}
	private void quit()
	{
		finish();
	}

	private void requestAds()
	{
		interstitialAd.loadAd(new AdRequest());
	}

	private void initInterstitialAds()
	{
		interstitialAd = new InterstitialAd(this, interstitialKey);
		interstitialAd.setAdListener(this);	

		requestAds();	
	}

	private void showInterstitialAd()
	{
		// isReady is true only after a load started by requestAds has completed; otherwise the
		// activity closes without an ad.
		if (interstitialAd.isReady()) {
			interstitialAd.show();
		} else {
			// Not ready: log it and close the activity.		
			Log.e("interstitialAd","Interstitial ad was not ready to be shown.");
			quit();
		}
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {

	}

	@Override
	public void onReceiveAd(Ad ad) {

	}

	@Override
	public void onDismissScreen(Ad ad) {
		// Starts loading the next interstitial, then finishes the activity, which completes the
		// quit begun by the dialog's Yes button.
		requestAds();
		quit();
	}

	@Override
	public void onPresentScreen(Ad ad) {
		// Requests a new interstitial as soon as this one is on screen, so one may be ready by the
		// next time the quit dialog is confirmed.
		requestAds();
	}

	@Override
	public void onLeaveApplication(Ad ad) {

	}

}
