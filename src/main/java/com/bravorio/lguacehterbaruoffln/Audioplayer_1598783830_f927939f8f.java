/*
 * Ties AudioPlayer to one album: loading, the action prefix and the current playlist are delegated
 * to static methods of its playlist manager, and each factory wraps this activity, plus the item
 * where one is given, in a callback or runnable.
 */
package com.bravorio.lguacehterbaruoffln;

import android.content.Intent;

/**
 * Album 1598783830_f927939f8f: its playlist manager is Audioplayer_1598783830_f927939f8f_PlaylistManager.
 */
public class Audioplayer_1598783830_f927939f8f extends AudioPlayer {
	@Override
	protected Intent createLoadIntent(String filename) {
		return Audioplayer_1598783830_f927939f8f_PlaylistManager.createLoadIntent(this, filename);
	}

	@Override
	protected String getActionPrefix() {
		return Audioplayer_1598783830_f927939f8f_PlaylistManager.getPrefix();
	}

	@Override
	protected String getExtraPrefix() {
		// A fixed string, rather than one fetched from the playlist manager like the action
		// prefix.
		return "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.";
	}

	@Override
	protected Playlist getCurrentPlaylist() {
		return Audioplayer_1598783830_f927939f8f_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	protected void setCurrentPlaylist(Playlist playlist) {
		Audioplayer_1598783830_f927939f8f_PlaylistManager.setCurrentPlaylist(playlist);
	}

	@Override
	PlaylistFetcher.LoadCallback newLoadCallback(AudioItem item) {
		// The callback stores the message only for error codes -3 and -1, and passes each load
		// result to handleLoadResult with this item.
		return new Audioplayer_1598783830_f927939f8f_LoadCallback(this, item);
	}

	@Override
	TrackInfoCallback newTrackInfoCallback(AudioItem item) {
		return new ItemInfoCallback(this, item);
	}

	@Override
	Runnable newNoInfoRunnable(AudioItem item) {
		return new Audioplayer_1598783830_f927939f8f_NoInfoRunnable(this, item);
	}

	@Override
	Runnable newErrorRunnable() {
		return new ErrorToastRunnable(this);
	}
}
