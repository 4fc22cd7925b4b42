/*
 * Applies a track-info lookup result for one AudioItem to the activity and shows dialog 2. Title
 * and path come from the item. Artist, album and year come from the TrackInfo, or are emptied when
 * it is null.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598795037_d1dded446e_TrackInfoCallback implements TrackInfoCallback {

	final Audioplayer_1598795037_d1dded446e outer;

	final AudioItem item;

	Audioplayer_1598795037_d1dded446e_TrackInfoCallback(final Audioplayer_1598795037_d1dded446e outer,
			final AudioItem item) {

		this.outer = outer;
		this.item = item;
	}

	@Override
	public final void onTrackInfo(final TrackInfo trackInfo) {

		this.outer.removeDialog(3);
		Audioplayer_1598795037_d1dded446e.finishTrackInfoRequest(this.outer);
		this.outer.infoTitle = this.item.title;
		if (trackInfo != null) {
			this.outer.infoArtist = trackInfo.artist;
			this.outer.infoAlbum = trackInfo.album;
			this.outer.trackYear = trackInfo.year;
		} else {
			// Chained assignment empties infoArtist and then copies that same empty string into
			// infoAlbum.
			this.outer.infoAlbum = (this.outer.infoArtist = "");
			this.outer.trackYear = "";
		}
		this.outer.infoComment = "";
		this.outer.trackPath = this.item.path;
		Audioplayer_1598795037_d1dded446e.updateTrackInfo(this.outer);
		this.outer.trackInfoReady = true;
		Audioplayer_1598795037_d1dded446e.resetTrackInfoDialog(this.outer);
		this.outer.showDialog(2);
	}

}
