/*
 * Callback for one AudioItem's playlist fetch. On success it hands the activity, the stored item
 * and the result to the static handleLoadResult. On failure it can only set the activity's
 * errorMessage.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598795198_c17bd84e33_LoadCallback implements PlaylistFetcher.LoadCallback
{
	final Audioplayer_1598795198_c17bd84e33 activity;
	final AudioItem item;
	Audioplayer_1598795198_c17bd84e33_LoadCallback(Audioplayer_1598795198_c17bd84e33 activity, AudioItem item)
	{
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onLoaded(LoadResult result)
	{
		// The item comes from construction, not from the result.
		Audioplayer_1598795198_c17bd84e33.handleLoadResult(activity, item, result);
	}

	@Override
	public final void onError(String error, int status)
	{
		// Only status -3 or -1 records the message. Other failure codes leave errorMessage as it
		// was.
		if ((status == PlaylistFetcher.ERROR_NO_NETWORK) || (status == PlaylistFetcher.ERROR_HTTP))
		{
			this.activity.errorMessage = error;
		}
	}
}
