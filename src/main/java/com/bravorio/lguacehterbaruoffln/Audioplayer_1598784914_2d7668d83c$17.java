package com.bravorio.lguacehterbaruoffln;

final class AudioplayerActivity$17
	implements TrackInfoCallback
{

	final AudioItem item;

	final AudioplayerActivity this$0;

	AudioplayerActivity$17(AudioplayerActivity audioplayerActivity, AudioItem audioitem)
	{
	  this.this$0 = audioplayerActivity;
	  item = audioitem;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackinfo)
	{
		this$0.removeDialog(3);
		AudioplayerActivity.access$5300(this$0);
		this$0.trackInfoTitle = item.title;
		// A null trackinfo still opens the dialog, with artist, album and year blank.
		if (trackinfo != null)
		{
		  this$0.trackInfoArtist = trackinfo.artist;
		  this$0.trackInfoAlbum = trackinfo.album;
		  this$0.trackInfoYear = trackinfo.year;
		} else
		{
			this$0.trackInfoArtist = "";
			this$0.trackInfoAlbum = "";
			this$0.trackInfoYear = "";
		}
		// Genre is always blank here.
		this$0.trackInfoGenre = "";
		this$0.trackInfoUrl = item.url;
		AudioplayerActivity.access$5100(this$0);
		// Fields are filled before this flag is set and before dialog 2 is shown, so it never
		// shows partial data.
		this$0.trackInfoReady = true;
		AudioplayerActivity.access$5500(this$0);
		this$0.showDialog(2);
	}
}
