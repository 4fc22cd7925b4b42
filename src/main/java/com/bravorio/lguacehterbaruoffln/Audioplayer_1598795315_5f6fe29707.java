/*
 * Ties the common AudioPlayer activity to one album. Intents and the action prefix come from this
 * album's PlaylistManager, and the current playlist is read and written through its
 * getSharedPlaylist and setSharedPlaylist. The extra prefix is a fixed literal. Each factory
 * returns a new helper holding this activity, which later writes its track-info fields and
 * dialogs.
 */
package com.bravorio.lguacehterbaruoffln;

import android.content.Intent;

/**
 * Album 1598795315_5f6fe29707: its playlist manager is Audioplayer_1598795315_5f6fe29707_PlaylistManager.
 */
public class Audioplayer_1598795315_5f6fe29707 extends AudioPlayer {
	@Override
	protected Intent createLoadIntent(String filename) {
		return Audioplayer_1598795315_5f6fe29707_PlaylistManager.createLoadIntent(this, filename);
	}

	@Override
	protected String getActionPrefix() {
		return Audioplayer_1598795315_5f6fe29707_PlaylistManager.getActionPrefix();
	}

	@Override
	protected String getExtraPrefix() {
		return "com.sampledev.lguacehterbaruoffln.PlaylistManager.extra.";
	}

	@Override
	protected Playlist getCurrentPlaylist() {
		return Audioplayer_1598795315_5f6fe29707_PlaylistManager.getSharedPlaylist();
	}

	@Override
	protected void setCurrentPlaylist(Playlist playlist) {
		Audioplayer_1598795315_5f6fe29707_PlaylistManager.setSharedPlaylist(playlist);
	}

	@Override
	PlaylistFetcher.LoadCallback newLoadCallback(AudioItem item) {
		return new Audioplayer_1598795315_5f6fe29707_LoadCallback(this, item);
	}

	@Override
	TrackInfoCallback newTrackInfoCallback(AudioItem item) {
		return new Audioplayer_1598795315_5f6fe29707_TrackInfoCallback(this, item);
	}

	@Override
	Runnable newNoInfoRunnable(AudioItem item) {
		return new Audioplayer_1598795315_5f6fe29707_NoInfoRunnable(this, item);
	}

	@Override
	Runnable newErrorRunnable() {
		// This runnable needs no item because it only closes dialog 3 and shows a toast.
		return new Audioplayer_1598795315_5f6fe29707_ErrorRunnable(this);
	}
}
