/*
 * Ties the shared AudioPlayer activity to one album. Load intents, the action prefix and the
 * current playlist are delegated to this album's PlaylistManager. The extra prefix is a fixed
 * literal. Each factory returns a new helper that holds this activity, so fetch and track-info
 * results later write the info fields and dialogs of this same instance.
 */
package com.bravorio.lguacehterbaruoffln;

import android.content.Intent;

/**
 * Album 1598795037_d1dded446e: its playlist manager is Audioplayer_1598795037_d1dded446e_PlaylistManager.
 */
public class Audioplayer_1598795037_d1dded446e extends AudioPlayer {
	@Override
	protected Intent createLoadIntent(String filename) {
		return Audioplayer_1598795037_d1dded446e_PlaylistManager.createLoadIntent(this, filename);
	}

	@Override
	protected String getActionPrefix() {
		return Audioplayer_1598795037_d1dded446e_PlaylistManager.getActionPrefix();
	}

	@Override
	protected String getExtraPrefix() {
		return "com.exampledev.lguacehterbaruoffln.PlaylistManager.extra.";
	}

	@Override
	protected Playlist getCurrentPlaylist() {
		return Audioplayer_1598795037_d1dded446e_PlaylistManager.getLoadedPlaylist();
	}

	@Override
	protected void setCurrentPlaylist(Playlist playlist) {
		Audioplayer_1598795037_d1dded446e_PlaylistManager.setLoadedPlaylist(playlist);
	}

	@Override
	PlaylistFetcher.LoadCallback newLoadCallback(AudioItem item) {
		// A new callback per request keeps each result paired with the item it was asked for.
		return new Audioplayer_1598795037_d1dded446e_LoadCallback(this, item);
	}

	@Override
	TrackInfoCallback newTrackInfoCallback(AudioItem item) {
		return new Audioplayer_1598795037_d1dded446e_TrackInfoCallback(this, item);
	}

	@Override
	Runnable newNoInfoRunnable(AudioItem item) {
		return new Audioplayer_1598795037_d1dded446e_NoInfoRunnable(this, item);
	}

	@Override
	Runnable newErrorRunnable() {
		return new Audioplayer_1598795037_d1dded446e_ErrorRunnable(this);
	}
}
