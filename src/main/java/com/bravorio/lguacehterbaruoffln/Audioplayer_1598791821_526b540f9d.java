/*
 * Connects AudioPlayer to this album's playlist manager and returns a literal extra prefix. Each
 * factory builds a fresh callback bound to this player and, except the error runnable, to the
 * given item. These callbacks fill the player's info fields before dialog 2 is shown.
 */
package com.bravorio.lguacehterbaruoffln;

import android.content.Intent;

/**
 * Album 1598791821_526b540f9d: its playlist manager is Audioplayer_1598791821_526b540f9d_PlaylistManager.
 */
public class Audioplayer_1598791821_526b540f9d extends AudioPlayer {
	@Override
	protected Intent createLoadIntent(String filename) {
		return Audioplayer_1598791821_526b540f9d_PlaylistManager.createLoadIntent(this, filename);
	}

	/**
	 * The action prefix comes from the manager's getPackagePrefix.
	 */
	@Override
	protected String getActionPrefix() {
		return Audioplayer_1598791821_526b540f9d_PlaylistManager.getPackagePrefix();
	}

	@Override
	protected String getExtraPrefix() {
		return "com.example.lguacehterbaruoffln.PlaylistManager.extra.";
	}

	@Override
	protected Playlist getCurrentPlaylist() {
		return Audioplayer_1598791821_526b540f9d_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	protected void setCurrentPlaylist(Playlist playlist) {
		Audioplayer_1598791821_526b540f9d_PlaylistManager.setCurrentPlaylist(playlist);
	}

	@Override
	PlaylistFetcher.LoadCallback newLoadCallback(AudioItem item) {
		return new Audioplayer_1598791821_526b540f9d_LoadCallback(this, item);
	}

	/**
	 * This callback copies year rather than genre from the info, and blanks artist, album and year
	 * when the info is null.
	 */
	@Override
	TrackInfoCallback newTrackInfoCallback(AudioItem item) {
		return new Audioplayer_1598791821_526b540f9d_TrackInfoCallback(this, item);
	}

	@Override
	Runnable newNoInfoRunnable(AudioItem item) {
		return new Audioplayer_1598791821_526b540f9d_NoInfoRunnable(this, item);
	}

	@Override
	Runnable newErrorRunnable() {
		return new Audioplayer_1598791821_526b540f9d_ErrorRunnable(this);
	}
}
