/*
 * Binds one album's player to its own playlist manager: load intents, the action prefix and the
 * current playlist are read and written through that manager's static methods, not kept in this
 * class. The four factories hand each callback or task this activity, plus the item where one
 * applies, so their results are written back into this instance's fields.
 */
package com.bravorio.lguacehterbaruoffln;

import android.content.Intent;

/**
 * Album 1599912872_e99a5b1589: its playlist manager is Audioplayer_1599912872_e99a5b1589_PlaylistManager.
 */
public class Audioplayer_1599912872_e99a5b1589 extends AudioPlayer {
	@Override
	protected Intent createLoadIntent(String filename) {
		return Audioplayer_1599912872_e99a5b1589_PlaylistManager.createLoadIntent(this, filename);
	}

	@Override
	protected String getActionPrefix() {
		return Audioplayer_1599912872_e99a5b1589_PlaylistManager.getIntentPrefix();
	}

	@Override
	protected String getExtraPrefix() {
		// Unlike the action prefix, the extra prefix is a fixed string here.
		return "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.";
	}

	@Override
	protected Playlist getCurrentPlaylist() {
		return Audioplayer_1599912872_e99a5b1589_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	protected void setCurrentPlaylist(Playlist playlist) {
		Audioplayer_1599912872_e99a5b1589_PlaylistManager.setCurrentPlaylist(playlist);
	}

	@Override
	PlaylistFetcher.LoadCallback newLoadCallback(AudioItem item) {
		return new Audioplayer_1599912872_e99a5b1589_LoadCallback(this, item);
	}

	@Override
	TrackInfoCallback newTrackInfoCallback(AudioItem item) {
		return new Audioplayer_1599912872_e99a5b1589_TrackInfoCallback(this, item);
	}

	@Override
	Runnable newNoInfoRunnable(AudioItem item) {
		return new Audioplayer_1599912872_e99a5b1589_NoInfoRunnable(this, item);
	}

	@Override
	Runnable newErrorRunnable() {
		return new Audioplayer_1599912872_e99a5b1589_ErrorRunnable(this);
	}
}
