package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1599913487_7c36fcfb01$18 implements Runnable {
	final Audioplayer_1599913487_7c36fcfb01 outer;

	final AudioItem item;

	Audioplayer_1599913487_7c36fcfb01$18(Audioplayer_1599913487_7c36fcfb01 this$0, AudioItem paramItem) {
		outer = this$0;
		item = paramItem;
	}

	@Override
	public final void run() {
		outer.removeDialog(3);
		outer.resetTrackInfo();
		outer.prepareTrackDialog();
		outer.trackTitle = item.title;
		outer.trackArtist = "";
		outer.trackAlbum = "";
		outer.trackYear = "";
		outer.trackComment = "";
		outer.trackFilename = item.filename;
		outer.populateTrackInfo();
		outer.showTrackInfo = true;
		outer.showDialog(2);
	}
}
