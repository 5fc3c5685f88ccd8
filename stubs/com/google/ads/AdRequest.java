// Stand-in for the old AdMob SDK's AdRequest: a request carries nothing and is sent nowhere.
package com.google.ads;

public class AdRequest
{
	// The stand-in never fails to load, so it names no error.
	public enum ErrorCode
	{
	}
}
