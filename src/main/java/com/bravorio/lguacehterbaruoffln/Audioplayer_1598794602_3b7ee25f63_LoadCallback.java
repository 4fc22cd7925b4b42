/*
 * Forwards a finished playlist load for one AudioItem to the activity's static handleLoadResult.
 * On failure it stores the message only for the no-network and HTTP error codes.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598794602_3b7ee25f63_LoadCallback implements PlaylistFetcher.LoadCallback {
  final Audioplayer_1598794602_3b7ee25f63 this$0;
  final AudioItem val$playlistItem;

  Audioplayer_1598794602_3b7ee25f63_LoadCallback(Audioplayer_1598794602_3b7ee25f63 activity, AudioItem item) {
    this.this$0 = activity;
    this.val$playlistItem = item;
  }
  
  @Override
  public final void onLoaded(LoadResult paramLoadResult) {
    Audioplayer_1598794602_3b7ee25f63.handleLoadResult(this.this$0, this.val$playlistItem, paramLoadResult);
  }
  
  @Override
  public final void onError(String message, int code) {
    // Any other code is dropped, so errorMessage keeps whatever value it had before.
    if (code == PlaylistFetcher.ERROR_NO_NETWORK || code == PlaylistFetcher.ERROR_HTTP)
      this.this$0.errorMessage = message; 
  }
}
