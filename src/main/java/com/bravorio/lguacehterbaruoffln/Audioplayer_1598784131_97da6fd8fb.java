/*
 * Ties AudioPlayer to one album: loading, the action prefix and the current playlist are delegated
 * to static methods of its playlist manager, and each factory wraps this activity, plus the item
 * where one is given, in a callback or runnable.
 */
package com.bravorio.lguacehterbaruoffln;

import android.content.Intent;

/**
 * Album 1598784131_97da6fd8fb: its playlist manager is Audioplayer_1598784131_97da6fd8fb_PlaylistManager.
 */
public class Audioplayer_1598784131_97da6fd8fb extends AudioPlayer {
	@Override
	protected Intent createLoadIntent(String filename) {
		return Audioplayer_1598784131_97da6fd8fb_PlaylistManager.createLoadIntent(this, filename);
	}

	@Override
	protected String getActionPrefix() {
		return Audioplayer_1598784131_97da6fd8fb_PlaylistManager.getPrefix();
	}

	@Override
	protected String getExtraPrefix() {
		// A fixed string, not taken from the manager like the action prefix.
		return "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.";
	}

	@Override
	protected Playlist getCurrentPlaylist() {
		return Audioplayer_1598784131_97da6fd8fb_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	protected void setCurrentPlaylist(Playlist playlist) {
		Audioplayer_1598784131_97da6fd8fb_PlaylistManager.setCurrentPlaylist(playlist);
	}

	@Override
	PlaylistFetcher.LoadCallback newLoadCallback(AudioItem item) {
		return new TrackLoadCallback(this, item);
	}

	@Override
	TrackInfoCallback newTrackInfoCallback(AudioItem item) {
		return new TrackInfoResultCallback(this, item);
	}

	@Override
	Runnable newNoInfoRunnable(AudioItem item) {
		return new ShowTrackInfoRunnable(this, item);
	}

	@Override
	Runnable newErrorRunnable() {
		// The error runnable only removes dialog 3 and shows a long toast.
		return new Audioplayer_1598784131_97da6fd8fb_ErrorRunnable(this);
	}
}
