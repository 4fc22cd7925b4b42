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
		return new Audioplayer_1598794946_656e77dfc9$16(this, item);
	}

	@Override
	TrackInfoCallback newTrackInfoCallback(AudioItem item) {
		return new Audioplayer_1598794946_656e77dfc9$17(this, item);
	}

	@Override
	Runnable newNoInfoRunnable(AudioItem item) {
		return new Audioplayer_1598794946_656e77dfc9$18(this, item);
	}

	@Override
	Runnable newErrorRunnable() {
		return new Audioplayer_1598794946_656e77dfc9$19(this);
	}
}
