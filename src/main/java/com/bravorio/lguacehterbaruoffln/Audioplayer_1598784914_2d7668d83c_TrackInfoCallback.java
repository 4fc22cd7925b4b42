/*
 * Applies a track info result for one item to the activity. After closing dialog 3 and calling
 * finishTrackInfoRequest, it takes title and path from the item and artist, album and year from
 * the result. It then calls updateTrackInfo, sets trackInfoReady, calls resetTrackInfoDialog and
 * calls showDialog(2), in that order.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598784914_2d7668d83c_TrackInfoCallback
	implements TrackInfoCallback
{

	final AudioItem item;

	final Audioplayer_1598784914_2d7668d83c this$0;

	Audioplayer_1598784914_2d7668d83c_TrackInfoCallback(Audioplayer_1598784914_2d7668d83c audioplayerActivity, AudioItem audioitem)
	{
	  this.this$0 = audioplayerActivity;
	  item = audioitem;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackinfo)
	{
		this$0.removeDialog(3);
		Audioplayer_1598784914_2d7668d83c.finishTrackInfoRequest(this$0);
		this$0.infoTitle = item.title;
		// A null result gives empty strings for all three.
		if (trackinfo != null)
		{
		  this$0.infoArtist = trackinfo.artist;
		  this$0.infoAlbum = trackinfo.album;
		  this$0.trackYear = trackinfo.year;
		} else
		{
			this$0.infoArtist = "";
			this$0.infoAlbum = "";
			this$0.trackYear = "";
		}
		// The comment is always blank here.
		this$0.infoComment = "";
		this$0.trackPath = item.path;
		Audioplayer_1598784914_2d7668d83c.updateTrackInfo(this$0);
		this$0.trackInfoReady = true;
		Audioplayer_1598784914_2d7668d83c.resetTrackInfoDialog(this$0);
		this$0.showDialog(2);
	}
}
