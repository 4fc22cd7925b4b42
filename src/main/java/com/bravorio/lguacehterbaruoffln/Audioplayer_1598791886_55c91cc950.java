/*
 * Supplies AudioPlayer with this album's load intent, action prefix and playlist through static
 * calls on its playlist manager, plus a literal extra prefix. Each factory returns a new callback
 * for one request. These callbacks report load errors, fill or blank the track fields before
 * dialog 2, or show a toast.
 */
package com.bravorio.lguacehterbaruoffln;

import android.content.Intent;

/**
 * Album 1598791886_55c91cc950: its playlist manager is Audioplayer_1598791886_55c91cc950_PlaylistManager.
 */
public class Audioplayer_1598791886_55c91cc950 extends AudioPlayer {
	@Override
	protected Intent createLoadIntent(String filename) {
		// The manager's intent builder here is createIntent, and it receives this player and the
		// filename.
		return Audioplayer_1598791886_55c91cc950_PlaylistManager.createIntent(this, filename);
	}

	@Override
	protected String getActionPrefix() {
		return Audioplayer_1598791886_55c91cc950_PlaylistManager.getActionPrefix();
	}

	@Override
	protected String getExtraPrefix() {
		return "example.studio.lguacehterbaruoffln.PlaylistManager.extra.";
	}

	@Override
	protected Playlist getCurrentPlaylist() {
		return Audioplayer_1598791886_55c91cc950_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	protected void setCurrentPlaylist(Playlist playlist) {
		Audioplayer_1598791886_55c91cc950_PlaylistManager.setCurrentPlaylist(playlist);
	}

	@Override
	PlaylistFetcher.LoadCallback newLoadCallback(AudioItem item) {
		return new Audioplayer_1598791886_55c91cc950_LoadCallback(this, item);
	}

	/**
	 * The callback sets trackYear from the info and always copies the item's path into trackPath.
	 */
	@Override
	TrackInfoCallback newTrackInfoCallback(AudioItem item) {
		return new Audioplayer_1598791886_55c91cc950_TrackInfoCallback(this, item);
	}

	@Override
	Runnable newNoInfoRunnable(AudioItem item) {
		return new Audioplayer_1598791886_55c91cc950_NoInfoRunnable(this, item);
	}

	/**
	 * The error runnable only removes dialog 3 and shows a long toast, and it sets no track
	 * fields.
	 */
	@Override
	Runnable newErrorRunnable() {
		return new Audioplayer_1598791886_55c91cc950_ErrorRunnable(this);
	}
}
