package com.bravorio.lguacehterbaruoffln;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;

/**
 * Every album the launcher lists: opened from it, expanded and saved on the first run, loaded
 * from the saved file on the second.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumsTest extends AppTest {
	@Test
	public void everyAlbumOpensExpandsSavesAndLoadsAgain() throws Exception {
		AlbumListActivity launcher = Robolectric.setupActivity(AlbumListActivity.class);
		assertFalse(launcher.albums.isEmpty());
		for (int i = 0; i < launcher.albums.size(); i++) {
			shadowOf(launcher.getListView()).performItemClick(i);
			Intent opened = shadowOf(launcher).getNextStartedActivity();
			String album = launcher.albums.get(i);
			assertEquals(album, "Audioplayer_" + album,
					opened.getComponent().getShortClassName().replaceFirst("^\\.", ""));
			@SuppressWarnings("unchecked")
			Class<? extends AudioPlayer> type = (Class<? extends AudioPlayer>) Class.forName(opened.getComponent().getClassName());

			ActivityController<? extends AudioPlayer> first = Robolectric.buildActivity(type, opened).setup();
			settle(first.get());
			assertEquals(album, "SAVED", status(first.get()));
			assertTracks(album, first.get());
			first.destroy();

			ActivityController<? extends AudioPlayer> second = Robolectric.buildActivity(type, opened).setup();
			settle(second.get());
			assertEquals(album, "FRESH", status(second.get()));
			assertTracks(album, second.get());
			second.destroy();
		}
	}

	static void assertTracks(String album, AudioPlayer player) {
		RecyclerView grid = player.grid;
		grid.measure(1000, 1000);
		grid.layout(0, 0, 1000, 1000);
		assertEquals(album, 3, grid.getAdapter().getItemCount());
		TextView title = (TextView) grid.getChildAt(0).findViewById(R.id.track_title);
		assertEquals(album, "Track One", title.getText().toString());
	}

	/** The album's manager's own readStatus, found through the class its load intent names. */
	static String status(AudioPlayer player) throws Exception {
		Class<?> manager = Class.forName(player.createLoadIntent("x").getComponent().getClassName());
		Method readStatus = manager.getDeclaredMethod("readStatus", ContextWrapper.class);
		readStatus.setAccessible(true);
		return String.valueOf(readStatus.invoke(null, player));
	}
}
