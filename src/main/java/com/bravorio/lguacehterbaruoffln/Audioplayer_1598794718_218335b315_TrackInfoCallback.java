/*
 * Applies a track-info lookup result for one AudioItem to the activity and then shows dialog 2.
 * Title and description always come from the item. Artist, album and genre come from the TrackInfo
 * when it is present and are set to empty strings when it is null, so each info field is
 * overwritten on every call.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598794718_218335b315_TrackInfoCallback
	implements com.bravorio.lguacehterbaruoffln.TrackInfoCallback
{

	final Audioplayer_1598794718_218335b315 activity;
	final AudioItem item;

	Audioplayer_1598794718_218335b315_TrackInfoCallback(Audioplayer_1598794718_218335b315 audioplayer1, AudioItem audioitem)
	{
		activity = audioplayer1;
		item = audioitem;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackinfo)
	{
		// Dialog 3 is closed first, whether or not info arrived.
		activity.removeDialog(3);
		Audioplayer_1598794718_218335b315.finishTrackInfoRequest(activity);
		activity.infoTitle = item.title;
		if(trackinfo != null)
		{
			activity.infoArtist = trackinfo.artist;
			activity.infoAlbum = trackinfo.album;
			activity.infoGenre = trackinfo.genre;
		} else
		{
			activity.infoArtist = "";
			activity.infoAlbum = "";
			activity.infoGenre = "";
		}
		activity.infoComment = "";
		activity.infoDescription = item.description;
		Audioplayer_1598794718_218335b315.updateTrackInfo(activity);
		// Set after the fields are filled, before resetTrackInfoDialog runs and the dialog opens.
		activity.trackInfoReady = true;
		Audioplayer_1598794718_218335b315.resetTrackInfoDialog(activity);
		activity.showDialog(2);
	}
}
