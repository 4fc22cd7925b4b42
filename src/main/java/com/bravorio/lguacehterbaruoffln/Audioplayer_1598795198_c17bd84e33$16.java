package com.bravorio.lguacehterbaruoffln;

final class TrackLoadCallback implements Downloader.ResultListener
{
	final Audioplayer_1598795198_c17bd84e33 activity;
	final AudioItem item;
	TrackLoadCallback(Audioplayer_1598795198_c17bd84e33 activity, AudioItem item)
	{
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onTrackResult(LoadResult result)
	{
		Audioplayer_1598795198_c17bd84e33.access$3300(activity, item, result);
	}

	@Override
	public final void onTrackFailure(String error, int status)
	{
		// Only status -3 or -1 records the message. Other failure codes leave errorMessage as it
		// was.
		if ((status == -3) || (status == -1))
		{
			this.activity.errorMessage = error;
		}
	}
}
