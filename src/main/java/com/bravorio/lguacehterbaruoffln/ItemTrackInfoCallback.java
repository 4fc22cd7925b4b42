package com.bravorio.lguacehterbaruoffln;

final class ItemTrackInfoCallback implements TrackInfoCallback {
		final Audioplayer_1598795982_74911c419e outer;
		final AudioItem item;

		ItemTrackInfoCallback(Audioplayer_1598795982_74911c419e activity, AudioItem audioitem) {
			outer = activity;
			item = audioitem;
		}

		@Override
		public final void onTrackInfo(TrackInfo trackinfo) {
			// A null trackinfo blanks artist, album and year instead of keeping the previous
			// item's values. The comment is always reset before showing dialog 2.
			outer.removeDialog(3);
			Audioplayer_1598795982_74911c419e.finishTrackInfoRequest(outer);
			outer.infoTitle = item.title;
			if (trackinfo != null) {
				outer.infoArtist = trackinfo.artist;
				outer.infoAlbum = trackinfo.album;
				outer.trackYear = trackinfo.year;
			} else {
				outer.infoArtist = "";
				outer.infoAlbum = "";
				outer.trackYear = "";
			}
			outer.infoComment = "";
			outer.infoDescription = item.description;
			Audioplayer_1598795982_74911c419e.updateTrackInfo(outer);
			outer.trackInfoReady = true;
			Audioplayer_1598795982_74911c419e.resetTrackInfoDialog(outer);
			outer.showDialog(2);
		}
	}
