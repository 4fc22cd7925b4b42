/*
 * Fills the activity's track info from the AudioItem alone, with no lookup result. Title and path
 * come from the item, and artist, album, year and comment are emptied before the info is
 * refreshed, marked ready and dialog 2 is shown.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598795037_d1dded446e_NoInfoRunnable implements Runnable {

	final Audioplayer_1598795037_d1dded446e outer;

	final AudioItem item;

	Audioplayer_1598795037_d1dded446e_NoInfoRunnable(final Audioplayer_1598795037_d1dded446e outer,
			final AudioItem item) {

		this.outer = outer;
		this.item = item;
	}

	@Override
	public final void run() {

		this.outer.removeDialog(3);
		Audioplayer_1598795037_d1dded446e.finishTrackInfoRequest(this.outer);
		Audioplayer_1598795037_d1dded446e.resetTrackInfoDialog(this.outer);
		this.outer.infoTitle = this.item.title;
		// Chained assignment: infoArtist is set to an empty string first and that value is then
		// assigned to infoAlbum; the next line does the same for infoComment and trackYear.
		this.outer.infoAlbum = (this.outer.infoArtist = "");
		this.outer.trackYear = (this.outer.infoComment = "");
		this.outer.trackPath = this.item.path;
		Audioplayer_1598795037_d1dded446e.updateTrackInfo(this.outer);
		this.outer.trackInfoReady = true;
		this.outer.showDialog(2);
	}

}
