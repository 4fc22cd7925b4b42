/*
 * Runnable that closes dialog 3 and fills the player's info fields from the item alone. It keeps
 * the title and description, blanks artist, album, genre and comment, updates the track info and
 * shows dialog 2.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1599912872_e99a5b1589_NoInfoRunnable implements Runnable {
final Audioplayer_1599912872_e99a5b1589 outer;
final AudioItem item;

Audioplayer_1599912872_e99a5b1589_NoInfoRunnable(Audioplayer_1599912872_e99a5b1589 outer, AudioItem item) {
	this.outer = outer;
	this.item = item;
}

@Override
public final void run() {
	this.outer.removeDialog(3);
	Audioplayer_1599912872_e99a5b1589.finishTrackInfoRequest(this.outer);
	// The reset comes before the fields are set here. The TrackInfoCallback resets after
	// updateTrackInfo.
	Audioplayer_1599912872_e99a5b1589.resetTrackInfoDialog(this.outer);
	this.outer.infoTitle = this.item.title;
	this.outer.infoArtist = "";
	this.outer.infoAlbum = "";
	this.outer.infoGenre = "";
	this.outer.infoComment = "";
	this.outer.infoDescription = this.item.description;
	Audioplayer_1599912872_e99a5b1589.updateTrackInfo(this.outer);
	this.outer.trackInfoReady = true;
	this.outer.showDialog(2);
}
}
