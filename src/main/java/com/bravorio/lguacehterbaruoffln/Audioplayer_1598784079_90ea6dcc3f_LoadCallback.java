/*
 * Forwards a playlist load for one item to the activity's handleLoadResult. On error it stores the
 * message in errorMessage, but only for ERROR_NO_NETWORK and ERROR_HTTP.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598784079_90ea6dcc3f_LoadCallback implements PlaylistFetcher.LoadCallback {
	final Audioplayer_1598784079_90ea6dcc3f this$0;

	final AudioItem val$item;

	Audioplayer_1598784079_90ea6dcc3f_LoadCallback(Audioplayer_1598784079_90ea6dcc3f activity,
			AudioItem audioitem) {
		this$0 = activity;
		val$item = audioitem;
	}

	@Override
	public final void onLoaded(LoadResult loadresult) {
		Audioplayer_1598784079_90ea6dcc3f.handleLoadResult(this$0, val$item, loadresult);
	}

	@Override
	public final void onError(String message, int code) {
		// Any other code leaves errorMessage as it was.
		if (code == PlaylistFetcher.ERROR_NO_NETWORK || code == PlaylistFetcher.ERROR_HTTP)
			this$0.errorMessage = message;
	}
}
