/*
 * Binds the AudioPlayer hooks to PlaylistService, whose static methods supply the load intent,
 * action prefix and current playlist. Each callback factory creates a new object per call that
 * holds this activity and, except for the error runnable, one item. These objects later fill this
 * activity's info fields or report failure.
 */
package com.bravorio.lguacehterbaruoffln;

import android.content.Intent;

/**
 * Album 1598795920_02f74d1dcf: its playlist manager is PlaylistService.
 */
public class Audioplayer_1598795920_02f74d1dcf extends AudioPlayer {
	@Override
	protected Intent createLoadIntent(String filename) {
		return PlaylistService.createLoadIntent(this, filename);
	}

	@Override
	protected String getActionPrefix() {
		return PlaylistService.getActionPrefix();
	}

	@Override
	protected String getExtraPrefix() {
		// A fixed literal, not taken from PlaylistService.
		return "com.example.lguacehterbaruoffln.PlaylistManager.extra.";
	}

	@Override
	protected Playlist getCurrentPlaylist() {
		return PlaylistService.getCurrentPlaylist();
	}

	@Override
	protected void setCurrentPlaylist(Playlist playlist) {
		PlaylistService.setCurrentPlaylist(playlist);
	}

	@Override
	PlaylistFetcher.LoadCallback newLoadCallback(AudioItem item) {
		return new Audioplayer_1598795920_02f74d1dcf_LoadCallback(this, item);
	}

	@Override
	TrackInfoCallback newTrackInfoCallback(AudioItem item) {
		return new Audioplayer_1598795920_02f74d1dcf_TrackInfoCallback(this, item);
	}

	@Override
	Runnable newNoInfoRunnable(AudioItem item) {
		return new Audioplayer_1598795920_02f74d1dcf_NoInfoRunnable(this, item);
	}

	@Override
	Runnable newErrorRunnable() {
		return new Audioplayer_1598795920_02f74d1dcf_ErrorRunnable(this);
	}
}
