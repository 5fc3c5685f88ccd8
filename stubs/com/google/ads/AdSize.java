// Stand-in for the old AdMob SDK's AdSize: the banner's height in dp.
package com.google.ads;

public class AdSize
{
	/**
	 * The SDK's BANNER is also 320 dp wide, and this stub keeps only the height.
	 */
	public static final AdSize BANNER = new AdSize(50);

	final int height;

	private AdSize(int height)
	{
		this.height = height;
	}
}
