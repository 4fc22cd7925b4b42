/*
 * Takes fetched tag data for one item and fills the player's info fields from it and from the
 * item. It closes dialog 3 first, then updates the track info, marks it ready and shows dialog 2.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1599912872_e99a5b1589_TrackInfoCallback implements TrackInfoCallback {
final Audioplayer_1599912872_e99a5b1589 outer;
final AudioItem item;

Audioplayer_1599912872_e99a5b1589_TrackInfoCallback(Audioplayer_1599912872_e99a5b1589 outer, AudioItem item) {
	this.outer = outer;
	this.item = item;
}

@Override
public final void onTrackInfo(TrackInfo trackInfo) {
	outer.removeDialog(3);
	Audioplayer_1599912872_e99a5b1589.finishTrackInfoRequest(outer);
	outer.infoTitle = item.title;
	// A null trackInfo blanks artist, album and genre, but the dialog still opens with the item's
	// title and description.
	if (trackInfo != null) {
		outer.infoArtist = trackInfo.artist;
		outer.infoAlbum = trackInfo.album;
		outer.infoGenre = trackInfo.genre;
	} else {
		outer.infoArtist = "";
		outer.infoAlbum = "";
		outer.infoGenre = "";
	}
	outer.infoComment = "";
	outer.infoDescription = item.description;
	Audioplayer_1599912872_e99a5b1589.updateTrackInfo(outer);
	outer.trackInfoReady = true;
	// Here the reset follows updateTrackInfo and the ready flag, just before the dialog is shown.
	Audioplayer_1599912872_e99a5b1589.resetTrackInfoDialog(outer);
	outer.showDialog(2);
}
}
