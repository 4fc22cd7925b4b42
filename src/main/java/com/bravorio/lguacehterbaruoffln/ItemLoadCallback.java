/*
 * Binds an activity and an audio item to a playlist fetch, handing a loaded result to the
 * activity's static handler with that item.
 */
package com.bravorio.lguacehterbaruoffln;

final class ItemLoadCallback implements PlaylistFetcher.LoadCallback {
		final Audioplayer_1598795982_74911c419e outer;
		final AudioItem item;

		ItemLoadCallback(Audioplayer_1598795982_74911c419e activity, AudioItem audioitem) {
			outer = activity;
			item = audioitem;
		}

		@Override
		public final void onLoaded(LoadResult loadresult) {
			Audioplayer_1598795982_74911c419e.handleLoadResult(outer, item, loadresult);
		}

		@Override
		public final void onError(String message, int code) {
			// Only no-network and HTTP errors keep their message on the activity; other codes are
			// ignored.
			if (code == PlaylistFetcher.ERROR_NO_NETWORK || code == PlaylistFetcher.ERROR_HTTP)
				outer.errorMessage = message;
		}
	}
