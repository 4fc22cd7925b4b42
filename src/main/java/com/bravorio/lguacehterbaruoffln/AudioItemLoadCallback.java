package com.bravorio.lguacehterbaruoffln;

/**
 * Passes a track load result for this item on to the player.
 */
final class AudioItemLoadCallback implements PlaylistFetcher.LoadCallback {
	final Audioplayer_1598784014_323e9ff370 player;
	final AudioItem item;

	AudioItemLoadCallback(final Audioplayer_1598784014_323e9ff370 player, final AudioItem item) {
		this.player = player;
		this.item = item;
	}

	@Override
	public final void onLoaded(final LoadResult result) {
		Audioplayer_1598784014_323e9ff370.handleLoadResult(this.player, this.item, result);
	}

	@Override
	public final void onError(final String message, final int err) {
		// Only these two codes record the message as the last error; other errors are ignored.
		if (err == PlaylistFetcher.ERROR_NO_NETWORK || err == PlaylistFetcher.ERROR_HTTP) {
			this.player.errorMessage = message;
		}
	}
}
