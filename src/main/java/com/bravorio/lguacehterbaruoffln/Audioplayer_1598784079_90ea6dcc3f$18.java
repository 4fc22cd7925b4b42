package com.bravorio.lguacehterbaruoffln;

final class AudioPlayerActivity$18 implements Runnable {
	final AudioPlayerActivity this$0;

	final AudioItem val$item;

	AudioPlayerActivity$18(AudioPlayerActivity activity,
			AudioItem audioitem) {
		this$0 = activity;
		val$item = audioitem;
	}

	@Override
	public final void run() {
		this$0.removeDialog(3);
		AudioPlayerActivity.access$5300(this$0);
		AudioPlayerActivity.access$5500(this$0);
		this$0.trackTitle = val$item.title;
		this$0.trackArtist = "";
		this$0.trackAlbum = "";
		this$0.trackGenre = "";
		this$0.trackComment = "";
		this$0.trackDescription = val$item.description;
		AudioPlayerActivity.access$5100(this$0);
		this$0.trackInfoLoaded = true;
		this$0.showDialog(2);
	}
}
