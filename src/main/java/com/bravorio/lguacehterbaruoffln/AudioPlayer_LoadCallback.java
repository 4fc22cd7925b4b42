/*
 * Receives the outcome of one track's info fetch and passes a finished one to
 * AudioPlayer.handleLoadResult, which picks the error, no-info or tag path.
 */
package com.bravorio.lguacehterbaruoffln;

final class AudioPlayer_LoadCallback
  implements PlaylistFetcher.LoadCallback
{
  final AudioPlayer player;
  final AudioItem item;

  AudioPlayer_LoadCallback(AudioPlayer player, AudioItem item)
  {
    this.player = player;
    this.item = item;
  }

  /**
   * Any other code is ignored, and nothing here closes dialog 3.
   */
  @Override
  public final void onError(String message, int code)
  {
    // Keep the message for error codes -3 and -1.
    if ((code == PlaylistFetcher.ERROR_NO_NETWORK) || (code == PlaylistFetcher.ERROR_HTTP))
      this.player.errorMessage = message;
  }

  @Override
  public final void onLoaded(LoadResult result)
  {
    AudioPlayer.handleLoadResult(this.player, this.item, result);
  }
}
