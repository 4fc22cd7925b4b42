/*
 * Connects the generic AudioPlayer activity to one album. The load intent, the action prefix from
 * getPrefix and the current playlist are handled by this album's PlaylistManager. The extra prefix
 * is a fixed literal. Each factory creates a new helper holding this activity, which later fills
 * the track-info fields and switches dialogs on it.
 */
package com.bravorio.lguacehterbaruoffln;

import android.content.Intent;

/**
 * Album 1598795198_c17bd84e33: its playlist manager is Audioplayer_1598795198_c17bd84e33_PlaylistManager.
 */
public class Audioplayer_1598795198_c17bd84e33 extends AudioPlayer {
	@Override
	protected Intent createLoadIntent(String filename) {
		return Audioplayer_1598795198_c17bd84e33_PlaylistManager.createLoadIntent(this, filename);
	}

	@Override
	protected String getActionPrefix() {
		return Audioplayer_1598795198_c17bd84e33_PlaylistManager.getPrefix();
	}

	@Override
	protected String getExtraPrefix() {
		return "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.";
	}

	@Override
	protected Playlist getCurrentPlaylist() {
		return Audioplayer_1598795198_c17bd84e33_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	protected void setCurrentPlaylist(Playlist playlist) {
		Audioplayer_1598795198_c17bd84e33_PlaylistManager.setCurrentPlaylist(playlist);
	}

	@Override
	PlaylistFetcher.LoadCallback newLoadCallback(AudioItem item) {
		return new Audioplayer_1598795198_c17bd84e33_LoadCallback(this, item);
	}

	@Override
	TrackInfoCallback newTrackInfoCallback(AudioItem item) {
		return new Audioplayer_1598795198_c17bd84e33_TrackInfoCallback(this, item);
	}

	@Override
	Runnable newNoInfoRunnable(AudioItem item) {
		return new Audioplayer_1598795198_c17bd84e33_NoInfoRunnable(this, item);
	}

	@Override
	Runnable newErrorRunnable() {
		// No item is needed here, since this runnable only closes dialog 3 and shows a failure
		// toast.
		return new Audioplayer_1598795198_c17bd84e33_ErrorRunnable(this);
	}
}
