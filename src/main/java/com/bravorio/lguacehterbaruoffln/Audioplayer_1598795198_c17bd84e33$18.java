package com.bravorio.lguacehterbaruoffln;

/**
 * Same display as TrackInfoCallback with no track info: only title and file are filled, and all
 * other fields are blanked.
 */
final class TrackInfoRunnable implements Runnable
{
	final Audioplayer_1598795198_c17bd84e33 activity;
	final AudioItem item;
	TrackInfoRunnable(Audioplayer_1598795198_c17bd84e33 activity, AudioItem item)
	{
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void run()
	{
		activity.removeDialog(3);
		Audioplayer_1598795198_c17bd84e33.access$5300(activity);
		Audioplayer_1598795198_c17bd84e33.access$5500(activity);
		activity.infoTitle = item.title;
		activity.infoArtist = "";
		activity.infoAlbum = "";
		activity.infoYear = "";
		activity.infoComment = "";
		activity.infoFile = item.file;
		Audioplayer_1598795198_c17bd84e33.access$5100(activity);
		this.activity.showingTrackInfo = true;
		this.activity.showDialog(2);
	}
}
