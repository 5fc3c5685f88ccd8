// Stand-in for the old AdMob SDK's interstitial: a placeholder that becomes ready on the main thread
// a second after loadAd, as a real one arrives later, and shows as a dialog with the word "Ad" and a
// button that closes it. It fetches nothing and sends nothing anywhere.
package com.google.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad
{
	private static final long ARRIVAL_MILLIS = 1000;

	private final Activity activity;
	private AdListener listener;
	private boolean ready;

	public InterstitialAd(Activity activity, String adUnitId)
	{
		this.activity = activity;
	}

	public void setAdListener(AdListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Every call only schedules a success, and onFailedToReceiveAd is never called, unlike the
	 * SDK, where a load can fail.
	 */
	public void loadAd(AdRequest request)
	{
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run()
			{
				ready = true;
				listener.onReceiveAd(InterstitialAd.this);
			}
		}, ARRIVAL_MILLIS);
	}

	public boolean isReady()
	{
		return ready;
	}

	public void show()
	{
		if (!ready) return;
		ready = false;
		new AlertDialog.Builder(activity)
			.setMessage("Ad")
			.setPositiveButton("Close", null)
			.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog)
				{
					listener.onDismissScreen(InterstitialAd.this);
				}
			}).show();
		listener.onPresentScreen(this);
	}
}
