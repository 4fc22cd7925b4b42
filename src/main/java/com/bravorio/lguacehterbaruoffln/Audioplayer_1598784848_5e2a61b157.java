/*
 * Ties AudioPlayer to one album whose playlist manager is an IntentService: loading, the prefixes
 * and the current playlist go through that manager, and each factory wraps this activity and,
 * where given, the item.
 */
package com.bravorio.lguacehterbaruoffln;

import android.content.Intent;

/**
 * Album 1598784848_5e2a61b157: its playlist manager is Audioplayer_1598784848_5e2a61b157_PlaylistManager.
 */
public class Audioplayer_1598784848_5e2a61b157 extends AudioPlayer {
	@Override
	protected Intent createLoadIntent(String filename) {
		// The intent carries the filename and a max age of 0, so the manager accepts a stored
		// playlist of any age.
		return Audioplayer_1598784848_5e2a61b157_PlaylistManager.getLoadIntent(this, filename);
	}

	@Override
	protected String getActionPrefix() {
		return Audioplayer_1598784848_5e2a61b157_PlaylistManager.getPrefix();
	}

	@Override
	protected String getExtraPrefix() {
		// Matches the manager's EXTRA_PREFIX, to which it appends names such as FILENAME and
		// PLAYLIST_ID.
		return "com.exampledev.lguacehterbaruoffln.PlaylistManager.extra.";
	}

	@Override
	protected Playlist getCurrentPlaylist() {
		// The manager sets this before it sends PLAYLIST_LOADED or PLAYLIST_EXPANDED.
		return Audioplayer_1598784848_5e2a61b157_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	protected void setCurrentPlaylist(Playlist playlist) {
		Audioplayer_1598784848_5e2a61b157_PlaylistManager.setCurrentPlaylist(playlist);
	}

	@Override
	PlaylistFetcher.LoadCallback newLoadCallback(AudioItem item) {
		return new Audioplayer_1598784848_5e2a61b157_LoadCallback(this, item);
	}

	@Override
	TrackInfoCallback newTrackInfoCallback(AudioItem item) {
		return new Audioplayer_1598784848_5e2a61b157_TrackInfoCallback(this, item);
	}

	@Override
	Runnable newNoInfoRunnable(AudioItem item) {
		return new Audioplayer_1598784848_5e2a61b157_NoInfoRunnable(this, item);
	}

	@Override
	Runnable newErrorRunnable() {
		return new Audioplayer_1598784848_5e2a61b157_ErrorRunnable(this);
	}
}
