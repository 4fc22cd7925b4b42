/*
 * Forwards a playlist load result for one AudioItem to the activity's static handleLoadResult. On
 * failure it keeps the reason only for the no-network and HTTP error types.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598795093_36d4cee481_LoadCallback implements PlaylistFetcher.LoadCallback
{
	final Audioplayer_1598795093_36d4cee481 outer;
	final AudioItem item;
	Audioplayer_1598795093_36d4cee481_LoadCallback 
		(
			Audioplayer_1598795093_36d4cee481 outer, 
			AudioItem item
		) 
	{
		this.outer = outer;
		this.item = item;
	}

	@Override
	public final void onLoaded(LoadResult result) 
	{
		Audioplayer_1598795093_36d4cee481.handleLoadResult(outer, item, result);
	}

	@Override
	public final void onError(String reason, int errorType) 
	{
		// Set reason
		if ((errorType == PlaylistFetcher.ERROR_NO_NETWORK) ||
				(errorType == PlaylistFetcher.ERROR_HTTP))
		{
			// Any other type is ignored, and errorMessage keeps its prior value.
			outer.errorMessage = reason;
		}
	}
}
