/*
 * Checks MainActivity under Robolectric: its start state, tone buttons, help and rate dialogs,
 * menu, back-key quit dialog, interstitial and banner handling, and cleanup on stop and destroy.
 * Each test builds activities with setup(), which runs create through resume, then drives them
 * through buttons, keys or lifecycle calls. Time is simulated by idling the main looper, which is
 * how the stub interstitial's delayed arrival is made to happen. Private fields are read by
 * reflection through field(). Default SharedPreferences and the latest shown AlertDialog are
 * shared by every activity built within one test, so their order matters.
 */
package com.wellemex.antimosquito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.time.Duration;

import com.google.ads.AdView;
import com.google.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	/**
	 * The address both the More menu item and the quit dialog's positive button are expected to
	 * open.
	 */
	private static final String CATALOGUE = "http://apps.opera.com/en_nl/catalog.php?vendor_id=52645";
	/**
	 * BUTTONS, OFF and ON line up by index, and mPlayer uses the same order, so entry i of each
	 * belongs to the same tone.
	 */
	private static final int[] BUTTONS = {R.id.powerbutton1, R.id.powerbutton2, R.id.powerbutton3,
			R.id.powerbutton4, R.id.powerbutton5, R.id.powerbutton6};
	private static final int[] OFF = {R.drawable.onekhz_off, R.drawable.twokhz_off, R.drawable.threekhz_off,
			R.drawable.fourkhz_off, R.drawable.fivekhz_off, R.drawable.sixkhz_off};
	private static final int[] ON = {R.drawable.onekhz_on, R.drawable.twokhz_on, R.drawable.threekhz_on,
			R.drawable.fourkhz_on, R.drawable.fivekhz_on, R.drawable.sixkhz_on};

	@Before
	public void mediaInfo()
	{
		// Gives every data source an empty MediaInfo, so the shadow accepts whatever sources
		// MainActivity's players are set up with during setup().
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
	}

	@Test
	public void startShowsButtonsBannerAndHoldsWakeLock() throws Exception
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (int i = 0; i < 6; i++)
			assertEquals(OFF[i], background(activity, BUTTONS[i]));
		LinearLayout ad = activity.findViewById(R.id.ad);
		assertEquals(1, ad.getChildCount());
		assertTrue(ad.getChildAt(0) instanceof AdView);
		// The wake lock must already be held once setup() has run through resume.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());
		// Players are set to loop but stay silent until their button is tapped.
		for (MediaPlayer player : players(activity))
		{
			assertTrue(player.isLooping());
			assertFalse(player.isPlaying());
		}
	}

	@Test
	public void tapTogglesEachTone() throws Exception
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		MediaPlayer[] players = players(activity);
		for (int i = 0; i < 6; i++)
		{
			// Each tap flips both the player and the button's drawable, and a second tap restores
			// both.
			activity.findViewById(BUTTONS[i]).performClick();
			assertTrue(players[i].isPlaying());
			assertEquals(ON[i], background(activity, BUTTONS[i]));
			activity.findViewById(BUTTONS[i]).performClick();
			assertFalse(players[i].isPlaying());
			assertEquals(OFF[i], background(activity, BUTTONS[i]));
		}
		// Taps are independent: after turning tones 1 and 4 on and tone 1 off again, tone 4 still
		// plays, so several tones can sound at once.
		activity.findViewById(R.id.powerbutton1).performClick();
		activity.findViewById(R.id.powerbutton4).performClick();
		activity.findViewById(R.id.powerbutton1).performClick();
		assertFalse(players[0].isPlaying());
		assertTrue(players[3].isPlaying());
	}

	@Test
	public void helpDialogShowsOnFirstStartOnly()
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(help.isShowing());
		assertEquals(activity.getString(R.string.str_intro_title), shadowOf(help).getTitle().toString());
		assertEquals(activity.getString(R.string.msg_intro_content), shadowOf(help).getMessage().toString());
		assertEquals("Ok", help.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

		// This second activity shares the first one's preferences, so the help dialog is not shown
		// again and the latest dialog is still the first one.
		Robolectric.buildActivity(MainActivity.class).setup();
		assertSame(help, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void rateDialogShowsOnTheStartAfterTheThirdStop()
	{
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Each round stops once and restarts. The stop count kept in "count" reaches 3 on round 3,
		// and the restart after that stop shows the rate dialog; rounds 1, 2 and 4 show none.
		for (int stops = 1; stops <= 4; stops++)
		{
			// Clears the latest dialog so that a null result means this round showed nothing.
			ShadowAlertDialog.reset();
			controller.pause().stop().restart().resume();
			AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
			if (stops != 3)
			{
				assertNull(rate);
				continue;
			}
			assertEquals("Rate and +1 for our app", shadowOf(rate).getTitle().toString());
			// The negative button only dismisses and starts no activity.
			click(rate, AlertDialog.BUTTON_NEGATIVE);
			assertFalse(rate.isShowing());
			assertNull(shadowOf(controller.get()).getNextStartedActivity());
		}

		// Setting the count to 3 directly makes a fresh activity show the rate dialog during
		// setup(), and that dialog is then the latest one shown.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("count", 3).commit();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		Intent rate = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("http://apps.opera.com/anti_mosquito_new_method.html?", rate.getDataString());
	}

	@Test
	public void moreAppsMenuOpensTheCatalogue()
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(shadowOf(activity).clickMenuItem(activity.MENU_MORE));
		Intent more = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertEquals(CATALOGUE, more.getDataString());
		// An unknown item id is not handled, so the call returns false.
		assertFalse(activity.onOptionsItemSelected(new RoboMenuItem(99)));
	}

	@Test
	public void backKeyAsksBeforeQuitting()
	{
		// Before a second of looper time has passed, no interstitial is ready, so the neutral
		// button finishes at once.
		MainActivity early = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(back(early), AlertDialog.BUTTON_NEUTRAL);
		assertTrue(early.isFinishing());

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// From here on an interstitial is ready. Negative stays, positive opens the catalogue and
		// stays, and neutral shows the ad dialog instead of finishing; closing that dialog is what
		// finishes.
		interstitialArrives();
		click(back(activity), AlertDialog.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());

		click(back(activity), AlertDialog.BUTTON_POSITIVE);
		assertEquals(CATALOGUE, shadowOf(activity).getNextStartedActivity().getDataString());
		assertFalse(activity.isFinishing());

		AlertDialog quit = back(activity);
		click(quit, AlertDialog.BUTTON_NEUTRAL);
		AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(quit, ad);
		assertTrue(ad.isShowing());
		assertFalse(activity.isFinishing());
		click(ad, AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void shownInterstitialIsFollowedByTheNext() throws Exception
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		InterstitialAd interstitial = field(activity, "interstitialAd");
		interstitialArrives();
		assertTrue(interstitial.isReady());
		// Showing uses up the ready ad. A further second makes another one ready while the shown
		// dialog is still open, so MainActivity has asked for a new one.
		click(back(activity), AlertDialog.BUTTON_NEUTRAL);
		assertFalse(interstitial.isReady());
		interstitialArrives();
		assertTrue(interstitial.isReady());
	}

	@Test
	public void bannerReturnsToItsContainer()
	{
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		LinearLayout ad = controller.get().findViewById(R.id.ad);
		// The banner is a single static view that AdManager moves between parents.
		View banner = AdManager.adviewLayout;
		// Pause and resume reattach the same banner and never add a second copy.
		controller.pause().resume();
		assertEquals(1, ad.getChildCount());
		assertSame(banner, ad.getChildAt(0));

		LinearLayout other = new LinearLayout(controller.get());
		// addtoParent takes the banner out of its current parent before adding it to the given
		// one.
		AdManager.addtoParent(other);
		assertEquals(0, ad.getChildCount());
		assertSame(banner, other.getChildAt(0));
		other.removeView(banner);
		LinearLayout elsewhere = new LinearLayout(controller.get());
		elsewhere.addView(banner);
		// A null parent leaves the banner where it is.
		AdManager.addtoParent(null);
		assertSame(elsewhere, banner.getParent());

		// Resume pulls the banner back into R.id.ad from whatever parent holds it.
		controller.pause().resume();
		assertEquals(0, elsewhere.getChildCount());
		assertEquals(1, ad.getChildCount());
		assertSame(banner, ad.getChildAt(0));
	}

	@Test
	public void stopCountsAndDestroyReleases() throws Exception
	{
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MediaPlayer[] players = players(controller.get());
		controller.pause().stop();
		// One stop raises the count from 0 to 1.
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(controller.get()).getInt("count", 0));
		controller.destroy();
		// The arrival posted during setup still runs after destroy, and an empty queue afterwards
		// shows that nothing is scheduled again once the activity is gone.
		interstitialArrives();
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		// END is the player state after release().
		for (MediaPlayer player : players)
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	private static AlertDialog back(MainActivity activity)
	{
		// Sends both key-down and key-up so the dialog appears whichever of the two events
		// MainActivity handles.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Quit Game", shadowOf(quit).getTitle().toString());
		assertTrue(quit.isShowing());
		return quit;
	}

	private static void interstitialArrives()
	{
		// One second of simulated time covers the stub interstitial's 1000 ms arrival delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static void click(AlertDialog dialog, int which)
	{
		dialog.getButton(which).performClick();
		// Runs the work that the button's click posts to the main looper, such as dismiss
		// callbacks, before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int background(MainActivity activity, int button)
	{
		// Gives the resource id the background drawable was loaded from, to compare with OFF and
		// ON.
		return shadowOf(activity.findViewById(button).getBackground()).getCreatedFromResId();
	}

	private static MediaPlayer[] players(MainActivity activity) throws Exception
	{
		return field(activity, "mPlayer");
	}

	/**
	 * The caller's declared type decides the cast, so a wrong type fails with a ClassCastException
	 * in the caller.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T field(MainActivity activity, String name) throws Exception
	{
		java.lang.reflect.Field field = MainActivity.class.getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(activity);
	}
}
