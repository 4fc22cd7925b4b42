package com.bravorio.lguacehterbaruoffln;

final class ItemShowRunnable implements Runnable {
		final AudioplayerActivity outer;
		final AudioItem item;

		ItemShowRunnable(AudioplayerActivity activity, AudioItem audioitem) {
			outer = activity;
			item = audioitem;
		}

		@Override
		public final void run() {
			// Same steps as the track-info callback without track info. Artist, album, year and
			// lyrics are blanked so no earlier item's values remain.
			outer.removeDialog(3);
			outer.dismissProgress();
			outer.dismissAlert();
			outer.infoTitle = item.title;
			outer.infoArtist = "";
			outer.infoAlbum = "";
			outer.infoYear = "";
			outer.infoLyrics = "";
			outer.infoDescription = item.description;
			outer.updateTrackInfoLyrics();
			outer.infoDialogRequested = true;
			outer.showDialog(2);
		}
	}
