package com.bravorio.lguacehterbaruoffln;

/**
 * Same display as the TrackInfoCallback with no track info: only title and file are filled, and all
 * other fields are blanked.
 */
final class Audioplayer_1598795198_c17bd84e33_NoInfoRunnable implements Runnable
{
	final Audioplayer_1598795198_c17bd84e33 activity;
	final AudioItem item;
	Audioplayer_1598795198_c17bd84e33_NoInfoRunnable(Audioplayer_1598795198_c17bd84e33 activity, AudioItem item)
	{
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void run()
	{
		activity.removeDialog(3);
		Audioplayer_1598795198_c17bd84e33.finishTrackInfoRequest(activity);
		Audioplayer_1598795198_c17bd84e33.resetTrackInfoDialog(activity);
		activity.infoTitle = item.title;
		activity.infoArtist = "";
		activity.infoAlbum = "";
		activity.trackYear = "";
		activity.infoComment = "";
		activity.trackPath = item.path;
		Audioplayer_1598795198_c17bd84e33.updateTrackInfo(activity);
		this.activity.trackInfoReady = true;
		this.activity.showDialog(2);
	}
}
