package com.bravorio.lguacehterbaruoffln;

import android.content.Intent;

/**
 * Album 1599912725_590d1f9ee5: its playlist manager is Audioplayer_1599912725_590d1f9ee5_PlaylistManager.
 * It has no track-info helpers of its own and uses the template's.
 */
public class Audioplayer_1599912725_590d1f9ee5 extends AudioPlayer {
	@Override
	protected Intent createLoadIntent(String filename) {
		return Audioplayer_1599912725_590d1f9ee5_PlaylistManager.createLoadIntent(this, filename);
	}

	@Override
	protected String getActionPrefix() {
		return Audioplayer_1599912725_590d1f9ee5_PlaylistManager.getActionPrefix();
	}

	@Override
	protected String getExtraPrefix() {
		return "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.";
	}

	@Override
	protected Playlist getCurrentPlaylist() {
		return Audioplayer_1599912725_590d1f9ee5_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	protected void setCurrentPlaylist(Playlist playlist) {
		Audioplayer_1599912725_590d1f9ee5_PlaylistManager.setCurrentPlaylist(playlist);
	}
}
