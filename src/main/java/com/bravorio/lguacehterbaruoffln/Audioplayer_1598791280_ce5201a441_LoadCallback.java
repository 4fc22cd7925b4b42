/*
 * Connects a playlist load to one item. A loaded result goes with the item to the activity's
 * handleLoadResult, and an error message is kept only for ERROR_NO_NETWORK or ERROR_HTTP.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598791280_ce5201a441_LoadCallback implements PlaylistFetcher.LoadCallback
{
  final Audioplayer_1598791280_ce5201a441 outer;
  final AudioItem item;

  Audioplayer_1598791280_ce5201a441_LoadCallback(Audioplayer_1598791280_ce5201a441 activity, AudioItem audioItem)
  {
    this.outer = activity;
    this.item = audioItem;
  }

  @Override
  public final void onError(String message, int code)
  {
    // Other codes leave errorMessage unchanged.
    if ((code == PlaylistFetcher.ERROR_NO_NETWORK) || (code == PlaylistFetcher.ERROR_HTTP))
      this.outer.errorMessage = message;
  }

  @Override
  public final void onLoaded(LoadResult result)
  {
    Audioplayer_1598791280_ce5201a441.handleLoadResult(this.outer, this.item, result);
  }
}
