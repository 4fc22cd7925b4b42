/*
 * Ties AudioPlayer to one album: loading, the action prefix and the current playlist are delegated
 * to static methods of its playlist manager, and each factory wraps this activity, plus the item
 * where given, in a callback or runnable.
 */
package com.bravorio.lguacehterbaruoffln;

import android.content.Intent;

/**
 * Album 1598784188_0405f9f1a1: its playlist manager is Audioplayer_1598784188_0405f9f1a1_PlaylistManager.
 */
public class Audioplayer_1598784188_0405f9f1a1 extends AudioPlayer {
	@Override
	protected Intent createLoadIntent(String filename) {
		return Audioplayer_1598784188_0405f9f1a1_PlaylistManager.createLoadIntent(this, filename);
	}

	@Override
	protected String getActionPrefix() {
		return Audioplayer_1598784188_0405f9f1a1_PlaylistManager.getPrefix();
	}

	@Override
	protected String getExtraPrefix() {
		return "com.exampledev.lguacehterbaruoffln.PlaylistManager.extra.";
	}

	@Override
	protected Playlist getCurrentPlaylist() {
		return Audioplayer_1598784188_0405f9f1a1_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	protected void setCurrentPlaylist(Playlist playlist) {
		Audioplayer_1598784188_0405f9f1a1_PlaylistManager.setCurrentPlaylist(playlist);
	}

	@Override
	PlaylistFetcher.LoadCallback newLoadCallback(AudioItem item) {
		// The callback keeps the message only for codes -3 and -1 and forwards each result
		// together with this item.
		return new Audioplayer_1598784188_0405f9f1a1_LoadCallback(this, item);
	}

	@Override
	TrackInfoCallback newTrackInfoCallback(AudioItem item) {
		return new Audioplayer_1598784188_0405f9f1a1_TrackInfoCallback(this, item);
	}

	@Override
	Runnable newNoInfoRunnable(AudioItem item) {
		// The runnable opens dialog 2 with the item's title and description and with artist,
		// album, genre and comment blank.
		return new Audioplayer_1598784188_0405f9f1a1_NoInfoRunnable(this, item);
	}

	@Override
	Runnable newErrorRunnable() {
		return new Audioplayer_1598784188_0405f9f1a1_ErrorRunnable(this);
	}
}
