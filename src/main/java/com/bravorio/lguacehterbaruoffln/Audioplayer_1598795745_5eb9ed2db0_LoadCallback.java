/*
 * Relays a playlist load for one AudioItem. onLoaded hands the result to the static
 * handleLoadResult together with the owner and the item, and onError records the message only for
 * the no-network and HTTP status codes.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598795745_5eb9ed2db0_LoadCallback implements PlaylistFetcher.LoadCallback {
  final Audioplayer_1598795745_5eb9ed2db0 owner;
  final AudioItem val$item;

  Audioplayer_1598795745_5eb9ed2db0_LoadCallback(Audioplayer_1598795745_5eb9ed2db0 owner, AudioItem val$item) {
    this.owner = owner;
    this.val$item = val$item;
  }

  @Override
  public final void onLoaded(LoadResult result) {
	Audioplayer_1598795745_5eb9ed2db0.handleLoadResult(owner, val$item, result);
  }

  @Override
  public final void onError(String message, int status) {
    // Remember the message for these two status codes
    switch (status) {
      case PlaylistFetcher.ERROR_NO_NETWORK:
      case PlaylistFetcher.ERROR_HTTP:
        // Any other status code leaves errorMessage unchanged.
        owner.errorMessage = message;
        break;
    }            
  }
}
