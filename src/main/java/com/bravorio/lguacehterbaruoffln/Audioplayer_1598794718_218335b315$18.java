package com.bravorio.lguacehterbaruoffln;

/**
 * Shows dialog 2 with only title and description; every other field is blanked.
 */
final class ShowTrackInfoTask
	implements Runnable
{

	final Audioplayer_1598794718_218335b315 activity;
	final AudioItem item;

	ShowTrackInfoTask(Audioplayer_1598794718_218335b315 audioplayer1, AudioItem audioitem)
	{
		activity = audioplayer1;
		item = audioitem;
	}

	@Override
	public final void run()
	{
		activity.removeDialog(3);
		Audioplayer_1598794718_218335b315.clearTrackInfo(activity);
		// Runs here before the fields are filled, unlike TrackInfoCallback, which calls it
		// afterwards.
		Audioplayer_1598794718_218335b315.prepareTrackInfo(activity);
		activity.trackTitle = item.title;
		activity.trackArtist = "";
		activity.trackAlbum = "";
		activity.trackGenre = "";
		activity.trackComment = "";
		activity.trackDescription = item.description;
		Audioplayer_1598794718_218335b315.refreshTrackDisplay(activity);
		activity.trackInfoReady = true;
		activity.showDialog(2);
	}
}
