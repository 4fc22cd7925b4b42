package com.bravorio.lguacehterbaruoffln;

/** 
 * Shows the track info dialog without extra track info
*/
final class Audioplayer_1599913623_daa4f3513b_NoInfoRunnable implements Runnable {

/** Instance of the Outer Class Audioplayer_1599913623_daa4f3513b */
	final Audioplayer_1599913623_daa4f3513b this$0;

/** Audio item the dialog is shown for */
	final AudioItem val$item;

/**
     * Creates an instance of the Class
     */
	Audioplayer_1599913623_daa4f3513b_NoInfoRunnable(Audioplayer_1599913623_daa4f3513b outerClass, AudioItem instance)
	{
		super();
		this$0 = outerClass;
		val$item = instance;
	}

	@Override
	public final void run()
	{
		// Same fields as the TrackInfoCallback path, all left empty. Unlike there, resetTrackInfoDialog
		// runs here before the fields are filled.
		this$0.removeDialog(3);
		Audioplayer_1599913623_daa4f3513b.finishTrackInfoRequest(this$0);
		Audioplayer_1599913623_daa4f3513b.resetTrackInfoDialog(this$0);
		this$0.infoTitle = val$item.title;
		this$0.infoArtist = "";
		this$0.infoAlbum = "";
		this$0.infoGenre = "";
		this$0.infoComment = "";
		this$0.trackPath = val$item.path;
		Audioplayer_1599913623_daa4f3513b.updateTrackInfo(this$0);
		this$0.trackInfoReady = true;
		this$0.showDialog(2);
	}

}
