/*
 * Binds the AudioPlayer activity to one album by overriding its hooks. The load intent, action
 * prefix and current playlist are delegated to static members of
 * Audioplayer_1598785093_e343b016cd_PlaylistManager. Each factory method returns a new callback or
 * runnable that holds this activity and, where one is given, the item.
 */
package com.bravorio.lguacehterbaruoffln;

import android.content.Intent;

/**
 * Album 1598785093_e343b016cd: its playlist manager is Audioplayer_1598785093_e343b016cd_PlaylistManager.
 */
public class Audioplayer_1598785093_e343b016cd extends AudioPlayer {
	@Override
	protected Intent createLoadIntent(String filename) {
		return Audioplayer_1598785093_e343b016cd_PlaylistManager.createLoadIntent(this, filename);
	}

	@Override
	protected String getActionPrefix() {
		return Audioplayer_1598785093_e343b016cd_PlaylistManager.getActionPrefix();
	}

	@Override
	protected String getExtraPrefix() {
		// A fixed literal, unlike the action prefix taken from the manager.
		return "com.sampleapps.lguacehterbaruoffln.PlaylistManager.extra.";
	}

	@Override
	protected Playlist getCurrentPlaylist() {
		return Audioplayer_1598785093_e343b016cd_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	protected void setCurrentPlaylist(Playlist playlist) {
		Audioplayer_1598785093_e343b016cd_PlaylistManager.setCurrentPlaylist(playlist);
	}

	@Override
	PlaylistFetcher.LoadCallback newLoadCallback(AudioItem item) {
		return new AudioItemResultListener(this, item);
	}

	@Override
	TrackInfoCallback newTrackInfoCallback(AudioItem item) {
		// That callback writes trackTitle where the other albums write a genre.
		return new Audioplayer_1598785093_e343b016cd_TrackInfoCallback(this, item);
	}

	@Override
	Runnable newNoInfoRunnable(AudioItem item) {
		return new AudioItemDialogRunnable(this, item);
	}

	@Override
	Runnable newErrorRunnable() {
		return new ToastRunnable(this);
	}
}
