package com.bravorio.lguacehterbaruoffln;

final class TrackInfoCallback implements TrackInfoListener
{
	final Audioplayer_1598795198_c17bd84e33 activity;
	final AudioItem item;
	TrackInfoCallback(Audioplayer_1598795198_c17bd84e33 activity, AudioItem item)
	{
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onTrackInfoLoaded(TrackInfo trackInfo)
	{
		activity.removeDialog(3);
		Audioplayer_1598795198_c17bd84e33.access$5300(activity);
		activity.infoTitle = item.title;
		// Without track info, artist, album and year are blanked so values from an earlier track
		// do not remain. The comment field is always cleared.
		if(trackInfo != null)
		{
			activity.infoArtist = trackInfo.artist;
			activity.infoAlbum = trackInfo.album;
			activity.infoYear = trackInfo.year;
		}
		else
		{
			activity.infoArtist = "";
			activity.infoAlbum = "";
			activity.infoYear = "";
		}
		activity.infoComment = "";
		activity.infoFile = item.file;
		Audioplayer_1598795198_c17bd84e33.access$5100(activity);
		this.activity.showingTrackInfo = true;
		Audioplayer_1598795198_c17bd84e33.access$5500(activity);
		this.activity.showDialog(2);
	}
}
