/*
 * Ties AudioPlayer to a second album: loading and the current playlist go through that album's
 * manager, reached by newLoadIntent, and load results go to its own callback, while track-info
 * display uses shared classes rather than album-specific ones.
 */
package com.bravorio.lguacehterbaruoffln;

import android.content.Intent;

/**
 * Album 1598795442_24b03f640c: its playlist manager is Audioplayer_1598795442_24b03f640c_PlaylistManager.
 */
public class Audioplayer_1598795442_24b03f640c extends AudioPlayer {
	@Override
	protected Intent createLoadIntent(String filename) {
		return Audioplayer_1598795442_24b03f640c_PlaylistManager.newLoadIntent(this, filename);
	}

	@Override
	protected String getActionPrefix() {
		return Audioplayer_1598795442_24b03f640c_PlaylistManager.getActionPrefix();
	}

	@Override
	protected String getExtraPrefix() {
		// A literal rather than taken from the manager like the action prefix; it differs from the
		// extra prefix used by the first album.
		return "com.sampleapps.lguacehterbaruoffln.PlaylistManager.extra.";
	}

	@Override
	protected Playlist getCurrentPlaylist() {
		return Audioplayer_1598795442_24b03f640c_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	protected void setCurrentPlaylist(Playlist playlist) {
		Audioplayer_1598795442_24b03f640c_PlaylistManager.setCurrentPlaylist(playlist);
	}

	@Override
	PlaylistFetcher.LoadCallback newLoadCallback(AudioItem item) {
		return new Audioplayer_1598795442_24b03f640c_LoadCallback(this, item);
	}

	@Override
	TrackInfoCallback newTrackInfoCallback(AudioItem item) {
		return new AudioItemInfoCallback(this, item);
	}

	@Override
	Runnable newNoInfoRunnable(AudioItem item) {
		return new ShowTrackDetailsRunnable(this, item);
	}

	@Override
	Runnable newErrorRunnable() {
		return new ShowTrackInfoErrorRunnable(this);
	}
}
