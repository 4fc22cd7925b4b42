/*
 * Runs on the main thread when a fetch yields no file, showing dialog 2 with the item's title and
 * path and blank tag fields.
 */
package com.bravorio.lguacehterbaruoffln;

final class AudioPlayer_NoInfoRunnable
  implements Runnable
{
  final AudioPlayer player;
  final AudioItem item;

  AudioPlayer_NoInfoRunnable(AudioPlayer player, AudioItem item)
  {
    this.player = player;
    this.item = item;
  }

  @Override
  public final void run()
  {
    this.player.removeDialog(3);
    AudioPlayer.finishTrackInfoRequest(this.player);
    AudioPlayer.resetTrackInfoDialog(this.player);
    this.player.infoTitle = this.item.title;
    this.player.infoArtist = "";
    this.player.infoAlbum = "";
    this.player.trackYear = "";
    this.player.infoComment = "";
    this.player.trackPath = this.item.path;
    AudioPlayer.updateTrackInfo(this.player);
    // Must precede showDialog(2): onCreateDialog builds dialog 2 only while trackInfoReady is set.
    this.player.trackInfoReady = true;
    this.player.showDialog(2);
  }
}
