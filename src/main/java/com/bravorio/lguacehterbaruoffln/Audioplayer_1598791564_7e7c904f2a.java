/*
 * Adapts AudioPlayer to this album. The intent, action prefix and current playlist are delegated
 * to the static methods of Audioplayer_1598791564_7e7c904f2a_PlaylistManager. The four factories
 * build listener and task objects bound to this player and the given item.
 */
package com.bravorio.lguacehterbaruoffln;

import android.content.Intent;

/**
 * Album 1598791564_7e7c904f2a: its playlist manager is Audioplayer_1598791564_7e7c904f2a_PlaylistManager.
 */
public class Audioplayer_1598791564_7e7c904f2a extends AudioPlayer {
	@Override
	protected Intent createLoadIntent(String filename) {
		return Audioplayer_1598791564_7e7c904f2a_PlaylistManager.createLoadIntent(this, filename);
	}

	@Override
	protected String getActionPrefix() {
		return Audioplayer_1598791564_7e7c904f2a_PlaylistManager.getActionPrefix();
	}

	@Override
	protected String getExtraPrefix() {
		return "com.example.lguacehterbaruoffln.PlaylistManager.extra.";
	}

	@Override
	protected Playlist getCurrentPlaylist() {
		return Audioplayer_1598791564_7e7c904f2a_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	protected void setCurrentPlaylist(Playlist playlist) {
		Audioplayer_1598791564_7e7c904f2a_PlaylistManager.setCurrentPlaylist(playlist);
	}

	/**
	 * Each factory creates a new object on every call, so every request holds its own item
	 * reference instead of sharing one.
	 */
	@Override
	PlaylistFetcher.LoadCallback newLoadCallback(AudioItem item) {
		return new AudioResultListener(this, item);
	}

	@Override
	TrackInfoCallback newTrackInfoCallback(AudioItem item) {
		return new TrackInfoCallbackImpl(this, item);
	}

	@Override
	Runnable newNoInfoRunnable(AudioItem item) {
		return new TrackInfoFallbackTask(this, item);
	}

	@Override
	Runnable newErrorRunnable() {
		return new UnableToGetTrackInfoToast(this);
	}
}
