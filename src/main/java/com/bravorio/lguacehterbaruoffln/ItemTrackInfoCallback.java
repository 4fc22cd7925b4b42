package com.bravorio.lguacehterbaruoffln;

final class ItemTrackInfoCallback implements TrackInfoCallback {
		final AudioplayerActivity outer;
		final AudioItem item;

		ItemTrackInfoCallback(AudioplayerActivity activity, AudioItem audioitem) {
			outer = activity;
			item = audioitem;
		}

		@Override
		public final void onTrackInfo(TrackInfo trackinfo) {
			// A null trackinfo blanks artist, album and year instead of keeping the previous
			// item's values. Lyrics are always reset before showing dialog 2.
			outer.removeDialog(3);
			outer.dismissProgress();
			outer.infoTitle = item.title;
			if (trackinfo != null) {
				outer.infoArtist = trackinfo.artist;
				outer.infoAlbum = trackinfo.album;
				outer.infoYear = trackinfo.year;
			} else {
				outer.infoArtist = "";
				outer.infoAlbum = "";
				outer.infoYear = "";
			}
			outer.infoLyrics = "";
			outer.infoDescription = item.description;
			outer.updateTrackInfoLyrics();
			outer.infoDialogRequested = true;
			outer.dismissAlert();
			outer.showDialog(2);
		}
	}
