/*
 * Binds one album's player to its own playlist manager, which builds load intents, supplies the
 * action prefix and holds the current playlist through static methods. Each factory creates this
 * album's callback or task around this activity, and the item where one applies, and those write
 * track fields or dialog state back onto it.
 */
package com.bravorio.lguacehterbaruoffln;

import android.content.Intent;

/**
 * Album 1599913487_7c36fcfb01: its playlist manager is Audioplayer_1599913487_7c36fcfb01_PlaylistManager.
 */
public class Audioplayer_1599913487_7c36fcfb01 extends AudioPlayer {
	@Override
	protected Intent createLoadIntent(String filename) {
		return Audioplayer_1599913487_7c36fcfb01_PlaylistManager.createLoadIntent(this, filename);
	}

	@Override
	protected String getActionPrefix() {
		return Audioplayer_1599913487_7c36fcfb01_PlaylistManager.getActionPrefix();
	}

	@Override
	protected String getExtraPrefix() {
		return "com.sampleapps.lguacehterbaruoffln.PlaylistManager.extra.";
	}

	@Override
	protected Playlist getCurrentPlaylist() {
		return Audioplayer_1599913487_7c36fcfb01_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	protected void setCurrentPlaylist(Playlist playlist) {
		Audioplayer_1599913487_7c36fcfb01_PlaylistManager.setCurrentPlaylist(playlist);
	}

	@Override
	PlaylistFetcher.LoadCallback newLoadCallback(AudioItem item) {
		return new Audioplayer_1599913487_7c36fcfb01_LoadCallback(this, item);
	}

	@Override
	TrackInfoCallback newTrackInfoCallback(AudioItem item) {
		return new Audioplayer_1599913487_7c36fcfb01_TrackInfoCallback(this, item);
	}

	@Override
	Runnable newNoInfoRunnable(AudioItem item) {
		// The no-info task fills the same fields as the track info callback's null branch, but
		// resets the dialog before filling them.
		return new Audioplayer_1599913487_7c36fcfb01_NoInfoRunnable(this, item);
	}

	@Override
	Runnable newErrorRunnable() {
		return new Audioplayer_1599913487_7c36fcfb01_ErrorRunnable(this);
	}
}
