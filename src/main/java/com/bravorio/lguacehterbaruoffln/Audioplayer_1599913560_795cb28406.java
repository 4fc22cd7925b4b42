/*
 * Binds one album's player to its own playlist manager: load intents, the action prefix and the
 * current playlist come from that manager's static methods. Each factory builds this album's
 * callback or task around this activity, and the item where one applies; the track info pair fills
 * genre and description, and a failed load records its message only for the no-network and HTTP
 * error codes.
 */
package com.bravorio.lguacehterbaruoffln;

import android.content.Intent;

/**
 * Album 1599913560_795cb28406: its playlist manager is Audioplayer_1599913560_795cb28406_PlaylistManager.
 */
public class Audioplayer_1599913560_795cb28406 extends AudioPlayer {
	@Override
	protected Intent createLoadIntent(String filename) {
		return Audioplayer_1599913560_795cb28406_PlaylistManager.createLoadIntent(this, filename);
	}

	@Override
	protected String getActionPrefix() {
		// The manager names this getter getPrefix.
		return Audioplayer_1599913560_795cb28406_PlaylistManager.getPrefix();
	}

	@Override
	protected String getExtraPrefix() {
		return "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.";
	}

	@Override
	protected Playlist getCurrentPlaylist() {
		return Audioplayer_1599913560_795cb28406_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	protected void setCurrentPlaylist(Playlist playlist) {
		Audioplayer_1599913560_795cb28406_PlaylistManager.setCurrentPlaylist(playlist);
	}

	@Override
	PlaylistFetcher.LoadCallback newLoadCallback(AudioItem item) {
		return new Audioplayer_1599913560_795cb28406_LoadCallback(this, item);
	}

	@Override
	TrackInfoCallback newTrackInfoCallback(AudioItem item) {
		return new Audioplayer_1599913560_795cb28406_TrackInfoCallback(this, item);
	}

	@Override
	Runnable newNoInfoRunnable(AudioItem item) {
		return new Audioplayer_1599913560_795cb28406_NoInfoRunnable(this, item);
	}

	@Override
	Runnable newErrorRunnable() {
		return new Audioplayer_1599913560_795cb28406_ErrorRunnable(this);
	}
}
