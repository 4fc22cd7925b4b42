/*
 * Binds one album's player to its own playlist manager, whose static methods build load intents,
 * give the action prefix and hold the current playlist. The four factories return listener and
 * task classes named by role; each gets this activity, and the item where one applies, so results
 * return to this instance.
 */
package com.bravorio.lguacehterbaruoffln;

import android.content.Intent;

/**
 * Album 1599912964_80ffd285d5: its playlist manager is Audioplayer_1599912964_80ffd285d5_PlaylistManager.
 */
public class Audioplayer_1599912964_80ffd285d5 extends AudioPlayer {
	@Override
	protected Intent createLoadIntent(String filename) {
		return Audioplayer_1599912964_80ffd285d5_PlaylistManager.createLoadIntent(this, filename);
	}

	@Override
	protected String getActionPrefix() {
		return Audioplayer_1599912964_80ffd285d5_PlaylistManager.getActionPrefix();
	}

	@Override
	protected String getExtraPrefix() {
		// The extra prefix is a fixed string rather than a manager call.
		return "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.";
	}

	@Override
	protected Playlist getCurrentPlaylist() {
		return Audioplayer_1599912964_80ffd285d5_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	protected void setCurrentPlaylist(Playlist playlist) {
		Audioplayer_1599912964_80ffd285d5_PlaylistManager.setCurrentPlaylist(playlist);
	}

	@Override
	PlaylistFetcher.LoadCallback newLoadCallback(AudioItem item) {
		return new TrackLoadListener(this, item);
	}

	@Override
	TrackInfoCallback newTrackInfoCallback(AudioItem item) {
		return new TrackInfoDialogListener(this, item);
	}

	@Override
	Runnable newNoInfoRunnable(AudioItem item) {
		return new ShowTrackDialogTask(this, item);
	}

	@Override
	Runnable newErrorRunnable() {
		return new TrackInfoErrorTask(this);
	}
}
