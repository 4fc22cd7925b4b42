package com.bravorio.lguacehterbaruoffln;

final class AudioplayerActivity$17 implements TrackInfoListener {

	final AudioplayerActivity outer;

	final AudioItem item;

	AudioplayerActivity$17(final AudioplayerActivity outer,
			final AudioItem item) {

		this.outer = outer;
		this.item = item;
	}

	@Override
	public final void onTrackInfo(final TrackInfo trackInfo) {

		// Dialog 3 is removed before the track fields are filled in.
		this.outer.removeDialog(3);
		AudioplayerActivity.access$5300(this.outer);
		this.outer.trackTitle = this.item.title;
		if (trackInfo != null) {
			this.outer.trackArtist = trackInfo.artist;
			this.outer.trackAlbum = trackInfo.album;
			this.outer.trackYear = trackInfo.year;
		} else {
			// Without track info, artist, album and year become empty strings. The comment is
			// always empty.
			this.outer.trackAlbum = (this.outer.trackArtist = "");
			this.outer.trackYear = "";
		}
		this.outer.trackComment = "";
		this.outer.trackLocation = this.item.location;
		AudioplayerActivity.access$5100(this.outer);
		// The ready flag is set before dialog 2 is shown.
		this.outer.trackInfoReady = true;
		AudioplayerActivity.access$5500(this.outer);
		this.outer.showDialog(2);
	}

}
