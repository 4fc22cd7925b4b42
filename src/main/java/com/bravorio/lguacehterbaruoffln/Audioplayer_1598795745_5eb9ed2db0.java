/*
 * Connects the AudioPlayer hooks to Audioplayer_1598795745_5eb9ed2db0_PlaylistManager and to this
 * album's four callback classes. Load intents, the action prefix and the current playlist all come
 * from static methods of that manager. Each factory builds a new callback per call, bound to this
 * activity and, except for the error runnable, to one item. Those callbacks write their results
 * back into this activity's fields.
 */
package com.bravorio.lguacehterbaruoffln;

import android.content.Intent;

/**
 * Album 1598795745_5eb9ed2db0: its playlist manager is Audioplayer_1598795745_5eb9ed2db0_PlaylistManager.
 */
public class Audioplayer_1598795745_5eb9ed2db0 extends AudioPlayer {
	@Override
	protected Intent createLoadIntent(String filename) {
		return Audioplayer_1598795745_5eb9ed2db0_PlaylistManager.createLoadIntent(this, filename);
	}

	@Override
	protected String getActionPrefix() {
		return Audioplayer_1598795745_5eb9ed2db0_PlaylistManager.getActionPrefix();
	}

	@Override
	protected String getExtraPrefix() {
		// Returned as a literal; the manager is not consulted for it.
		return "com.exampleapps.lguacehterbaruoffln.PlaylistManager.extra.";
	}

	@Override
	protected Playlist getCurrentPlaylist() {
		return Audioplayer_1598795745_5eb9ed2db0_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	protected void setCurrentPlaylist(Playlist playlist) {
		Audioplayer_1598795745_5eb9ed2db0_PlaylistManager.setCurrentPlaylist(playlist);
	}

	@Override
	PlaylistFetcher.LoadCallback newLoadCallback(AudioItem item) {
		return new Audioplayer_1598795745_5eb9ed2db0_LoadCallback(this, item);
	}

	@Override
	TrackInfoCallback newTrackInfoCallback(AudioItem item) {
		return new Audioplayer_1598795745_5eb9ed2db0_TrackInfoCallback(this, item);
	}

	@Override
	Runnable newNoInfoRunnable(AudioItem item) {
		return new Audioplayer_1598795745_5eb9ed2db0_NoInfoRunnable(this, item);
	}

	@Override
	Runnable newErrorRunnable() {
		return new Audioplayer_1598795745_5eb9ed2db0_ErrorRunnable(this);
	}
}
