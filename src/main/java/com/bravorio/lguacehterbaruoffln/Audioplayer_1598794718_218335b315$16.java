package com.bravorio.lguacehterbaruoffln;

/**
 * Passes load results to the activity and keeps some status messages.
 */
final class AudioItemCallback
	implements com.bravorio.lguacehterbaruoffln.Downloader.ResultListener
{

	final Audioplayer_1598794718_218335b315 activity;
	final AudioItem item;

	AudioItemCallback(Audioplayer_1598794718_218335b315 audioplayer1, AudioItem audioitem)
	{
		activity = audioplayer1;
		item = audioitem;
	}

	@Override
	public final void onResult(LoadResult loadresult)
	{
		Audioplayer_1598794718_218335b315.onPlaylistLoaded(activity, item, loadresult);
	}

	@Override
	public final void onStatus(String s, int i)
	{
		// only the messages of codes -3 and -1 are kept
		if(i == -3 || i == -1)
		{
			activity.errorMessage = s;
		}
	}
}
