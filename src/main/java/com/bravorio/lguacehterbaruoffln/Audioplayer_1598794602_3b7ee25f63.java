/*
 * Connects AudioPlayer to this album's playlist manager for the load intent, the action prefix and
 * the playlist, and returns a literal extra prefix. The four factories supply new callback objects
 * bound to this player. The base class receives them through these overrides.
 */
package com.bravorio.lguacehterbaruoffln;

import android.content.Intent;

/**
 * Album 1598794602_3b7ee25f63: its playlist manager is Audioplayer_1598794602_3b7ee25f63_PlaylistManager.
 */
public class Audioplayer_1598794602_3b7ee25f63 extends AudioPlayer {
	@Override
	protected Intent createLoadIntent(String filename) {
		return Audioplayer_1598794602_3b7ee25f63_PlaylistManager.createLoadIntent(this, filename);
	}

	@Override
	protected String getActionPrefix() {
		return Audioplayer_1598794602_3b7ee25f63_PlaylistManager.getActionPrefix();
	}

	@Override
	protected String getExtraPrefix() {
		return "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.";
	}

	/**
	 * The playlist is read and written through the manager's getSharedPlaylist and
	 * setSharedPlaylist.
	 */
	@Override
	protected Playlist getCurrentPlaylist() {
		return Audioplayer_1598794602_3b7ee25f63_PlaylistManager.getSharedPlaylist();
	}

	@Override
	protected void setCurrentPlaylist(Playlist playlist) {
		Audioplayer_1598794602_3b7ee25f63_PlaylistManager.setSharedPlaylist(playlist);
	}

	/**
	 * Each call returns a new object. Only the error runnable is built without an item.
	 */
	@Override
	PlaylistFetcher.LoadCallback newLoadCallback(AudioItem item) {
		return new Audioplayer_1598794602_3b7ee25f63_LoadCallback(this, item);
	}

	@Override
	TrackInfoCallback newTrackInfoCallback(AudioItem item) {
		return new Audioplayer_1598794602_3b7ee25f63_TrackInfoCallback(this, item);
	}

	@Override
	Runnable newNoInfoRunnable(AudioItem item) {
		return new Audioplayer_1598794602_3b7ee25f63_NoInfoRunnable(this, item);
	}

	@Override
	Runnable newErrorRunnable() {
		return new Audioplayer_1598794602_3b7ee25f63_ErrorRunnable(this);
	}
}
