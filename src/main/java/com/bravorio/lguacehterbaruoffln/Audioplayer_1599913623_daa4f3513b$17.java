package com.bravorio.lguacehterbaruoffln;

/** 
 * Callback for the TrackInfoCallback interface
*/
final class Audioplayer_1599913623_daa4f3513b$17 implements TrackInfoCallback {

/** Instance of the Outer Class Audioplayer_1599913623_daa4f3513b */
	final Audioplayer_1599913623_daa4f3513b this$0;

/** Audio item the track info belongs to */
	final AudioItem val$item;

/**
     * Creates an instance of the Class
     */
	Audioplayer_1599913623_daa4f3513b$17(Audioplayer_1599913623_daa4f3513b outerClass, AudioItem instance)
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
		// Every field is filled and trackInfoLoaded is set before showDialog(2), so the dialog
		// reads complete values.
		this$0.removeDialog(3);
		Audioplayer_1599913623_daa4f3513b.access$5300(this$0);
		this$0.trackTitle = val$item.title;
		// A null info gives empty strings instead of nulls, so the artist, album and genre fields
		// always hold a string.
		if (info != null)
		{
			this$0.trackArtist = info.artist;
			this$0.trackAlbum = info.album;
			this$0.trackGenre = info.genre;
		} else
		{
			this$0.trackArtist = "";
			this$0.trackAlbum = "";
			this$0.trackGenre = "";
		}
		this$0.trackDetails = "";
		this$0.trackLocation = val$item.location;
		Audioplayer_1599913623_daa4f3513b.access$5100(this$0);
		this$0.trackInfoLoaded = true;
		Audioplayer_1599913623_daa4f3513b.access$5500(this$0);
		this$0.showDialog(2);
	}

}
