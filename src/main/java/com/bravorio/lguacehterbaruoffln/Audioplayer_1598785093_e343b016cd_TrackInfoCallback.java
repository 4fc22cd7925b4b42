/*
 * Applies a track info result for one item. After closing dialog 3 and calling
 * finishTrackInfoRequest, it sets artist, album and trackTitle from the result and path from the
 * item, and clears the comment. It then calls updateTrackInfo, sets trackInfoReady, calls
 * resetTrackInfoDialog and shows dialog 2.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598785093_e343b016cd_TrackInfoCallback implements TrackInfoCallback {
	final Audioplayer_1598785093_e343b016cd outer;
	final AudioItem item;


	Audioplayer_1598785093_e343b016cd_TrackInfoCallback(Audioplayer_1598785093_e343b016cd activity, AudioItem audioItem) {
		this.outer = activity;
		this.item = audioItem;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackInfo) {
		this.outer.removeDialog(3);
		Audioplayer_1598785093_e343b016cd.finishTrackInfoRequest(this.outer);
		this.outer.infoTitle = this.item.title;
		// infoTitle is always the item's title, while trackTitle comes from the result, so the two
		// can differ. With a null result, trackTitle, artist and album are empty strings.
		if (trackInfo != null) {
			this.outer.infoArtist = trackInfo.artist;
			this.outer.infoAlbum = trackInfo.album;
			this.outer.trackTitle = trackInfo.title;
		} else {
			this.outer.infoArtist = "";
			this.outer.infoAlbum = "";
			this.outer.trackTitle = "";
		}
		this.outer.infoComment = "";
		this.outer.trackPath = this.item.path;
		// The fields are set before updateTrackInfo, dialog preparation and showDialog(2), which
		// all read them.
		Audioplayer_1598785093_e343b016cd.updateTrackInfo(this.outer);
		this.outer.trackInfoReady = true;
		Audioplayer_1598785093_e343b016cd.resetTrackInfoDialog(this.outer);
		this.outer.showDialog(2);
	}
}
