package com.bravorio.lguacehterbaruoffln;

final class AudioItemTrackInfoCallback implements TrackInfoCallback {
	final Audioplayer_1598785093_e343b016cd outer;
	final AudioItem item;


	AudioItemTrackInfoCallback(Audioplayer_1598785093_e343b016cd activity, AudioItem audioItem) {
		this.outer = activity;
		this.item = audioItem;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackInfo) {
		this.outer.removeDialog(3);
		this.outer.finishTrackInfoRequest();
		this.outer.itemTitle = this.item.title;
		// A null trackInfo sets the fields to empty strings instead of null.
		if (trackInfo != null) {
			this.outer.artist = trackInfo.artist;
			this.outer.album = trackInfo.album;
			this.outer.trackTitle = trackInfo.title;
		} else {
			this.outer.artist = "";
			this.outer.album = "";
			this.outer.trackTitle = "";
		}
		this.outer.detail = "";
		this.outer.itemPath = this.item.path;
		// The fields are set before applyTrackInfo, dialog preparation and showDialog(2), which
		// all read them.
		this.outer.applyTrackInfo();
		this.outer.infoLoaded = true;
		this.outer.prepareTrackInfoDialog();
		this.outer.showDialog(2);
	}
}
