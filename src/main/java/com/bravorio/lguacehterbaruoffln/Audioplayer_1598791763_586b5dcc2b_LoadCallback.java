package com.bravorio.lguacehterbaruoffln;

/**
 * Binds the player and item so that load results go to the static handleLoadResult.
 */
final class Audioplayer_1598791763_586b5dcc2b_LoadCallback implements PlaylistFetcher.LoadCallback {
		final Audioplayer_1598791763_586b5dcc2b player;
		final AudioItem audioItem;
	Audioplayer_1598791763_586b5dcc2b_LoadCallback(Audioplayer_1598791763_586b5dcc2b player,AudioItem item) {
			this.player = player;
			this.audioItem = item;
		}
	
	  @Override
	  public final void onLoaded(LoadResult result) {
		Audioplayer_1598791763_586b5dcc2b.handleLoadResult(this.player,this.audioItem, result);
		}
	
      @Override
      public final void onError(String error, int status) {
		// Only remember the error for these status codes
		if ((status == PlaylistFetcher.ERROR_NO_NETWORK) || (status == PlaylistFetcher.ERROR_HTTP)) {
			// Only status -3 or -1 records the error. Any other code leaves errorMessage as it
			// was.
			player.errorMessage = error;
		} else {
			return;
		}
	}
}
