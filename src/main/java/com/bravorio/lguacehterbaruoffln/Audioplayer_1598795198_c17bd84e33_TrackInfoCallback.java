/*
 * Applies a finished track-info lookup for one AudioItem to the owning player. Dialog 3 is removed
 * and the request closed, then title and path come from the item and artist, album and year come
 * from the result.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598795198_c17bd84e33_TrackInfoCallback implements TrackInfoCallback
{
	final Audioplayer_1598795198_c17bd84e33 activity;
	final AudioItem item;
	Audioplayer_1598795198_c17bd84e33_TrackInfoCallback(Audioplayer_1598795198_c17bd84e33 activity, AudioItem item)
	{
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackInfo)
	{
		activity.removeDialog(3);
		Audioplayer_1598795198_c17bd84e33.finishTrackInfoRequest(activity);
		activity.infoTitle = item.title;
		if(trackInfo != null)
		{
			activity.infoArtist = trackInfo.artist;
			activity.infoAlbum = trackInfo.album;
			activity.trackYear = trackInfo.year;
		}
		else
		{
			// With no result, the three fields are set to empty strings rather than keeping the
			// values of an earlier track.
			activity.infoArtist = "";
			activity.infoAlbum = "";
			activity.trackYear = "";
		}
		activity.infoComment = "";
		activity.trackPath = item.path;
		Audioplayer_1598795198_c17bd84e33.updateTrackInfo(activity);
		this.activity.trackInfoReady = true;
		Audioplayer_1598795198_c17bd84e33.resetTrackInfoDialog(activity);
		this.activity.showDialog(2);
	}
}
