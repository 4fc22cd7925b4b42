/*
 * Fills the activity's track info from the AudioItem alone, with no lookup result. Title and
 * description come from the item, and artist, album, genre and comment are emptied.
 * resetTrackInfoDialog runs before the fields are filled; updateTrackInfo, the ready flag and
 * dialog 2 follow.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598794718_218335b315_NoInfoRunnable
	implements Runnable
{

	final Audioplayer_1598794718_218335b315 activity;
	final AudioItem item;

	Audioplayer_1598794718_218335b315_NoInfoRunnable(Audioplayer_1598794718_218335b315 audioplayer1, AudioItem audioitem)
	{
		activity = audioplayer1;
		item = audioitem;
	}

	@Override
	public final void run()
	{
		activity.removeDialog(3);
		Audioplayer_1598794718_218335b315.finishTrackInfoRequest(activity);
		Audioplayer_1598794718_218335b315.resetTrackInfoDialog(activity);
		activity.infoTitle = item.title;
		activity.infoArtist = "";
		activity.infoAlbum = "";
		activity.infoGenre = "";
		activity.infoComment = "";
		activity.infoDescription = item.description;
		Audioplayer_1598794718_218335b315.updateTrackInfo(activity);
		activity.trackInfoReady = true;
		activity.showDialog(2);
	}
}
