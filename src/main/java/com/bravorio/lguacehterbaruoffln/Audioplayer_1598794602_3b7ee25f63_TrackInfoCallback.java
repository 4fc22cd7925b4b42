/*
 * Applies a track-info lookup result for one AudioItem to the activity and opens dialog 2. Title
 * and path come from the item. Artist, album and genre come from the TrackInfo, or are emptied
 * when it is null, and comment is always emptied.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598794602_3b7ee25f63_TrackInfoCallback implements TrackInfoCallback {
  final Audioplayer_1598794602_3b7ee25f63 this$0;
  final AudioItem val$playlistItem;

  Audioplayer_1598794602_3b7ee25f63_TrackInfoCallback(Audioplayer_1598794602_3b7ee25f63 activity, AudioItem item) {
    this.this$0 = activity;
    this.val$playlistItem = item;
  }
  
  @Override
  public final void onTrackInfo(TrackInfo paramTrackInfo) {
    // Dialog 3 is removed and finishTrackInfoRequest is called before any field is written, the
    // same way for found and missing info.
    this.this$0.removeDialog(3);
    Audioplayer_1598794602_3b7ee25f63.finishTrackInfoRequest(this.this$0);
    this.this$0.infoTitle = this.val$playlistItem.title;
    // Null means no metadata, and the dialog still opens with blank fields.
    if (paramTrackInfo != null) {
      this.this$0.infoArtist = paramTrackInfo.artist;
      this.this$0.infoAlbum = paramTrackInfo.album;
      this.this$0.infoGenre = paramTrackInfo.genre;
    } else {
      this.this$0.infoArtist = "";
      this.this$0.infoAlbum = "";
      this.this$0.infoGenre = "";
    } 
    this.this$0.infoComment = "";
    this.this$0.trackPath = this.val$playlistItem.path;
    Audioplayer_1598794602_3b7ee25f63.updateTrackInfo(this.this$0);
    // Set after every track field is filled and before resetTrackInfoDialog and dialog 2.
    this.this$0.trackInfoReady = true;
    Audioplayer_1598794602_3b7ee25f63.resetTrackInfoDialog(this.this$0);
    this.this$0.showDialog(2);
  }
}
