/*
 * Adapts AudioPlayer to this album by forwarding playlist calls to the static methods of
 * Audioplayer_1598791484_b8a656a273_PlaylistManager and by building this album's own callback
 * classes. Each factory passes this player and the item, so the callbacks write their results into
 * this instance's fields and dialogs.
 */
package com.bravorio.lguacehterbaruoffln;

import android.content.Intent;

/**
 * Album 1598791484_b8a656a273: its playlist manager is Audioplayer_1598791484_b8a656a273_PlaylistManager.
 */
public class Audioplayer_1598791484_b8a656a273 extends AudioPlayer {
	@Override
	protected Intent createLoadIntent(String filename) {
		return Audioplayer_1598791484_b8a656a273_PlaylistManager.createLoadIntent(this, filename);
	}

	/**
	 * The action prefix comes from the manager's getKeyPrefix method.
	 */
	@Override
	protected String getActionPrefix() {
		return Audioplayer_1598791484_b8a656a273_PlaylistManager.getKeyPrefix();
	}

	@Override
	protected String getExtraPrefix() {
		return "com.example.lguacehterbaruoffln.PlaylistManager.extra.";
	}

	@Override
	protected Playlist getCurrentPlaylist() {
		return Audioplayer_1598791484_b8a656a273_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	protected void setCurrentPlaylist(Playlist playlist) {
		Audioplayer_1598791484_b8a656a273_PlaylistManager.setCurrentPlaylist(playlist);
	}

	/**
	 * The callback built here sends loaded results to handleLoadResult and stores the message only
	 * for error codes -3 and -1.
	 */
	@Override
	PlaylistFetcher.LoadCallback newLoadCallback(AudioItem item) {
		return new Audioplayer_1598791484_b8a656a273_LoadCallback(this, item);
	}

	@Override
	TrackInfoCallback newTrackInfoCallback(AudioItem item) {
		return new Audioplayer_1598791484_b8a656a273_TrackInfoCallback(this, item);
	}

	@Override
	Runnable newNoInfoRunnable(AudioItem item) {
		return new Audioplayer_1598791484_b8a656a273_NoInfoRunnable(this, item);
	}

	@Override
	Runnable newErrorRunnable() {
		return new Audioplayer_1598791484_b8a656a273_ErrorRunnable(this);
	}
}
