/*
 * Binds this album's player to its playlist manager service. Loading, the action prefix and the
 * current playlist are delegated to that service's static members, so all player instances share
 * one current playlist. The other overrides supply callbacks and runnables that bring load
 * results, track info and failures back to this player.
 */
package com.bravorio.lguacehterbaruoffln;

import android.content.Intent;

/**
 * Album 1598803004_44ae486006: its playlist manager is Audioplayer_1598803004_44ae486006_PlaylistManager.
 */
public class Audioplayer_1598803004_44ae486006 extends AudioPlayer {
	@Override
	protected Intent createLoadIntent(String filename) {
		// The manager's intent sets a maximum age of 0, so a stored playlist of any age is
		// accepted.
		return Audioplayer_1598803004_44ae486006_PlaylistManager.createLoadIntent(this, filename);
	}

	@Override
	protected String getActionPrefix() {
		return Audioplayer_1598803004_44ae486006_PlaylistManager.getActionPrefix();
	}

	@Override
	protected String getExtraPrefix() {
		// This is a literal copy of the manager's private extra prefix, so the two must be changed
		// together.
		return "com.example.lguacehterbaruoffln.PlaylistManager.extra.";
	}

	@Override
	protected Playlist getCurrentPlaylist() {
		return Audioplayer_1598803004_44ae486006_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	protected void setCurrentPlaylist(Playlist playlist) {
		Audioplayer_1598803004_44ae486006_PlaylistManager.setCurrentPlaylist(playlist);
	}

	@Override
	PlaylistFetcher.LoadCallback newLoadCallback(AudioItem item) {
		return new Audioplayer_1598803004_44ae486006_LoadCallback(this, item);
	}

	@Override
	TrackInfoCallback newTrackInfoCallback(AudioItem item) {
		return new TrackInfoListener(this, item);
	}

	@Override
	Runnable newNoInfoRunnable(AudioItem item) {
		return new Audioplayer_1598803004_44ae486006_NoInfoRunnable(this, item);
	}

	@Override
	Runnable newErrorRunnable() {
		return new TrackInfoFailedRunnable(this);
	}
}
