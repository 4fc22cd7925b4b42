/*
 * Passes a playlist fetch result for one AudioItem on to the activity, and on failure records the
 * message only for the no-network or HTTP error codes.
 */
package com.bravorio.lguacehterbaruoffln;

final class AudioItemResultListener implements PlaylistFetcher.LoadCallback {
	final Audioplayer_1598785093_e343b016cd outer;
	final AudioItem item;


	AudioItemResultListener(Audioplayer_1598785093_e343b016cd activity, AudioItem audioItem) {
		this.outer = activity;
		this.item = audioItem;
	}

	@Override
	public final void onLoaded(final LoadResult result) {
		Audioplayer_1598785093_e343b016cd.handleLoadResult(this.outer, this.item, result);
	}

	@Override
	public final void onError(String message, int responseCode) {
		// Other error codes leave errorMessage unchanged.
		if (responseCode == PlaylistFetcher.ERROR_NO_NETWORK || responseCode == PlaylistFetcher.ERROR_HTTP) {
			this.outer.errorMessage = message;
		}

	}
}
