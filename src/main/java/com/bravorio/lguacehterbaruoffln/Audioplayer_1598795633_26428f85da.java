/*
 * Ties the shared AudioPlayer screen to one album by forwarding each hook to static methods on
 * that album's playlist manager, or to objects built with this activity and the item.
 */
package com.bravorio.lguacehterbaruoffln;

import android.content.Intent;

/**
 * Album 1598795633_26428f85da: its playlist manager is Audioplayer_1598795633_26428f85da_PlaylistManager.
 */
public class Audioplayer_1598795633_26428f85da extends AudioPlayer {
	@Override
	protected Intent createLoadIntent(String filename) {
		return Audioplayer_1598795633_26428f85da_PlaylistManager.createLoadIntent(this, filename);
	}

	@Override
	protected String getActionPrefix() {
		return Audioplayer_1598795633_26428f85da_PlaylistManager.getActionPrefix();
	}

	@Override
	protected String getExtraPrefix() {
		// Returned as a fixed string, not asked of the manager as the action prefix is.
		return "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.";
	}

	@Override
	protected Playlist getCurrentPlaylist() {
		return Audioplayer_1598795633_26428f85da_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	protected void setCurrentPlaylist(Playlist playlist) {
		Audioplayer_1598795633_26428f85da_PlaylistManager.setCurrentPlaylist(playlist);
	}

	@Override
	PlaylistFetcher.LoadCallback newLoadCallback(AudioItem item) {
		return new TrackDownloadListener(this, item);
	}

	@Override
	TrackInfoCallback newTrackInfoCallback(AudioItem item) {
		// The callback fills artist, album and genre, blanks the comment and stores the item's
		// path in trackPath before showing dialog 2.
		return new Audioplayer_1598795633_26428f85da_TrackInfoCallback(this, item);
	}

	@Override
	Runnable newNoInfoRunnable(AudioItem item) {
		return new ShowTrackRunnable(this, item);
	}

	@Override
	Runnable newErrorRunnable() {
		return new ToastErrorRunnable(this);
	}
}
