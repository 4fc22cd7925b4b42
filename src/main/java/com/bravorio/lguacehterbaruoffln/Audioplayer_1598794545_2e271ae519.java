/*
 * Ties AudioPlayer to this album's playlist manager for loading, the action prefix and the current
 * playlist, and returns a literal extra prefix. Each factory gives a new callback per request.
 * These callbacks fill the player's fields, including the item's description, and show dialog 2.
 */
package com.bravorio.lguacehterbaruoffln;

import android.content.Intent;

/**
 * Album 1598794545_2e271ae519: its playlist manager is Audioplayer_1598794545_2e271ae519_PlaylistManager.
 */
public class Audioplayer_1598794545_2e271ae519 extends AudioPlayer {
	@Override
	protected Intent createLoadIntent(String filename) {
		// The load intent comes from the manager's newLoadIntent, and the action prefix comes from
		// getPrefix.
		return Audioplayer_1598794545_2e271ae519_PlaylistManager.newLoadIntent(this, filename);
	}

	@Override
	protected String getActionPrefix() {
		return Audioplayer_1598794545_2e271ae519_PlaylistManager.getPrefix();
	}

	@Override
	protected String getExtraPrefix() {
		return "com.sampleapps.lguacehterbaruoffln.PlaylistManager.extra.";
	}

	@Override
	protected Playlist getCurrentPlaylist() {
		return Audioplayer_1598794545_2e271ae519_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	protected void setCurrentPlaylist(Playlist playlist) {
		Audioplayer_1598794545_2e271ae519_PlaylistManager.setCurrentPlaylist(playlist);
	}

	@Override
	PlaylistFetcher.LoadCallback newLoadCallback(AudioItem item) {
		return new Audioplayer_1598794545_2e271ae519_LoadCallback(this, item);
	}

	/**
	 * The callback stores the item's description, not its path, and sets trackInfoReady before
	 * resetTrackInfoDialog runs.
	 */
	@Override
	TrackInfoCallback newTrackInfoCallback(AudioItem item) {
		return new Audioplayer_1598794545_2e271ae519_TrackInfoCallback(this, item);
	}

	/**
	 * The no-info runnable calls resetTrackInfoDialog before any field is set.
	 */
	@Override
	Runnable newNoInfoRunnable(AudioItem item) {
		return new Audioplayer_1598794545_2e271ae519_NoInfoRunnable(this, item);
	}

	@Override
	Runnable newErrorRunnable() {
		return new Audioplayer_1598794545_2e271ae519_ErrorRunnable(this);
	}
}
