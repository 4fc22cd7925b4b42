package com.bravorio.lguacehterbaruoffln;

final class AudioplayerActivity$18
	implements Runnable
{

	final AudioItem item;

	final AudioplayerActivity this$0;

	AudioplayerActivity$18(AudioplayerActivity audioplayerActivity, AudioItem audioitem)
	{
		this.this$0 = audioplayerActivity;
		item = audioitem;
	}

	@Override
	public final void run()
	{
		// Fallback with no track details: only title and url come from the item.
		this$0.removeDialog(3);
		AudioplayerActivity.access$5300(this$0);
		AudioplayerActivity.access$5500(this$0);
		this$0.trackInfoTitle = item.title;
		this$0.trackInfoArtist = "";
		this$0.trackInfoAlbum = "";
		this$0.trackInfoYear = "";
		this$0.trackInfoGenre = "";
		this$0.trackInfoUrl = item.url;
		AudioplayerActivity.access$5100(this$0);
		// Set only after every field is assigned, ahead of showing dialog 2.
		this$0.trackInfoReady = true;
		this$0.showDialog(2);
	}
}
