/*
 * Keeps one shared banner AdView in static fields and moves it between LinearLayout containers,
 * because a view may have only one parent. initAdManager must run before addtoParent, which reads
 * adviewLayout. setAdview records a home container that addtoParent falls back on when it knows no
 * earlier parent.
 */
package com.wellemex.antimosquito;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class AdManager
{
	private static AdManager _instance;
	public static AdView adviewLayout;
	public static LinearLayout parentview;
	public static LinearLayout mainmenuad;

	public static synchronized AdManager getInstance()
	{
		if (_instance == null)
		{
			_instance = new AdManager();
		}
		return _instance;
	}

	private AdManager()
	{

	}

	public static void initAdManager(Activity act, AdSize size, String key)
	{
		adviewLayout = new AdView(act, size, key);
		adviewLayout.loadAd(new AdRequest());

	}

	public static void addtoParent(LinearLayout parent)
	{	
		if(parentview == null) parentview = mainmenuad;
		if(parentview == null) return;
		if(parent == null) return;
				
		parentview.removeAllViews();
		// Uses the banner's actual current parent, not the recorded one, and empties it so that
		// addView below does not meet a view that already has a parent.
		parentview = (LinearLayout) adviewLayout.getParent();
		
		if (parentview != null)
			parentview.removeAllViews();
		parent.addView(adviewLayout);
		parentview = parent;

	}
	
	public static void setAdview(LinearLayout adview)
	{
		parentview = adview;
		mainmenuad = adview;
	}
}
