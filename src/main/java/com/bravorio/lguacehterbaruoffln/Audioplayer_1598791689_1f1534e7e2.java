/*
 * Adapts the shared AudioPlayer to one album. Loading, action prefix and playlist access are
 * delegated to static methods of its playlist manager, while the extra prefix is a literal. The
 * four factory methods give the base class a new callback object on each call, and each one holds
 * this player. All but the error runnable also hold the item.
 */
package com.bravorio.lguacehterbaruoffln;

import android.content.Intent;

/**
 * Album 1598791689_1f1534e7e2: its playlist manager is Audioplayer_1598791689_1f1534e7e2_PlaylistManager.
 */
public class Audioplayer_1598791689_1f1534e7e2 extends AudioPlayer {
	@Override
	protected Intent createLoadIntent(String filename) {
		return Audioplayer_1598791689_1f1534e7e2_PlaylistManager.createLoadIntent(this, filename);
	}

	@Override
	protected String getActionPrefix() {
		return Audioplayer_1598791689_1f1534e7e2_PlaylistManager.getActionPrefix();
	}

	@Override
	protected String getExtraPrefix() {
		return "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.";
	}

	@Override
	protected Playlist getCurrentPlaylist() {
		return Audioplayer_1598791689_1f1534e7e2_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	protected void setCurrentPlaylist(Playlist playlist) {
		Audioplayer_1598791689_1f1534e7e2_PlaylistManager.setCurrentPlaylist(playlist);
	}

	/**
	 * The callback passes results to the static handleLoadResult and stores the error message only
	 * for the no-network and HTTP codes.
	 */
	@Override
	PlaylistFetcher.LoadCallback newLoadCallback(AudioItem item) {
		return new Audioplayer_1598791689_1f1534e7e2_LoadCallback(this, item);
	}

	@Override
	TrackInfoCallback newTrackInfoCallback(AudioItem item) {
		return new Audioplayer_1598791689_1f1534e7e2_TrackInfoCallback(this, item);
	}

	@Override
	Runnable newNoInfoRunnable(AudioItem item) {
		return new Audioplayer_1598791689_1f1534e7e2_NoInfoRunnable(this, item);
	}

	@Override
	Runnable newErrorRunnable() {
		return new Audioplayer_1598791689_1f1534e7e2_ErrorRunnable(this);
	}
}
