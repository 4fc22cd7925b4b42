/*
 * Drives PlaylistManager through AppTest.run, which starts one or more action intents in order on
 * a single service instance and idles its worker. Each test then checks two things: the status
 * that PlaylistManager.readStatus returns, and the extras of the broadcasts a
 * LocalBroadcastManager receiver collects. Each test starts with no current playlist, so any
 * request that needs one fails unless the test sets one.
 */
package com.bravorio.lguacehterbaruoffln;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The rules of the first album's playlist manager: its status and broadcasts for bad requests,
 * stale or broken files and cancellation.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest extends AppTest {
	/**
	 * Extra keys are built from this fixed prefix, not from getActionPrefix.
	 */
	static final String EXTRA = "com.sampleapps.lguacehterbaruoffln.PlaylistManager.extra.";
	final List<Intent> broadcasts = new ArrayList<Intent>();
	final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			broadcasts.add(intent);
		}
	};

	@Before
	public void listen() {
		IntentFilter filter = new IntentFilter();
		for (String name : new String[] { "PLAYLIST_LOADED", "PLAYLIST_NOT_LOADED", "PLAYLIST_EXPANDED", "PLAYLIST_SAVED", "ERROR" })
			filter.addAction(PlaylistManager.getActionPrefix() + "broadcast." + name);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		LocalBroadcastManager.getInstance(app()).registerReceiver(receiver, filter);
		// Clears the static current playlist, which would otherwise carry over from an earlier
		// test.
		PlaylistManager.setCurrentPlaylist(null);
	}

	@After
	public void stopListening() {
		LocalBroadcastManager.getInstance(app()).unregisterReceiver(receiver);
	}

	static Intent action(String name) {
		// An explicit intent: the action names the work, and the component tells run to build a
		// PlaylistManager.
		return new Intent(PlaylistManager.getActionPrefix() + "action." + name, null, app(), PlaylistManager.class);
	}

	Intent last() {
		// Expects at least one broadcast to have arrived; on an empty list this throws.
		return broadcasts.get(broadcasts.size() - 1);
	}

	@Test
	public void requestsWithoutWhatTheyNeedEndInErrors() throws Exception {
		run(action("LOAD"));
		assertEquals(PlaylistStatus.ERROR_LOADING, PlaylistManager.readStatus(app()));
		assertEquals("ERROR_LOADING", last().getStringExtra(EXTRA + "STATUS"));

		// A file name is given but no playlist is current, so the save fails.
		run(action("SAVE").putExtra(EXTRA + "FILENAME", "nothing.json"));
		assertEquals(PlaylistStatus.ERROR_SAVING, PlaylistManager.readStatus(app()));

		run(action("EXPAND"));
		assertEquals(PlaylistStatus.ERROR_EXPANDING, PlaylistManager.readStatus(app()));
	}

	@Test
	public void aCancelIsHonouredByTheWorkQueuedBehindIt() throws Exception {
		PlaylistManager.setCurrentPlaylist(new Playlist("album", "Album"));
		// The queued EXPAND is cancelled before it starts; the LOAD after it reports the cancel too.
		run(action("CANCEL"), action("EXPAND"), PlaylistManager.createLoadIntent(app(), "missing.json"));
		assertEquals(PlaylistStatus.CANCELLED_LOADING, PlaylistManager.readStatus(app()));
		assertEquals("CANCELLED_EXPANDING", broadcasts.get(0).getStringExtra(EXTRA + "STATUS"));
		assertEquals("album", broadcasts.get(0).getStringExtra(EXTRA + "PLAYLIST_ID"));
		// The cancelled EXPAND added no tracks to the playlist.
		assertEquals(0, PlaylistManager.getCurrentPlaylist().tracks.size());
	}

	@Test
	public void anOldFileIsStaleAndABrokenOneIsNotLoaded() throws Exception {
		Playlist playlist = new Playlist("album", "Album");
		new Playlist.PlaylistLoader(playlist).save(app(), "old.json");
		// Sleeps past the 10 ms maximum age given below, so the file, now at least 20 ms old,
		// counts as stale and is not loaded.
		Thread.sleep(20);
		run(PlaylistManager.createLoadIntent(app(), "old.json").putExtra(EXTRA + "MAX_AGE_MILLISECS", 10L));
		assertEquals("STALE", last().getStringExtra(EXTRA + "STATUS"));
		assertNull(PlaylistManager.getCurrentPlaylist());

		// Bytes that are not JSON. A file that exists but fails to parse gives PLAYLIST_NOT_LOADED
		// with ERROR_LOADING, unlike a missing file's NOT_FOUND.
		FileOutputStream out = app().openFileOutput("broken.json", Context.MODE_PRIVATE);
		out.write("not json".getBytes("UTF-8"));
		out.close();
		run(PlaylistManager.createLoadIntent(app(), "broken.json"));
		assertEquals(PlaylistManager.getActionPrefix() + "broadcast.PLAYLIST_NOT_LOADED", last().getAction());
		assertEquals("ERROR_LOADING", last().getStringExtra(EXTRA + "STATUS"));

		run(PlaylistManager.createLoadIntent(app(), "missing.json"));
		assertEquals("NOT_FOUND", last().getStringExtra(EXTRA + "STATUS"));
	}
}
