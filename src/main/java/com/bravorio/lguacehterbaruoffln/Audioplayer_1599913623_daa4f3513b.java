/*
 * Connects one album's player screen to its own playlist manager. Load intents and the current
 * playlist go through static methods of Audioplayer_1599913623_daa4f3513b_PlaylistManager. Each
 * track info request gets a callback or runnable that holds this screen and, where it needs one,
 * the item.
 */
package com.bravorio.lguacehterbaruoffln;

import android.content.Intent;

/**
 * Album 1599913623_daa4f3513b: its playlist manager is Audioplayer_1599913623_daa4f3513b_PlaylistManager.
 */
public class Audioplayer_1599913623_daa4f3513b extends AudioPlayer {
	@Override
	protected Intent createLoadIntent(String filename) {
		return Audioplayer_1599913623_daa4f3513b_PlaylistManager.createLoadIntent(this, filename);
	}

	@Override
	protected String getActionPrefix() {
		// The test builds this album's action names as this prefix plus "action." and its
		// broadcast names as this prefix plus "broadcast.".
		return "com.bravorio.lguacehterbaruoffln.Audioplayer_1599913623_daa4f3513b.PlaylistManager.";
	}

	@Override
	protected String getExtraPrefix() {
		// Unlike the action prefix, this one carries no album name; the test reads the STATUS
		// extra under it.
		return "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.";
	}

	@Override
	protected Playlist getCurrentPlaylist() {
		return Audioplayer_1599913623_daa4f3513b_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	protected void setCurrentPlaylist(Playlist playlist) {
		Audioplayer_1599913623_daa4f3513b_PlaylistManager.setCurrentPlaylist(playlist);
	}

	@Override
	PlaylistFetcher.LoadCallback newLoadCallback(AudioItem item) {
		return new Audioplayer_1599913623_daa4f3513b_LoadCallback(this, item);
	}

	@Override
	TrackInfoCallback newTrackInfoCallback(AudioItem item) {
		return new Audioplayer_1599913623_daa4f3513b_TrackInfoCallback(this, item);
	}

	@Override
	Runnable newNoInfoRunnable(AudioItem item) {
		return new Audioplayer_1599913623_daa4f3513b_NoInfoRunnable(this, item);
	}

	@Override
	Runnable newErrorRunnable() {
		return new Audioplayer_1599913623_daa4f3513b_ErrorRunnable(this);
	}
}
