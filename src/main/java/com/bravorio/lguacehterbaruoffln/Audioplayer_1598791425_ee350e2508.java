/*
 * Ties the AudioPlayer activity to one album by delegating to
 * Audioplayer_1598791425_ee350e2508_PlaylistManager. That manager's load intent sets a max age of
 * 0, so a loaded file is never rejected as stale.
 */
package com.bravorio.lguacehterbaruoffln;

import android.content.Intent;

/**
 * Album 1598791425_ee350e2508: its playlist manager is Audioplayer_1598791425_ee350e2508_PlaylistManager.
 */
public class Audioplayer_1598791425_ee350e2508 extends AudioPlayer {
	@Override
	protected Intent createLoadIntent(String filename) {
		return Audioplayer_1598791425_ee350e2508_PlaylistManager.createLoadIntent(this, filename);
	}

	@Override
	protected String getActionPrefix() {
		// getPrefsName() returns the prefs name plus a dot, which begins every ACTION_ and
		// BROADCAST_ constant of the manager; this prefix plus action.LOAD gives ACTION_LOAD.
		return Audioplayer_1598791425_ee350e2508_PlaylistManager.getPrefsName();
	}

	@Override
	protected String getExtraPrefix() {
		// Begins every EXTRA_ constant of the manager, so this plus FILENAME gives EXTRA_FILENAME.
		return "com.examplestudio.lguacehterbaruoffln.PlaylistManager.extra.";
	}

	@Override
	protected Playlist getCurrentPlaylist() {
		return Audioplayer_1598791425_ee350e2508_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	protected void setCurrentPlaylist(Playlist playlist) {
		Audioplayer_1598791425_ee350e2508_PlaylistManager.setCurrentPlaylist(playlist);
	}

	@Override
	PlaylistFetcher.LoadCallback newLoadCallback(AudioItem item) {
		return new Audioplayer_1598791425_ee350e2508_LoadCallback(this, item);
	}

	@Override
	TrackInfoCallback newTrackInfoCallback(AudioItem item) {
		return new Audioplayer_1598791425_ee350e2508_TrackInfoCallback(this, item);
	}

	@Override
	Runnable newNoInfoRunnable(AudioItem item) {
		return new Audioplayer_1598791425_ee350e2508_NoInfoRunnable(this, item);
	}

	@Override
	Runnable newErrorRunnable() {
		return new Audioplayer_1598791425_ee350e2508_ErrorRunnable(this);
	}
}
