/*
 * Album-specific AudioPlayer subclass backed by the shared PlaylistManager class rather than an
 * album-named manager. Load intents, the action prefix and the current playlist go through static
 * PlaylistManager methods, while the extra prefix is a fixed string. The four factory methods wrap
 * the given AudioItem and this player in this album's callback and runnable classes.
 */
package com.bravorio.lguacehterbaruoffln;

import android.content.Intent;

/**
 * Album 1598794946_656e77dfc9: its playlist manager is PlaylistManager.
 */
public class Audioplayer_1598794946_656e77dfc9 extends AudioPlayer {
	@Override
	protected Intent createLoadIntent(String filename) {
		return PlaylistManager.createLoadIntent(this, filename);
	}

	@Override
	protected String getActionPrefix() {
		return PlaylistManager.getActionPrefix();
	}

	/**
	 * A literal, unlike the action prefix, which comes from PlaylistManager.
	 */
	@Override
	protected String getExtraPrefix() {
		return "com.sampleapps.lguacehterbaruoffln.PlaylistManager.extra.";
	}

	@Override
	protected Playlist getCurrentPlaylist() {
		return PlaylistManager.getCurrentPlaylist();
	}

	@Override
	protected void setCurrentPlaylist(Playlist playlist) {
		PlaylistManager.setCurrentPlaylist(playlist);
	}

	@Override
	PlaylistFetcher.LoadCallback newLoadCallback(AudioItem item) {
		return new Audioplayer_1598794946_656e77dfc9_LoadCallback(this, item);
	}

	@Override
	TrackInfoCallback newTrackInfoCallback(AudioItem item) {
		return new Audioplayer_1598794946_656e77dfc9_TrackInfoCallback(this, item);
	}

	@Override
	Runnable newNoInfoRunnable(AudioItem item) {
		return new Audioplayer_1598794946_656e77dfc9_NoInfoRunnable(this, item);
	}

	@Override
	Runnable newErrorRunnable() {
		return new Audioplayer_1598794946_656e77dfc9_ErrorRunnable(this);
	}
}
