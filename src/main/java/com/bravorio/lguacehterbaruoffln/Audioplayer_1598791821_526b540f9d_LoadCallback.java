/*
 * Hands a loaded playlist result with the captured item to handleLoadResult. An error stores its
 * message in errorMessage only for the no-network and HTTP codes; any other code is dropped,
 * leaving the previous message.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598791821_526b540f9d_LoadCallback implements PlaylistFetcher.LoadCallback {


  @Override
  public final void onLoaded (com.bravorio.lguacehterbaruoffln.LoadResult loadResult) {
    Audioplayer_1598791821_526b540f9d.handleLoadResult(outerPeer, item, loadResult);
  }

  @Override
  public final void onError (String message, int code) {
    if (code == PlaylistFetcher.ERROR_NO_NETWORK || code == PlaylistFetcher.ERROR_HTTP) {
      outerPeer.errorMessage = message;
    }
  }
  final Audioplayer_1598791821_526b540f9d outerPeer;
  final AudioItem item;
  Audioplayer_1598791821_526b540f9d_LoadCallback(final Audioplayer_1598791821_526b540f9d peerArg0, final AudioItem itemArg) {
    outerPeer = peerArg0;
    item = itemArg;
  }
}
