/*
 * Album-specific AudioPlayer subclass that plugs its own playlist manager and callback classes
 * into the base player. Load intents, the action prefix and the current playlist are delegated to
 * static methods of Audioplayer_1598794837_b30c88f2b2_PlaylistManager, while the extra prefix is a
 * fixed string. The four factory methods wrap the given AudioItem and this player in this album's
 * callback and runnable classes.
 */
package com.bravorio.lguacehterbaruoffln;

import android.content.Intent;

/**
 * Album 1598794837_b30c88f2b2: its playlist manager is Audioplayer_1598794837_b30c88f2b2_PlaylistManager.
 */
public class Audioplayer_1598794837_b30c88f2b2 extends AudioPlayer {
	@Override
	protected Intent createLoadIntent(String filename) {
		return Audioplayer_1598794837_b30c88f2b2_PlaylistManager.createLoadIntent(this, filename);
	}

	@Override
	protected String getActionPrefix() {
		return Audioplayer_1598794837_b30c88f2b2_PlaylistManager.getActionPrefix();
	}

	@Override
	protected String getExtraPrefix() {
		return "com.example.lguacehterbaruoffln.PlaylistManager.extra.";
	}

	@Override
	protected Playlist getCurrentPlaylist() {
		return Audioplayer_1598794837_b30c88f2b2_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	protected void setCurrentPlaylist(Playlist playlist) {
		Audioplayer_1598794837_b30c88f2b2_PlaylistManager.setCurrentPlaylist(playlist);
	}

	/**
	 * The returned callback keeps an error message only for ERROR_NO_NETWORK and ERROR_HTTP codes.
	 */
	@Override
	PlaylistFetcher.LoadCallback newLoadCallback(AudioItem item) {
		return new Audioplayer_1598794837_b30c88f2b2_LoadCallback(this, item);
	}

	@Override
	TrackInfoCallback newTrackInfoCallback(AudioItem item) {
		return new Audioplayer_1598794837_b30c88f2b2_TrackInfoCallback(this, item);
	}

	@Override
	Runnable newNoInfoRunnable(AudioItem item) {
		return new Audioplayer_1598794837_b30c88f2b2_NoInfoRunnable(this, item);
	}

	@Override
	Runnable newErrorRunnable() {
		return new Audioplayer_1598794837_b30c88f2b2_ErrorRunnable(this);
	}
}
