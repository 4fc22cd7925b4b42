package com.bravorio.lguacehterbaruoffln;

import android.content.Intent;

/**
 * Album 1598796040_2de696e4ed: its playlist manager is Audioplayer_1598796040_2de696e4ed_PlaylistManager.
 * It has no track-info helpers of its own and uses the template's.
 */
public class Audioplayer_1598796040_2de696e4ed extends AudioPlayer {
	@Override
	protected Intent createLoadIntent(String filename) {
		return Audioplayer_1598796040_2de696e4ed_PlaylistManager.createLoadIntent(this, filename);
	}

	@Override
	protected String getActionPrefix() {
		return Audioplayer_1598796040_2de696e4ed_PlaylistManager.getPackagePrefix();
	}

	@Override
	protected String getExtraPrefix() {
		return "com.example.lguacehterbaruoffln.PlaylistManager.extra.";
	}

	@Override
	protected Playlist getCurrentPlaylist() {
		return Audioplayer_1598796040_2de696e4ed_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	protected void setCurrentPlaylist(Playlist playlist) {
		Audioplayer_1598796040_2de696e4ed_PlaylistManager.setCurrentPlaylist(playlist);
	}
}
