/*
 * Binds AudioPlayer to this album's playlist manager for the load intent, action prefix and the
 * current playlist, and returns a literal extra prefix. The four factories build per-request
 * callbacks that write track fields into this player and show dialog 2, or show an error toast.
 */
package com.bravorio.lguacehterbaruoffln;

import android.content.Intent;

/**
 * Album 1598791763_586b5dcc2b: its playlist manager is Audioplayer_1598791763_586b5dcc2b_PlaylistManager.
 */
public class Audioplayer_1598791763_586b5dcc2b extends AudioPlayer {
	@Override
	protected Intent createLoadIntent(String filename) {
		return Audioplayer_1598791763_586b5dcc2b_PlaylistManager.createLoadIntent(this, filename);
	}

	@Override
	protected String getActionPrefix() {
		return Audioplayer_1598791763_586b5dcc2b_PlaylistManager.getActionPrefix();
	}

	@Override
	protected String getExtraPrefix() {
		return "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.";
	}

	/**
	 * Get and set go through static methods of the manager, and this class keeps no playlist field
	 * of its own.
	 */
	@Override
	protected Playlist getCurrentPlaylist() {
		return Audioplayer_1598791763_586b5dcc2b_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	protected void setCurrentPlaylist(Playlist playlist) {
		Audioplayer_1598791763_586b5dcc2b_PlaylistManager.setCurrentPlaylist(playlist);
	}

	@Override
	PlaylistFetcher.LoadCallback newLoadCallback(AudioItem item) {
		return new Audioplayer_1598791763_586b5dcc2b_LoadCallback(this, item);
	}

	@Override
	TrackInfoCallback newTrackInfoCallback(AudioItem item) {
		return new Audioplayer_1598791763_586b5dcc2b_TrackInfoCallback(this, item);
	}

	/**
	 * The no-info runnable blanks artist, album, genre and comment but still shows dialog 2 with
	 * the item's title and path.
	 */
	@Override
	Runnable newNoInfoRunnable(AudioItem item) {
		return new Audioplayer_1598791763_586b5dcc2b_NoInfoRunnable(this, item);
	}

	@Override
	Runnable newErrorRunnable() {
		return new Audioplayer_1598791763_586b5dcc2b_ErrorRunnable(this);
	}
}
