/*
 * Callback for one AudioItem's playlist fetch. A result goes to the activity's static
 * handleLoadResult together with the stored item. An error can only record its message on the
 * activity.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598795037_d1dded446e_LoadCallback implements PlaylistFetcher.LoadCallback {

	final Audioplayer_1598795037_d1dded446e outer;

	final AudioItem item;

	Audioplayer_1598795037_d1dded446e_LoadCallback(final Audioplayer_1598795037_d1dded446e outer,
			final AudioItem item) {

		this.outer = outer;
		this.item = item;
	}

	@Override
	public final void onLoaded(final LoadResult audioTags) {

		// The item fixed at construction tells handleLoadResult which entry the result belongs to.
		Audioplayer_1598795037_d1dded446e.handleLoadResult(this.outer, this.item, audioTags);
	}

	@Override
	public final void onError(final String message, final int errorCode) {

		// Only error codes -3 and -1 record the failed message. Other failures are ignored.
		if (errorCode == PlaylistFetcher.ERROR_NO_NETWORK || errorCode == PlaylistFetcher.ERROR_HTTP) {
			// Nothing in this callback clears errorMessage, so it keeps the last stored message.
			this.outer.errorMessage = message;
		}
	}

}
