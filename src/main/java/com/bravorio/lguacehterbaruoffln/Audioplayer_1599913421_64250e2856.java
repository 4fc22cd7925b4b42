/*
 * Binds one album's player to its own playlist manager: load intents, the action prefix and the
 * current playlist are delegated to that manager's static methods. Each factory builds this
 * album's own callback or task around this activity, and the item where one applies; the track
 * info pair fills year and path rather than genre and description.
 */
package com.bravorio.lguacehterbaruoffln;

import android.content.Intent;

/**
 * Album 1599913421_64250e2856: its playlist manager is Audioplayer_1599913421_64250e2856_PlaylistManager.
 */
public class Audioplayer_1599913421_64250e2856 extends AudioPlayer {
	@Override
	protected Intent createLoadIntent(String filename) {
		return Audioplayer_1599913421_64250e2856_PlaylistManager.createLoadIntent(this, filename);
	}

	@Override
	protected String getActionPrefix() {
		return Audioplayer_1599913421_64250e2856_PlaylistManager.getActionPrefix();
	}

	@Override
	protected String getExtraPrefix() {
		// The extra prefix is a fixed string, not asked of the manager.
		return "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.";
	}

	@Override
	protected Playlist getCurrentPlaylist() {
		return Audioplayer_1599913421_64250e2856_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	protected void setCurrentPlaylist(Playlist playlist) {
		Audioplayer_1599913421_64250e2856_PlaylistManager.setCurrentPlaylist(playlist);
	}

	@Override
	PlaylistFetcher.LoadCallback newLoadCallback(AudioItem item) {
		return new Audioplayer_1599913421_64250e2856_LoadCallback(this, item);
	}

	@Override
	TrackInfoCallback newTrackInfoCallback(AudioItem item) {
		return new Audioplayer_1599913421_64250e2856_TrackInfoCallback(this, item);
	}

	@Override
	Runnable newNoInfoRunnable(AudioItem item) {
		return new Audioplayer_1599913421_64250e2856_NoInfoRunnable(this, item);
	}

	@Override
	Runnable newErrorRunnable() {
		return new Audioplayer_1599913421_64250e2856_ErrorRunnable(this);
	}
}
