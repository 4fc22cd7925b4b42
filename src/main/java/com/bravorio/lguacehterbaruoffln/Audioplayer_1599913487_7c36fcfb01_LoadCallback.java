/*
 * Forwards PlaylistFetcher results for one item to the player's handleLoadResult and keeps some
 * error messages on the player.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1599913487_7c36fcfb01_LoadCallback implements PlaylistFetcher.LoadCallback {
	final Audioplayer_1599913487_7c36fcfb01 outer;

	final AudioItem item;

	Audioplayer_1599913487_7c36fcfb01_LoadCallback(Audioplayer_1599913487_7c36fcfb01 this$0, AudioItem paramItem)
	{
		outer = this$0;
		item = paramItem;
	}

	@Override
	public final void onLoaded(LoadResult lr) {
		Audioplayer_1599913487_7c36fcfb01.handleLoadResult(outer, item, lr);
	}

	@Override
	public final void onError(String err, int rc) {
		// ERROR_IO is not kept. onLoaded follows from deliver, so errorMessage is already stored
		// for handleLoadResult.
		if (rc == PlaylistFetcher.ERROR_NO_NETWORK || rc == PlaylistFetcher.ERROR_HTTP) {         
			outer.errorMessage = err;
		}
	}
}
