/*
 * Sets the activity's info fields for one item without a track info result. Dialog 3 closes, and
 * finishTrackInfoRequest and resetTrackInfoDialog run before any field is set. Artist, album, year
 * and comment are then blanked, updateTrackInfo runs, trackInfoReady is set and dialog 2 is shown.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598784914_2d7668d83c_NoInfoRunnable
	implements Runnable
{

	final AudioItem item;

	final Audioplayer_1598784914_2d7668d83c this$0;

	Audioplayer_1598784914_2d7668d83c_NoInfoRunnable(Audioplayer_1598784914_2d7668d83c audioplayerActivity, AudioItem audioitem)
	{
		this.this$0 = audioplayerActivity;
		item = audioitem;
	}

	@Override
	public final void run()
	{
		// Fallback with no track details: only title and path come from the item.
		this$0.removeDialog(3);
		Audioplayer_1598784914_2d7668d83c.finishTrackInfoRequest(this$0);
		Audioplayer_1598784914_2d7668d83c.resetTrackInfoDialog(this$0);
		this$0.infoTitle = item.title;
		this$0.infoArtist = "";
		this$0.infoAlbum = "";
		this$0.trackYear = "";
		this$0.infoComment = "";
		this$0.trackPath = item.path;
		Audioplayer_1598784914_2d7668d83c.updateTrackInfo(this$0);
		this$0.trackInfoReady = true;
		this$0.showDialog(2);
	}
}
