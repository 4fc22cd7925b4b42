/*
 * Binds the AudioPlayer hooks to Audioplayer_1598795982_74911c419e_PlaylistManager. Load intents
 * it creates carry a max age of 0, so a stored playlist is accepted whatever its age. The current
 * playlist is that manager's static field, which it replaces when a load or expansion succeeds.
 * Each factory returns a new callback for one request.
 */
package com.bravorio.lguacehterbaruoffln;

import android.content.Intent;

/**
 * Album 1598795982_74911c419e: its playlist manager is Audioplayer_1598795982_74911c419e_PlaylistManager.
 */
public class Audioplayer_1598795982_74911c419e extends AudioPlayer {
	@Override
	protected Intent createLoadIntent(String filename) {
		return Audioplayer_1598795982_74911c419e_PlaylistManager.createLoadIntent(this, filename);
	}

	@Override
	protected String getActionPrefix() {
		// That manager names this accessor actionPrefix. It returns the constant that begins all
		// its action and broadcast strings.
		return Audioplayer_1598795982_74911c419e_PlaylistManager.actionPrefix();
	}

	@Override
	protected String getExtraPrefix() {
		// Matches the prefix of every EXTRA_ key in the manager.
		return "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.";
	}

	@Override
	protected Playlist getCurrentPlaylist() {
		return Audioplayer_1598795982_74911c419e_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	protected void setCurrentPlaylist(Playlist playlist) {
		Audioplayer_1598795982_74911c419e_PlaylistManager.setCurrentPlaylist(playlist);
	}

	@Override
	PlaylistFetcher.LoadCallback newLoadCallback(AudioItem item) {
		return new ItemLoadCallback(this, item);
	}

	@Override
	TrackInfoCallback newTrackInfoCallback(AudioItem item) {
		return new ItemTrackInfoCallback(this, item);
	}

	@Override
	Runnable newNoInfoRunnable(AudioItem item) {
		return new ItemShowRunnable(this, item);
	}

	@Override
	Runnable newErrorRunnable() {
		return new TrackInfoErrorRunnable(this);
	}
}
