/*
 * Ties AudioPlayer to one album by delegating loading, the action prefix and the current playlist
 * to static methods of AudioplayerPlaylistManager, and by building its callbacks and runnables
 * around this activity and, where given, the item.
 */
package com.bravorio.lguacehterbaruoffln;

import android.content.Intent;

/**
 * Album 1598784014_323e9ff370: its playlist manager is AudioplayerPlaylistManager.
 */
public class Audioplayer_1598784014_323e9ff370 extends AudioPlayer {
	@Override
	protected Intent createLoadIntent(String filename) {
		return AudioplayerPlaylistManager.createLoadIntent(this, filename);
	}

	@Override
	protected String getActionPrefix() {
		return AudioplayerPlaylistManager.getActionPrefix();
	}

	@Override
	protected String getExtraPrefix() {
		// A fixed string; unlike the action prefix, it is not taken from the manager.
		return "com.example.lguacehterbaruoffln.PlaylistManager.extra.";
	}

	@Override
	protected Playlist getCurrentPlaylist() {
		return AudioplayerPlaylistManager.getCurrentPlaylist();
	}

	@Override
	protected void setCurrentPlaylist(Playlist playlist) {
		AudioplayerPlaylistManager.setCurrentPlaylist(playlist);
	}

	@Override
	PlaylistFetcher.LoadCallback newLoadCallback(AudioItem item) {
		// A new callback is made on each call, so each one keeps the item it was made for.
		return new AudioItemLoadCallback(this, item);
	}

	@Override
	TrackInfoCallback newTrackInfoCallback(AudioItem item) {
		return new AudioItemTrackInfoCallback(this, item);
	}

	@Override
	Runnable newNoInfoRunnable(AudioItem item) {
		return new AudioItemNoInfoRunnable(this, item);
	}

	@Override
	Runnable newErrorRunnable() {
		return new AudioItemInfoErrorRunnable(this);
	}
}
