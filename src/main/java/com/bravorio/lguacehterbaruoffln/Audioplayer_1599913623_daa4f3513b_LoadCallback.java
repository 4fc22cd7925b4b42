package com.bravorio.lguacehterbaruoffln;

/** 
 * Callback for the LoadCallback interface
 * defined within PlaylistFetcher
*/
final class Audioplayer_1599913623_daa4f3513b_LoadCallback implements PlaylistFetcher.LoadCallback {

/** Instance of the Outer Class Audioplayer_1599913623_daa4f3513b */
	final Audioplayer_1599913623_daa4f3513b this$0;

/** Audio item the result belongs to */
	final AudioItem val$item;

/**
     * Creates an instance of the Class
     */
	Audioplayer_1599913623_daa4f3513b_LoadCallback(Audioplayer_1599913623_daa4f3513b outerClass, AudioItem instance)
	{
		super();
		this$0 = outerClass;
		val$item = instance;
	}

	@Override
	public final void onLoaded(LoadResult result)
	{
		// Forwards the result to the outer class together with the captured item.
		Audioplayer_1599913623_daa4f3513b.handleLoadResult(this$0, val$item, result);
	}

/**
     * Keeps the message for the status codes -3 and -1
     */
	@Override
	public final void onError(String message, int code)
	{
		// Other codes are ignored. Each matching call overwrites the previously stored message.
		if (code == PlaylistFetcher.ERROR_NO_NETWORK || code == PlaylistFetcher.ERROR_HTTP)
			this$0.errorMessage = message;
	}

}
