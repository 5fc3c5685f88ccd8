/*
 * Draws the activity's decor view into one bitmap and saves it. It then dims that same bitmap and
 * draws the help dialog's decor view centred on top before saving again, so the second image holds
 * the first one under the overlay.
 */
package com.wellemex.antimosquito;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The app's start: builds MainActivity in Robolectric, its Android host here, and saves the screen
 * and the help dialog over it as PNGs under target/. Run with `mvn -B test -Dtest=StartScreen`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen
{
	@Test
	public void start() throws IOException
	{
		// Without this, Robolectric's media player shadow would reject the sources MainActivity
		// gives its players.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		View screen = activity.getWindow().getDecorView();
		// The decor view already has its size, because setup() has laid it out.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		save(bitmap, "start-screen.png");

		Dialog help = ShadowDialog.getLatestDialog();
		View dialog = help.getWindow().getDecorView();
		// Alpha 0x99 is 153 of 255, so the saved screen is covered with black at about 60%
		// opacity.
		canvas.drawARGB(0x99, 0, 0, 0);
		// Shifts by half the size difference: a 480-pixel-wide screen and a 400-pixel-wide dialog
		// give 40 pixels on each side.
		canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f, (screen.getHeight() - dialog.getHeight()) / 2f);
		dialog.draw(canvas);
		save(bitmap, "start-help-dialog.png");
	}

	private static void save(Bitmap bitmap, String name) throws IOException
	{
		// The target folder must already exist, or FileOutputStream throws.
		File file = new File("target", name).getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + file);
	}
}
