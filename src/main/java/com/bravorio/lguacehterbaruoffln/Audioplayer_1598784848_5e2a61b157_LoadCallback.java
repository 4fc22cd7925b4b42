/*
 * Routes one item's load outcome back to its activity: results go to handleLoadResult with the
 * stored item, and some errors set errorMessage.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598784848_5e2a61b157_LoadCallback
  implements PlaylistFetcher.LoadCallback
{
  final Audioplayer_1598784848_5e2a61b157 outer;
  final AudioItem item;

  Audioplayer_1598784848_5e2a61b157_LoadCallback(Audioplayer_1598784848_5e2a61b157 outer, AudioItem item)
  {
    this.outer = outer;
    this.item = item;
  }

  @Override
  public final void onLoaded(LoadResult result)
  {
    // Both the activity and the item are passed because handleLoadResult is static.
    Audioplayer_1598784848_5e2a61b157.handleLoadResult(this.outer, this.item, result);
  }

  @Override
  public final void onError(String message, int code)
  {
    // Only messages with codes -3 and -1 are kept as the last error; all others are dropped.
    if ((code == PlaylistFetcher.ERROR_NO_NETWORK) || (code == PlaylistFetcher.ERROR_HTTP))
      this.outer.errorMessage = message;
  }
}
