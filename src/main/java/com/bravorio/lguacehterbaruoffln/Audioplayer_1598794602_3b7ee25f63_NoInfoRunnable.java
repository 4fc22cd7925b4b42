/*
 * Fills the activity's track info from the AudioItem alone, with no lookup result. Title and path
 * come from the item, and artist, album, genre and comment are emptied. The info is then
 * refreshed, marked ready and dialog 2 is shown.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598794602_3b7ee25f63_NoInfoRunnable implements Runnable {
  final Audioplayer_1598794602_3b7ee25f63 this$0;
  final AudioItem val$playlistItem;

  Audioplayer_1598794602_3b7ee25f63_NoInfoRunnable(Audioplayer_1598794602_3b7ee25f63 activity, AudioItem item) {
    this.this$0 = activity;
    this.val$playlistItem = item;
  }
  
  @Override
  public final void run() {
    this.this$0.removeDialog(3);
    Audioplayer_1598794602_3b7ee25f63.finishTrackInfoRequest(this.this$0);
    // Unlike the track-info callback, resetTrackInfoDialog runs here before the fields are filled.
    Audioplayer_1598794602_3b7ee25f63.resetTrackInfoDialog(this.this$0);
    this.this$0.infoTitle = this.val$playlistItem.title;
    this.this$0.infoArtist = "";
    this.this$0.infoAlbum = "";
    this.this$0.infoGenre = "";
    this.this$0.infoComment = "";
    this.this$0.trackPath = this.val$playlistItem.path;
    Audioplayer_1598794602_3b7ee25f63.updateTrackInfo(this.this$0);
    // trackInfoReady is raised only after updateTrackInfo has seen the filled fields.
    this.this$0.trackInfoReady = true;
    this.this$0.showDialog(2);
  }
}
