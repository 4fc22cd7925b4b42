/*
 * Used when no track info is available: closes dialog 3, ends the pending request and resets the
 * dialog, then fills title and path from the item and shows dialog 2.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1599913487_7c36fcfb01_NoInfoRunnable implements Runnable {
	final Audioplayer_1599913487_7c36fcfb01 outer;

	final AudioItem item;

	Audioplayer_1599913487_7c36fcfb01_NoInfoRunnable(Audioplayer_1599913487_7c36fcfb01 this$0, AudioItem paramItem) {
		outer = this$0;
		item = paramItem;
	}

	@Override
	public final void run() {
		outer.removeDialog(3);
		Audioplayer_1599913487_7c36fcfb01.finishTrackInfoRequest(outer);
		Audioplayer_1599913487_7c36fcfb01.resetTrackInfoDialog(outer);
		outer.infoTitle = item.title;
		// Emptied so no earlier track's values reach the dialog.
		outer.infoArtist = "";
		outer.infoAlbum = "";
		outer.trackYear = "";
		outer.infoComment = "";
		outer.trackPath = item.path;
		Audioplayer_1599913487_7c36fcfb01.updateTrackInfo(outer);
		outer.trackInfoReady = true;
		outer.showDialog(2);
	}
}
