/*
 * Runs every album the launcher lists through its player activity twice. The first run must expand
 * and save the playlist. The second must only load the saved file, and both must show the same
 * three tracks. Each album's manager is then sent a CANCEL followed by an EXPAND, and next a load
 * of a non-JSON file, to check the exact broadcasts each produces.
 */
package com.bravorio.lguacehterbaruoffln;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every album the launcher lists: opened from it, expanded and saved on the first run, loaded
 * from the saved file on the second; its manager reports a queued cancel once and an unreadable
 * file as a load error.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumsTest extends AppTest {
	/**
	 * Receivers added by listen, one per album; they are unregistered after the test.
	 */
	final List<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();

	@After
	public void stopListening() {
		for (BroadcastReceiver receiver : receivers)
			LocalBroadcastManager.getInstance(app()).unregisterReceiver(receiver);
	}

	@Test
	public void everyAlbumOpensExpandsSavesAndLoadsAgain() throws Exception {
		AlbumListActivity launcher = Robolectric.setupActivity(AlbumListActivity.class);
		assertFalse(launcher.albums.isEmpty());
		// A file holding text that is not JSON, used at the end of each album's pass to make
		// loading fail.
		FileOutputStream broken = app().openFileOutput("broken.json", Context.MODE_PRIVATE);
		broken.write("not json".getBytes("UTF-8"));
		broken.close();
		for (int i = 0; i < launcher.albums.size(); i++) {
			shadowOf(launcher.getListView()).performItemClick(i);
			Intent opened = shadowOf(launcher).getNextStartedActivity();
			String album = launcher.albums.get(i);
			// The started component must be named "Audioplayer_" plus the album, with its leading
			// dot removed.
			assertEquals(album, "Audioplayer_" + album,
					opened.getComponent().getShortClassName().replaceFirst("^\\.", ""));
			@SuppressWarnings("unchecked")
			Class<? extends AudioPlayer> type = (Class<? extends AudioPlayer>) Class.forName(opened.getComponent().getClassName());

			// first run: expanded, saved and shown
			List<String> sent = listen(type);
			ActivityController<? extends AudioPlayer> first = Robolectric.buildActivity(type, opened).setup();
			settle(first.get());
			assertTrue(album + " " + sent, sent.contains("PLAYLIST_SAVED"));
			assertTrue(album, first.get().getFileStreamPath(first.get().getPlaylistFilename()).exists());
			assertTracks(album, first.get());
			first.destroy();

			// second run: the saved file is fresh and loaded
			sent.clear();
			ActivityController<? extends AudioPlayer> second = Robolectric.buildActivity(type, opened).setup();
			settle(second.get());
			// Exactly one broadcast is expected. A second expand or save here would mean the saved
			// file was not treated as fresh.
			assertEquals(album, Arrays.asList("PLAYLIST_LOADED"), sent);
			assertTracks(album, second.get());
			second.destroy();

			// a cancel queued before an expand is reported once; an unreadable file is a load error
			sent.clear();
			Intent load = second.get().createLoadIntent("broken.json");
			String action = second.get().getActionPrefix() + "action.";
			// CANCEL is queued ahead of EXPAND, so the expand must end as cancelled and report it
			// in exactly one ERROR broadcast.
			run(new Intent(action + "CANCEL").setComponent(load.getComponent()),
					new Intent(action + "EXPAND").setComponent(load.getComponent()));
			assertEquals(album, Arrays.asList("ERROR CANCELLED_EXPANDING"), sent);
			sent.clear();
			run(load);
			// An unreadable file must give one PLAYLIST_NOT_LOADED whose status is ERROR_LOADING.
			assertEquals(album, Arrays.asList("PLAYLIST_NOT_LOADED ERROR_LOADING"), sent);
		}
	}

	static void assertTracks(String album, AudioPlayer player) {
		RecyclerView grid = player.grid;
		// Measuring and laying out the grid makes it create child views; without this,
		// getChildAt(0) would have none to return.
		grid.measure(1000, 1000);
		grid.layout(0, 0, 1000, 1000);
		assertEquals(album, 3, grid.getAdapter().getItemCount());
		TextView title = (TextView) grid.getChildAt(0).findViewById(R.id.track_title);
		assertEquals(album, "Track One", title.getText().toString());
	}

	/** Records the album's manager's broadcasts, by their last name part, with the status of errors and of a playlist not loaded. */
	List<String> listen(Class<? extends AudioPlayer> type) throws Exception {
		final List<String> sent = new ArrayList<String>();
		// Fresh instances are created only to read the prefix strings; their lifecycle never runs.
		String prefix = type.newInstance().getActionPrefix();
		final String status = type.newInstance().getExtraPrefix() + "STATUS";
		IntentFilter filter = new IntentFilter();
		for (String name : new String[] { "PLAYLIST_LOADED", "PLAYLIST_NOT_LOADED", "PLAYLIST_EXPANDED", "PLAYLIST_SAVED", "ERROR" })
			filter.addAction(prefix + "broadcast." + name);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The action is recorded by its last dotted part, for example "PLAYLIST_SAVED".
				String name = intent.getAction().substring(intent.getAction().lastIndexOf('.') + 1);
				sent.add(name.equals("ERROR") || name.equals("PLAYLIST_NOT_LOADED") ? name + " " + intent.getStringExtra(status) : name);
			}
		};
		receivers.add(receiver);
		LocalBroadcastManager.getInstance(app()).registerReceiver(receiver, filter);
		return sent;
	}
}
