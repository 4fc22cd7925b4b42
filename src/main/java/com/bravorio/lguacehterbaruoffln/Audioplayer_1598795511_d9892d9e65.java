/*
 * Ties the shared AudioPlayer screen to one album. Each hook is forwarded to static methods on
 * that album's playlist manager or to callback objects that hold this activity and the item, so
 * the activity and the service share one static playlist.
 */
package com.bravorio.lguacehterbaruoffln;

import android.content.Intent;

/**
 * Album 1598795511_d9892d9e65: its playlist manager is Audioplayer_1598795511_d9892d9e65_PlaylistManager.
 */
public class Audioplayer_1598795511_d9892d9e65 extends AudioPlayer {
	@Override
	protected Intent createLoadIntent(String filename) {
		// The intent sets a max age of 0, so the manager skips its staleness check and loads the
		// saved file however old it is.
		return Audioplayer_1598795511_d9892d9e65_PlaylistManager.createLoadIntent(this, filename);
	}

	@Override
	protected String getActionPrefix() {
		return Audioplayer_1598795511_d9892d9e65_PlaylistManager.getActionPrefix();
	}

	@Override
	protected String getExtraPrefix() {
		// Matches the manager's EXTRA_ prefix, which is shorter than the action prefix.
		return "com.exampledev.lguacehterbaruoffln.PlaylistManager.extra.";
	}

	@Override
	protected Playlist getCurrentPlaylist() {
		return Audioplayer_1598795511_d9892d9e65_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	protected void setCurrentPlaylist(Playlist playlist) {
		Audioplayer_1598795511_d9892d9e65_PlaylistManager.setCurrentPlaylist(playlist);
	}

	@Override
	PlaylistFetcher.LoadCallback newLoadCallback(AudioItem item) {
		return new Audioplayer_1598795511_d9892d9e65_LoadCallback(this, item);
	}

	@Override
	TrackInfoCallback newTrackInfoCallback(AudioItem item) {
		return new Audioplayer_1598795511_d9892d9e65_TrackInfoCallback(this, item);
	}

	@Override
	Runnable newNoInfoRunnable(AudioItem item) {
		return new ItemTrackInfoRunnable(this, item);
	}

	@Override
	Runnable newErrorRunnable() {
		return new TrackInfoFailureRunnable(this);
	}
}
