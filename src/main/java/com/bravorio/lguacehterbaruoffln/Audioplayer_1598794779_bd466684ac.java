/*
 * Album-specific AudioPlayer subclass that hands its storage calls to its own playlist manager.
 * Load intents, the action prefix and the current playlist are delegated to static methods of
 * Audioplayer_1598794779_bd466684ac_PlaylistManager, while the extra prefix is a fixed string. The
 * four factories return AudioplayerResultListener, AudioplayerTrackInfoCallback,
 * AudioplayerTrackInfoRunnable and AudioplayerTrackInfoErrorRunnable instances built with this
 * player.
 */
package com.bravorio.lguacehterbaruoffln;

import android.content.Intent;

/**
 * Album 1598794779_bd466684ac: its playlist manager is Audioplayer_1598794779_bd466684ac_PlaylistManager.
 */
public class Audioplayer_1598794779_bd466684ac extends AudioPlayer {
	@Override
	protected Intent createLoadIntent(String filename) {
		return Audioplayer_1598794779_bd466684ac_PlaylistManager.createLoadIntent(this, filename);
	}

	@Override
	protected String getActionPrefix() {
		return Audioplayer_1598794779_bd466684ac_PlaylistManager.getKeyPrefix();
	}

	/**
	 * A literal, independent of the manager's getKeyPrefix used for the action prefix.
	 */
	@Override
	protected String getExtraPrefix() {
		return "com.exampledev.lguacehterbaruoffln.PlaylistManager.extra.";
	}

	@Override
	protected Playlist getCurrentPlaylist() {
		return Audioplayer_1598794779_bd466684ac_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	protected void setCurrentPlaylist(Playlist playlist) {
		Audioplayer_1598794779_bd466684ac_PlaylistManager.setCurrentPlaylist(playlist);
	}

	@Override
	PlaylistFetcher.LoadCallback newLoadCallback(AudioItem item) {
		return new AudioplayerResultListener(this, item);
	}

	@Override
	TrackInfoCallback newTrackInfoCallback(AudioItem item) {
		return new AudioplayerTrackInfoCallback(this, item);
	}

	@Override
	Runnable newNoInfoRunnable(AudioItem item) {
		return new AudioplayerTrackInfoRunnable(this, item);
	}

	@Override
	Runnable newErrorRunnable() {
		return new AudioplayerTrackInfoErrorRunnable(this);
	}
}
