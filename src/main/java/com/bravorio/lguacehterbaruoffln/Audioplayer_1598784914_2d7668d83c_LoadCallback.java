/*
 * Passes a loaded playlist result for one item to the activity's handleLoadResult. On error it
 * keeps the message in errorMessage, but only for ERROR_NO_NETWORK or ERROR_HTTP.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598784914_2d7668d83c_LoadCallback
implements PlaylistFetcher.LoadCallback
{
	final AudioItem item;
	final Audioplayer_1598784914_2d7668d83c this$0;

	Audioplayer_1598784914_2d7668d83c_LoadCallback(Audioplayer_1598784914_2d7668d83c this$0, AudioItem audioitem)
	{
		this.this$0 = this$0;
		item = audioitem;
	}

	@Override
	public final void onError(String message, int type)
	{
		// Other error types are ignored, so any earlier message stays.
		if (type == PlaylistFetcher.ERROR_NO_NETWORK || type == PlaylistFetcher.ERROR_HTTP)
		{
			this$0.errorMessage = message;
		}
	}

	@Override
	public final void onLoaded(LoadResult result)
	{
		Audioplayer_1598784914_2d7668d83c.handleLoadResult(this$0, item, result);
	}
}
