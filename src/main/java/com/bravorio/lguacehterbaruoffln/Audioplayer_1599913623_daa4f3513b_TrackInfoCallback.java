package com.bravorio.lguacehterbaruoffln;

/** 
 * Callback for the TrackInfoCallback interface
*/
final class Audioplayer_1599913623_daa4f3513b_TrackInfoCallback implements TrackInfoCallback {

/** Instance of the Outer Class Audioplayer_1599913623_daa4f3513b */
	final Audioplayer_1599913623_daa4f3513b this$0;

/** Audio item the track info belongs to */
	final AudioItem val$item;

/**
     * Creates an instance of the Class
     */
	Audioplayer_1599913623_daa4f3513b_TrackInfoCallback(Audioplayer_1599913623_daa4f3513b outerClass, AudioItem instance)
	{
		super();
		this$0 = outerClass;
		val$item = instance;
	}

/**
     * Fills the track info fields and shows the track info dialog
     */
	@Override
	public final void onTrackInfo(TrackInfo info)
	{
		// Every field is filled and trackInfoReady is set before showDialog(2), so the dialog
		// reads complete values.
		this$0.removeDialog(3);
		Audioplayer_1599913623_daa4f3513b.finishTrackInfoRequest(this$0);
		this$0.infoTitle = val$item.title;
		// A null info gives empty strings instead of nulls, so the artist, album and genre fields
		// always hold a string.
		if (info != null)
		{
			this$0.infoArtist = info.artist;
			this$0.infoAlbum = info.album;
			this$0.infoGenre = info.genre;
		} else
		{
			this$0.infoArtist = "";
			this$0.infoAlbum = "";
			this$0.infoGenre = "";
		}
		this$0.infoComment = "";
		this$0.trackPath = val$item.path;
		Audioplayer_1599913623_daa4f3513b.updateTrackInfo(this$0);
		this$0.trackInfoReady = true;
		Audioplayer_1599913623_daa4f3513b.resetTrackInfoDialog(this$0);
		this$0.showDialog(2);
	}

}
