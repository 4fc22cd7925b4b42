/*
 * Connects AudioPlayer to this album's playlist manager. Intent creation, the action prefix and
 * the current playlist are read or written through the manager's static methods, which take no
 * activity, so the playlist is not stored on this activity. The extra prefix is the same fixed
 * literal used by the other album activities.
 */
package com.bravorio.lguacehterbaruoffln;

import android.content.Intent;

/**
 * Album 1598784973_7a40623aec: its playlist manager is Audioplayer_1598784973_7a40623aec_PlaylistManager.
 */
public class Audioplayer_1598784973_7a40623aec extends AudioPlayer {
	@Override
	protected Intent createLoadIntent(String filename) {
		return Audioplayer_1598784973_7a40623aec_PlaylistManager.createLoadIntent(this, filename);
	}

	@Override
	protected String getActionPrefix() {
		return Audioplayer_1598784973_7a40623aec_PlaylistManager.getActionPrefix();
	}

	@Override
	protected String getExtraPrefix() {
		return "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.";
	}

	@Override
	protected Playlist getCurrentPlaylist() {
		return Audioplayer_1598784973_7a40623aec_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	protected void setCurrentPlaylist(Playlist playlist) {
		Audioplayer_1598784973_7a40623aec_PlaylistManager.setCurrentPlaylist(playlist);
	}

	/**
	 * Each factory call returns a new object bound to this activity and item, so a later request
	 * never shares a callback with an earlier one.
	 */
	@Override
	PlaylistFetcher.LoadCallback newLoadCallback(AudioItem item) {
		return new Audioplayer_1598784973_7a40623aec_LoadCallback(this, item);
	}

	@Override
	TrackInfoCallback newTrackInfoCallback(AudioItem item) {
		return new Audioplayer_1598784973_7a40623aec_TrackInfoCallback(this, item);
	}

	@Override
	Runnable newNoInfoRunnable(AudioItem item) {
		return new Audioplayer_1598784973_7a40623aec_NoInfoRunnable(this, item);
	}

	@Override
	Runnable newErrorRunnable() {
		return new Audioplayer_1598784973_7a40623aec_ErrorRunnable(this);
	}
}
