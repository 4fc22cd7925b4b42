/*
 * Album-specific AudioPlayer subclass that plugs its own playlist manager and callback classes
 * into the base player. Load intents, the action prefix and the current playlist are delegated to
 * static methods of Audioplayer_1598794718_218335b315_PlaylistManager, while the extra prefix is a
 * fixed string. The four factory methods wrap the given AudioItem and this player in this album's
 * callback and runnable classes.
 */
package com.bravorio.lguacehterbaruoffln;

import android.content.Intent;

/**
 * Album 1598794718_218335b315: its playlist manager is Audioplayer_1598794718_218335b315_PlaylistManager.
 */
public class Audioplayer_1598794718_218335b315 extends AudioPlayer {
	@Override
	protected Intent createLoadIntent(String filename) {
		return Audioplayer_1598794718_218335b315_PlaylistManager.createLoadIntent(this, filename);
	}

	@Override
	protected String getActionPrefix() {
		return Audioplayer_1598794718_218335b315_PlaylistManager.getPrefix();
	}

	@Override
	protected String getExtraPrefix() {
		return "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.";
	}

	@Override
	protected Playlist getCurrentPlaylist() {
		return Audioplayer_1598794718_218335b315_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	protected void setCurrentPlaylist(Playlist playlist) {
		Audioplayer_1598794718_218335b315_PlaylistManager.setCurrentPlaylist(playlist);
	}

	@Override
	PlaylistFetcher.LoadCallback newLoadCallback(AudioItem item) {
		return new Audioplayer_1598794718_218335b315_LoadCallback(this, item);
	}

	@Override
	TrackInfoCallback newTrackInfoCallback(AudioItem item) {
		return new Audioplayer_1598794718_218335b315_TrackInfoCallback(this, item);
	}

	/**
	 * This album's no-info runnable stores the item's description, not a path, before showing
	 * dialog 2.
	 */
	@Override
	Runnable newNoInfoRunnable(AudioItem item) {
		return new Audioplayer_1598794718_218335b315_NoInfoRunnable(this, item);
	}

	@Override
	Runnable newErrorRunnable() {
		return new Audioplayer_1598794718_218335b315_ErrorRunnable(this);
	}
}
