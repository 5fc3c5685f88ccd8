// Stand-in for the Flurry analytics agent, which can't be had in the form this app calls: it logs
// the session's start, with its key, and its end through android.util.Log, and sends nothing.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent
{
	private static final String TAG = "FlurryAgent";
	private static long continueSessionMillis;

	public static void setContinueSessionMillis(long millis)
	{
		continueSessionMillis = millis;
	}

	public static void onStartSession(Context context, String apiKey)
	{
		Log.i(TAG, "session started for key " + apiKey + " (continues within " + continueSessionMillis
				+ " ms)");
	}

	public static void onEndSession(Context context)
	{
		Log.i(TAG, "session ended");
	}
}
