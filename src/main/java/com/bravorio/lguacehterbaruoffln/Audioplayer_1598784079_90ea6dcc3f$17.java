package com.bravorio.lguacehterbaruoffln;

final class AudioPlayerActivity$17 implements TrackInfoCallback {
	final AudioPlayerActivity this$0;

	final AudioItem val$item;

	AudioPlayerActivity$17(AudioPlayerActivity activity,
			AudioItem audioitem) {
		this$0 = activity;
		val$item = audioitem;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackinfo) {
		this$0.removeDialog(3);
		AudioPlayerActivity.access$5300(this$0);
		this$0.trackTitle = val$item.title;
		if (trackinfo != null) {
			this$0.trackArtist = trackinfo.artist;
			this$0.trackAlbum = trackinfo.album;
			this$0.trackGenre = trackinfo.genre;
		} else {
			this$0.trackArtist = "";
			this$0.trackAlbum = "";
			this$0.trackGenre = "";
		}
		this$0.trackComment = "";
		this$0.trackDescription = val$item.description;
		AudioPlayerActivity.access$5100(this$0);
		this$0.trackInfoLoaded = true;
		AudioPlayerActivity.access$5500(this$0);
		this$0.showDialog(2);
	}
}
