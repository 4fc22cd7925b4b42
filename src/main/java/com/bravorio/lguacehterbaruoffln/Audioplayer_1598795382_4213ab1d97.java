/*
 * Ties the generic AudioPlayer to one album by routing each hook to that album's playlist manager
 * service or to album-specific callback classes. Load intents, the action prefix and the current
 * playlist come from the manager's static members, so the activity and the service share one
 * playlist.
 */
package com.bravorio.lguacehterbaruoffln;

import android.content.Intent;

/**
 * Album 1598795382_4213ab1d97: its playlist manager is Audioplayer_1598795382_4213ab1d97_PlaylistManager.
 */
public class Audioplayer_1598795382_4213ab1d97 extends AudioPlayer {
	@Override
	protected Intent createLoadIntent(String filename) {
		// The manager's intent sets a max age of 0, so a saved playlist of any age is accepted.
		return Audioplayer_1598795382_4213ab1d97_PlaylistManager.createLoadIntent(this, filename);
	}

	@Override
	protected String getActionPrefix() {
		return Audioplayer_1598795382_4213ab1d97_PlaylistManager.getActionPrefix();
	}

	@Override
	protected String getExtraPrefix() {
		// A literal equal to the start of the manager's EXTRA_ keys.
		return "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.";
	}

	@Override
	protected Playlist getCurrentPlaylist() {
		return Audioplayer_1598795382_4213ab1d97_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	protected void setCurrentPlaylist(Playlist playlist) {
		Audioplayer_1598795382_4213ab1d97_PlaylistManager.setCurrentPlaylist(playlist);
	}

	@Override
	PlaylistFetcher.LoadCallback newLoadCallback(AudioItem item) {
		return new Audioplayer_1598795382_4213ab1d97_LoadCallback(this, item);
	}

	@Override
	TrackInfoCallback newTrackInfoCallback(AudioItem item) {
		return new Audioplayer_1598795382_4213ab1d97_TrackInfoCallback(this, item);
	}

	@Override
	Runnable newNoInfoRunnable(AudioItem item) {
		return new Audioplayer_1598795382_4213ab1d97_NoInfoRunnable(this, item);
	}

	@Override
	Runnable newErrorRunnable() {
		return new Audioplayer_1598795382_4213ab1d97_ErrorRunnable(this);
	}
}
