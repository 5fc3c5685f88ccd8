// Stand-in for the old AdMob SDK's banner: a plain placeholder that shows the word "Ad" once
// loaded. It fetches nothing and sends nothing anywhere.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView implements Ad
{
	/**
	 * The ad unit id is ignored here, while the SDK requests ads for it.
	 */
	public AdView(Activity activity, AdSize size, String adUnitId)
	{
		super(activity);
		setMinHeight((int) (size.height * getResources().getDisplayMetrics().density));
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.rgb(0xFF, 0xE0, 0x82));
		setTextColor(Color.BLACK);
	}

	public void loadAd(AdRequest request)
	{
		setText("Ad");
	}
}
