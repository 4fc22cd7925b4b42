/*
 * Fills the activity's track-info fields once a lookup returns, closes dialog 3 and ends the
 * pending request. The title and path come from the item, and artist, album and genre come from
 * the lookup, or are blank when it returned null. It then refreshes the info, marks it ready,
 * resets the dialog and shows dialog 2.
 */
package com.bravorio.lguacehterbaruoffln;

final class TrackInfoReadyCallback implements TrackInfoCallback {

   final AudioItem item;
   final Audioplayer_1598795259_b463d0c0bd activity;


   TrackInfoReadyCallback(Audioplayer_1598795259_b463d0c0bd activity, AudioItem item) {
      this.activity = activity;
      this.item = item;
   }

   @Override
   public final void onTrackInfo(TrackInfo info) {
      this.activity.removeDialog(3);
      Audioplayer_1598795259_b463d0c0bd.finishTrackInfoRequest(this.activity);
      this.activity.infoTitle = this.item.title;
      // A null result still shows the dialog, with only the title and path filled in.
      if(info != null) {
         this.activity.infoArtist = info.artist;
         this.activity.infoAlbum = info.album;
         this.activity.infoGenre = info.genre;
      } else {
         this.activity.infoArtist = "";
         this.activity.infoAlbum = "";
         this.activity.infoGenre = "";
      }

      this.activity.infoComment = "";
      this.activity.trackPath = this.item.path;
      Audioplayer_1598795259_b463d0c0bd.updateTrackInfo(this.activity);
      this.activity.trackInfoReady = true;
      Audioplayer_1598795259_b463d0c0bd.resetTrackInfoDialog(this.activity);
      this.activity.showDialog(2);
   }
}
