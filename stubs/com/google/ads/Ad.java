// Stand-in for the old AdMob SDK's Ad type, which can't be had in the form this app calls: the
// banner and the interstitial are Ads, and the AdListener callbacks pass the one that fired.
package com.google.ads;

public interface Ad
{
}
