/*
 * Receives tag data for one item and sets the player's info fields from it and from the item. It
 * closes dialog 3 and finishes the request first, then updates the track info, sets the ready flag
 * and shows dialog 2.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1599913487_7c36fcfb01_TrackInfoCallback implements TrackInfoCallback {
	final Audioplayer_1599913487_7c36fcfb01 outer;

	final AudioItem item;

	Audioplayer_1599913487_7c36fcfb01_TrackInfoCallback(Audioplayer_1599913487_7c36fcfb01 this$0, AudioItem paramItem) {
		outer = this$0;
		item = paramItem;
	}

	/**
	 * Fills the track fields before updateTrackInfo reads them. A null info leaves artist, album
	 * and year empty.
	 */
	@Override
	public final void onTrackInfo(TrackInfo info) {
		outer.removeDialog(3);
		Audioplayer_1599913487_7c36fcfb01.finishTrackInfoRequest(outer);
		outer.infoTitle = item.title;
		if (info != null) {
			outer.infoArtist = info.artist;
			outer.infoAlbum = info.album;
			outer.trackYear = info.year;
		}
		else {
			outer.infoArtist = "";
			outer.infoAlbum = "";
			outer.trackYear = "";
		}
		outer.infoComment = "";
		// The path always comes from the item, whether or not tag data arrived.
		outer.trackPath = item.path;
		Audioplayer_1599913487_7c36fcfb01.updateTrackInfo(outer);
		outer.trackInfoReady = true;
		// The reset runs after updateTrackInfo and the ready flag, right before dialog 2 is shown.
		Audioplayer_1599913487_7c36fcfb01.resetTrackInfoDialog(outer);
		outer.showDialog(2);
	}
}
