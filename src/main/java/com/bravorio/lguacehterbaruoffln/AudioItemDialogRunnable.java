/*
 * Replaces dialog 3 of the activity with dialog 2, filling the track-info fields from one
 * AudioItem's title and path.
 */
package com.bravorio.lguacehterbaruoffln;

final class AudioItemDialogRunnable implements Runnable {
	final Audioplayer_1598785093_e343b016cd outer;
	final AudioItem item;


	AudioItemDialogRunnable(Audioplayer_1598785093_e343b016cd activity, AudioItem audioItem) {
		this.outer = activity;
		this.item = audioItem;
	}

	@Override
	public final void run() {
		this.outer.removeDialog(3);
		Audioplayer_1598785093_e343b016cd.finishTrackInfoRequest(this.outer);
		Audioplayer_1598785093_e343b016cd.resetTrackInfoDialog(this.outer);
		this.outer.infoTitle = this.item.title;
		// The item gives only a title and a path, so artist, album, track title and comment are
		// blanked rather than left over from an earlier track.
		this.outer.infoArtist = "";
		this.outer.infoAlbum = "";
		this.outer.trackTitle = "";
		this.outer.infoComment = "";
		this.outer.trackPath = this.item.path;
		Audioplayer_1598785093_e343b016cd.updateTrackInfo(this.outer);
		// Set before showDialog(2), as in Audioplayer_1598785093_e343b016cd_TrackInfoCallback.
		this.outer.trackInfoReady = true;
		this.outer.showDialog(2);
	}
}
