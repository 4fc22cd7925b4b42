/*
 * Runs the app under Robolectric as a program. It opens the launcher, prints its album names and
 * draws it to a PNG. When the album system property names an album, it clicks that row and opens
 * the activity the click started, with the started intent. It then lets the album's work settle,
 * draws it and prints its title and track titles. Native graphics mode gives the drawing real
 * pixels.
 */
package com.bravorio.lguacehterbaruoffln;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the program in its host, Robolectric (README: "Start"): the launcher, and with
 * -Dalbum=ID the album tapped in it, each printed and drawn to target/*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram extends AppTest {
	@Test
	public void start() throws Exception {
		AlbumListActivity launcher = Robolectric.setupActivity(AlbumListActivity.class);
		System.out.println("Albums (" + launcher.albums.size() + "):");
		for (String album : launcher.albums)
			System.out.println("  " + album);
		draw(launcher, "target/launcher.png");

		// Empty by default, in which case only the launcher is shown.
		String album = System.getProperty("album", "");
		if (album.isEmpty())
			return;
		shadowOf(launcher.getListView()).performItemClick(launcher.albums.indexOf(album));
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends AudioPlayer> type = (Class<? extends AudioPlayer>) Class.forName(intent.getComponent().getClassName());
		// Built with the started intent, so the screen gets what the launcher put in it; added to
		// opened so it is destroyed after the test.
		ActivityController<? extends AudioPlayer> controller = Robolectric.buildActivity(type, intent).setup();
		opened.add(controller);
		AudioPlayer player = settle(controller.get());
		draw(player, "target/album-" + album + ".png");
		System.out.println("Album " + player.getTitle() + ":");
		// Only rows the grid has laid out are its children, so this prints the tracks that fit on
		// screen.
		for (int i = 0; i < player.grid.getChildCount(); i++)
			System.out.println("  " + ((TextView) player.grid.getChildAt(i).findViewById(R.id.track_title)).getText());
	}

	static void draw(Activity activity, String file) throws Exception {
		View screen = activity.getWindow().getDecorView();
		// Exact 480 by 800 specs give the window the same size as the bitmap it is drawn into.
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("(screen drawn to " + file + ")");
	}
}
