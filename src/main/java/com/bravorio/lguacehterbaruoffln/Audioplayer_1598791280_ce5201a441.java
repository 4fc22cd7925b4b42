/*
 * Ties the AudioPlayer activity to one album. The load intent and current playlist go through
 * Audioplayer_1598791280_ce5201a441_PlaylistManager, and the action prefix comes from its
 * getKeyPrefix(). The four factory methods build this album's own callback and runnable classes,
 * each holding this activity and, where given, the item.
 */
package com.bravorio.lguacehterbaruoffln;

import android.content.Intent;

/**
 * Album 1598791280_ce5201a441: its playlist manager is Audioplayer_1598791280_ce5201a441_PlaylistManager.
 */
public class Audioplayer_1598791280_ce5201a441 extends AudioPlayer {
	@Override
	protected Intent createLoadIntent(String filename) {
		return Audioplayer_1598791280_ce5201a441_PlaylistManager.createLoadIntent(this, filename);
	}

	@Override
	protected String getActionPrefix() {
		return Audioplayer_1598791280_ce5201a441_PlaylistManager.getKeyPrefix();
	}

	@Override
	protected String getExtraPrefix() {
		return "com.example.lguacehterbaruoffln.PlaylistManager.extra.";
	}

	@Override
	protected Playlist getCurrentPlaylist() {
		return Audioplayer_1598791280_ce5201a441_PlaylistManager.getLoadedPlaylist();
	}

	@Override
	protected void setCurrentPlaylist(Playlist playlist) {
		Audioplayer_1598791280_ce5201a441_PlaylistManager.setLoadedPlaylist(playlist);
	}

	@Override
	PlaylistFetcher.LoadCallback newLoadCallback(AudioItem item) {
		return new Audioplayer_1598791280_ce5201a441_LoadCallback(this, item);
	}

	@Override
	TrackInfoCallback newTrackInfoCallback(AudioItem item) {
		// The track-info callback and the no-info runnable both end by showing dialog 2, while the
		// error runnable shows a toast instead.
		return new Audioplayer_1598791280_ce5201a441_TrackInfoCallback(this, item);
	}

	@Override
	Runnable newNoInfoRunnable(AudioItem item) {
		return new Audioplayer_1598791280_ce5201a441_NoInfoRunnable(this, item);
	}

	@Override
	Runnable newErrorRunnable() {
		return new Audioplayer_1598791280_ce5201a441_ErrorRunnable(this);
	}
}
