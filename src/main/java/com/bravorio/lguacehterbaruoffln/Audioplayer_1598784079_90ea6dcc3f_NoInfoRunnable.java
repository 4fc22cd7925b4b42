/*
 * Opens the track info editor for an item that has no fetched info: it closes dialog 3, finishes
 * the request, and shows dialog 2 with artist, album, genre and comment blank.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598784079_90ea6dcc3f_NoInfoRunnable implements Runnable {
	final Audioplayer_1598784079_90ea6dcc3f this$0;

	final AudioItem val$item;

	Audioplayer_1598784079_90ea6dcc3f_NoInfoRunnable(Audioplayer_1598784079_90ea6dcc3f activity,
			AudioItem audioitem) {
		this$0 = activity;
		val$item = audioitem;
	}

	@Override
	public final void run() {
		this$0.removeDialog(3);
		Audioplayer_1598784079_90ea6dcc3f.finishTrackInfoRequest(this$0);
		// The reset runs before the fields are set, whereas the track info callback resets after
		// updateTrackInfo.
		Audioplayer_1598784079_90ea6dcc3f.resetTrackInfoDialog(this$0);
		this$0.infoTitle = val$item.title;
		this$0.infoArtist = "";
		this$0.infoAlbum = "";
		this$0.infoGenre = "";
		this$0.infoComment = "";
		this$0.infoDescription = val$item.description;
		Audioplayer_1598784079_90ea6dcc3f.updateTrackInfo(this$0);
		this$0.trackInfoReady = true;
		this$0.showDialog(2);
	}
}
