package com.bravorio.lguacehterbaruoffln;

final class ItemShowRunnable implements Runnable {
		final Audioplayer_1598795982_74911c419e outer;
		final AudioItem item;

		ItemShowRunnable(Audioplayer_1598795982_74911c419e activity, AudioItem audioitem) {
			outer = activity;
			item = audioitem;
		}

		@Override
		public final void run() {
			// Same steps as the track-info callback without track info. Artist, album, year and
			// comment are blanked so no earlier item's values remain.
			outer.removeDialog(3);
			Audioplayer_1598795982_74911c419e.finishTrackInfoRequest(outer);
			Audioplayer_1598795982_74911c419e.resetTrackInfoDialog(outer);
			outer.infoTitle = item.title;
			outer.infoArtist = "";
			outer.infoAlbum = "";
			outer.trackYear = "";
			outer.infoComment = "";
			outer.infoDescription = item.description;
			Audioplayer_1598795982_74911c419e.updateTrackInfo(outer);
			outer.trackInfoReady = true;
			outer.showDialog(2);
		}
	}
