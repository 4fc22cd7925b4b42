package com.bravorio.lguacehterbaruoffln;

/**
 * Fills the activity's track fields from fetched info and then shows dialog 2.
 */
final class TrackInfoCallback
	implements com.bravorio.lguacehterbaruoffln.TrackInfoListener
{

	final Audioplayer_1598794718_218335b315 activity;
	final AudioItem item;

	TrackInfoCallback(Audioplayer_1598794718_218335b315 audioplayer1, AudioItem audioitem)
	{
		activity = audioplayer1;
		item = audioitem;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackinfo)
	{
		activity.removeDialog(3);
		Audioplayer_1598794718_218335b315.clearTrackInfo(activity);
		activity.trackTitle = item.title;
		// Without info, artist, album and genre are blanked, so values from the previous track
		// never remain.
		if(trackinfo != null)
		{
			activity.trackArtist = trackinfo.artist;
			activity.trackAlbum = trackinfo.album;
			activity.trackGenre = trackinfo.genre;
		} else
		{
			activity.trackArtist = "";
			activity.trackAlbum = "";
			activity.trackGenre = "";
		}
		activity.trackComment = "";
		activity.trackDescription = item.description;
		Audioplayer_1598794718_218335b315.refreshTrackDisplay(activity);
		// Set after the fields are filled, before prepareTrackInfo runs and the dialog opens.
		activity.trackInfoReady = true;
		Audioplayer_1598794718_218335b315.prepareTrackInfo(activity);
		activity.showDialog(2);
	}
}
