/*
 * Adapts AudioPlayer to this album by delegating intent building, the action prefix and the loaded
 * playlist to the static methods of Audioplayer_1598791622_589c1cc409_PlaylistManager, and by
 * building this album's callbacks. Load results reach handleLoadResult. Track lookups end in the
 * no-info or error runnables, which remove dialog 3 and then show either dialog 2 or a toast.
 */
package com.bravorio.lguacehterbaruoffln;

import android.content.Intent;

/**
 * Album 1598791622_589c1cc409: its playlist manager is Audioplayer_1598791622_589c1cc409_PlaylistManager.
 */
public class Audioplayer_1598791622_589c1cc409 extends AudioPlayer {
	@Override
	protected Intent createLoadIntent(String filename) {
		return Audioplayer_1598791622_589c1cc409_PlaylistManager.createLoadIntent(this, filename);
	}

	@Override
	protected String getActionPrefix() {
		return Audioplayer_1598791622_589c1cc409_PlaylistManager.getActionPrefix();
	}

	@Override
	protected String getExtraPrefix() {
		return "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.";
	}

	/**
	 * The current playlist maps onto the manager's getLoadedPlaylist and setLoadedPlaylist pair.
	 */
	@Override
	protected Playlist getCurrentPlaylist() {
		return Audioplayer_1598791622_589c1cc409_PlaylistManager.getLoadedPlaylist();
	}

	@Override
	protected void setCurrentPlaylist(Playlist playlist) {
		Audioplayer_1598791622_589c1cc409_PlaylistManager.setLoadedPlaylist(playlist);
	}

	@Override
	PlaylistFetcher.LoadCallback newLoadCallback(AudioItem item) {
		return new Audioplayer_1598791622_589c1cc409_LoadCallback(this, item);
	}

	@Override
	TrackInfoCallback newTrackInfoCallback(AudioItem item) {
		return new Audioplayer_1598791622_589c1cc409_TrackInfoCallback(this, item);
	}

	@Override
	Runnable newNoInfoRunnable(AudioItem item) {
		return new Audioplayer_1598791622_589c1cc409_NoInfoRunnable(this, item);
	}

	@Override
	Runnable newErrorRunnable() {
		return new Audioplayer_1598791622_589c1cc409_ErrorRunnable(this);
	}
}
