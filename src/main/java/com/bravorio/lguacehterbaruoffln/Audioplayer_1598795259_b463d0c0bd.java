/*
 * Adapts the shared AudioPlayer activity to one album. Load intents, the action prefix and the
 * current playlist go through this album's PlaylistManager, and the extra prefix is a fixed
 * literal. The load callback is album-specific, while the track-info paths use
 * TrackInfoReadyCallback, TrackInfoReadyRunnable and UnableToGetTrackInfoRunnable, each built new
 * with this activity.
 */
package com.bravorio.lguacehterbaruoffln;

import android.content.Intent;

/**
 * Album 1598795259_b463d0c0bd: its playlist manager is Audioplayer_1598795259_b463d0c0bd_PlaylistManager.
 */
public class Audioplayer_1598795259_b463d0c0bd extends AudioPlayer {
	@Override
	protected Intent createLoadIntent(String filename) {
		return Audioplayer_1598795259_b463d0c0bd_PlaylistManager.createLoadIntent(this, filename);
	}

	@Override
	protected String getActionPrefix() {
		return Audioplayer_1598795259_b463d0c0bd_PlaylistManager.getActionPrefix();
	}

	@Override
	protected String getExtraPrefix() {
		return "com.example.lguacehterbaruoffln.PlaylistManager.extra.";
	}

	@Override
	protected Playlist getCurrentPlaylist() {
		return Audioplayer_1598795259_b463d0c0bd_PlaylistManager.getLoadedPlaylist();
	}

	@Override
	protected void setCurrentPlaylist(Playlist playlist) {
		Audioplayer_1598795259_b463d0c0bd_PlaylistManager.setLoadedPlaylist(playlist);
	}

	@Override
	PlaylistFetcher.LoadCallback newLoadCallback(AudioItem item) {
		// A new callback per request keeps each fetch result tied to its own item.
		return new Audioplayer_1598795259_b463d0c0bd_LoadCallback(this, item);
	}

	@Override
	TrackInfoCallback newTrackInfoCallback(AudioItem item) {
		return new TrackInfoReadyCallback(this, item);
	}

	@Override
	Runnable newNoInfoRunnable(AudioItem item) {
		return new TrackInfoReadyRunnable(this, item);
	}

	@Override
	Runnable newErrorRunnable() {
		return new UnableToGetTrackInfoRunnable(this);
	}
}
