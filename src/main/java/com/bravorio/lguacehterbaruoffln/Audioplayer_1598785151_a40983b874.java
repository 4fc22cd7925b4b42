/*
 * Ties the AudioPlayer activity to one album. The load intent, action prefix and current playlist
 * go through Audioplayer_1598785151_a40983b874_PlaylistManager, whose getLoadedPlaylist and
 * setLoadedPlaylist read and write the playlist. The four factory methods build this album's own
 * callback and runnable classes, each holding this activity.
 */
package com.bravorio.lguacehterbaruoffln;

import android.content.Intent;

/**
 * Album 1598785151_a40983b874: its playlist manager is Audioplayer_1598785151_a40983b874_PlaylistManager.
 */
public class Audioplayer_1598785151_a40983b874 extends AudioPlayer {
	@Override
	protected Intent createLoadIntent(String filename) {
		return Audioplayer_1598785151_a40983b874_PlaylistManager.createLoadIntent(this, filename);
	}

	@Override
	protected String getActionPrefix() {
		return Audioplayer_1598785151_a40983b874_PlaylistManager.getActionPrefix();
	}

	@Override
	protected String getExtraPrefix() {
		return "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.";
	}

	@Override
	protected Playlist getCurrentPlaylist() {
		return Audioplayer_1598785151_a40983b874_PlaylistManager.getLoadedPlaylist();
	}

	@Override
	protected void setCurrentPlaylist(Playlist playlist) {
		Audioplayer_1598785151_a40983b874_PlaylistManager.setLoadedPlaylist(playlist);
	}

	@Override
	PlaylistFetcher.LoadCallback newLoadCallback(AudioItem item) {
		// The callback passes each result with this item to the static handleLoadResult, and keeps
		// an error message only for ERROR_NO_NETWORK or ERROR_HTTP.
		return new Audioplayer_1598785151_a40983b874_LoadCallback(this, item);
	}

	@Override
	TrackInfoCallback newTrackInfoCallback(AudioItem item) {
		return new Audioplayer_1598785151_a40983b874_TrackInfoCallback(this, item);
	}

	@Override
	Runnable newNoInfoRunnable(AudioItem item) {
		return new Audioplayer_1598785151_a40983b874_NoInfoRunnable(this, item);
	}

	@Override
	Runnable newErrorRunnable() {
		return new Audioplayer_1598785151_a40983b874_ErrorRunnable(this);
	}
}
