/*
 * Passes a finished playlist load for one AudioItem on to the player's static handleLoadResult. On
 * failure it records the error message for two of the fetcher's error codes.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598794650_fcd775b075_LoadCallback implements PlaylistFetcher.LoadCallback
{
	final Audioplayer_1598794650_fcd775b075 outer;
	final AudioItem val$mediaItem;

	Audioplayer_1598794650_fcd775b075_LoadCallback( Audioplayer_1598794650_fcd775b075 player, AudioItem item )
	{
		this.outer = player;
		this.val$mediaItem = item;
	}

	@Override
	public final void onLoaded( LoadResult result )
	{
		Audioplayer_1598794650_fcd775b075.handleLoadResult( this.outer, this.val$mediaItem, result );
	}

	/**
	 * Any other code is ignored, and errorMessage keeps its earlier value.
	 */
	@Override
	public final void onError( String message, int statusCode )
	{
		// Only the messages for codes -3 and -1 are kept
		if ( ( statusCode == PlaylistFetcher.ERROR_NO_NETWORK ) || ( statusCode == PlaylistFetcher.ERROR_HTTP ) )
			this.outer.errorMessage = message;
	}
}
