/*
 * Ties AudioPlayer to one album: loading, the action prefix and the shared playlist are delegated
 * to static methods of its playlist manager, and each factory wraps this activity, plus the item
 * where given, in a callback or runnable.
 */
package com.bravorio.lguacehterbaruoffln;

import android.content.Intent;

/**
 * Album 1598783935_6c4a0baa50: its playlist manager is Audioplayer_1598783935_6c4a0baa50_PlaylistManager.
 */
public class Audioplayer_1598783935_6c4a0baa50 extends AudioPlayer {
	@Override
	protected Intent createLoadIntent(String filename) {
		return Audioplayer_1598783935_6c4a0baa50_PlaylistManager.createLoadIntent(this, filename);
	}

	@Override
	protected String getActionPrefix() {
		return Audioplayer_1598783935_6c4a0baa50_PlaylistManager.getPrefix();
	}

	@Override
	protected String getExtraPrefix() {
		return "com.example.lguacehterbaruoffln.PlaylistManager.extra.";
	}

	@Override
	protected Playlist getCurrentPlaylist() {
		return Audioplayer_1598783935_6c4a0baa50_PlaylistManager.getSharedPlaylist();
	}

	@Override
	protected void setCurrentPlaylist(Playlist playlist) {
		Audioplayer_1598783935_6c4a0baa50_PlaylistManager.setSharedPlaylist(playlist);
	}

	@Override
	PlaylistFetcher.LoadCallback newLoadCallback(AudioItem item) {
		return new Audioplayer_1598783935_6c4a0baa50_LoadCallback(this, item);
	}

	@Override
	TrackInfoCallback newTrackInfoCallback(AudioItem item) {
		// On a result the callback sets path, title, artist and album, using blanks when the info
		// is null, and then opens dialog 2.
		return new Audioplayer_1598783935_6c4a0baa50_TrackInfoCallback(this, item);
	}

	@Override
	Runnable newNoInfoRunnable(AudioItem item) {
		return new Audioplayer_1598783935_6c4a0baa50_NoInfoRunnable(this, item);
	}

	@Override
	Runnable newErrorRunnable() {
		// The error runnable only removes dialog 3 and shows a long toast.
		return new Audioplayer_1598783935_6c4a0baa50_ErrorRunnable(this);
	}
}
