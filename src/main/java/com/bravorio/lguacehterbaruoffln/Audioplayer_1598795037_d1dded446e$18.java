package com.bravorio.lguacehterbaruoffln;

final class AudioplayerActivity$18 implements Runnable {

	final AudioplayerActivity outer;

	final AudioItem item;

	AudioplayerActivity$18(final AudioplayerActivity outer,
			final AudioItem item) {

		this.outer = outer;
		this.item = item;
	}

	@Override
	public final void run() {

		// This takes the same path as a track-info result but with no info, so all fields except
		// title and location are blanked.
		this.outer.removeDialog(3);
		AudioplayerActivity.access$5300(this.outer);
		AudioplayerActivity.access$5500(this.outer);
		this.outer.trackTitle = this.item.title;
		this.outer.trackAlbum = (this.outer.trackArtist = "");
		this.outer.trackYear = (this.outer.trackComment = "");
		this.outer.trackLocation = this.item.location;
		AudioplayerActivity.access$5100(this.outer);
		this.outer.trackInfoReady = true;
		this.outer.showDialog(2);
	}

}
