package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1599913487_7c36fcfb01$17 implements TrackInfoCallback {
	final Audioplayer_1599913487_7c36fcfb01 outer;

	final AudioItem item;

	Audioplayer_1599913487_7c36fcfb01$17(Audioplayer_1599913487_7c36fcfb01 this$0, AudioItem paramItem) {
		outer = this$0;
		item = paramItem;
	}

	/**
	 * Fills the track fields before populateTrackInfo reads them. A null info leaves artist, album
	 * and year empty.
	 */
	@Override
	public final void onTrackInfo(TrackInfo info) {
		// Dialog 3 is removed before dialog 2 is shown.
		outer.removeDialog(3);
		outer.resetTrackInfo();
		outer.trackTitle = item.title;
		if (info != null) {
			outer.trackArtist = info.artist;
			outer.trackAlbum = info.album;
			outer.trackYear = info.year;
		}
		else {
			outer.trackArtist = "";
			outer.trackAlbum = "";
			outer.trackYear = "";
		}
		outer.trackComment = "";
		outer.trackFilename = item.filename;
		outer.populateTrackInfo();
		outer.showTrackInfo = true;
		outer.prepareTrackDialog();
		outer.showDialog(2);
	}
}
