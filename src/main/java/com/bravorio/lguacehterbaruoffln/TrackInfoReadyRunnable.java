/*
 * Shows track info with no lookup data: the title and path come from the item and every other
 * field is blank. The dialog is reset before the fields are filled here, whereas the callback
 * version resets it after updateTrackInfo.
 */
package com.bravorio.lguacehterbaruoffln;

final class TrackInfoReadyRunnable implements Runnable {

   final AudioItem item;
   final Audioplayer_1598795259_b463d0c0bd activity;


   TrackInfoReadyRunnable(Audioplayer_1598795259_b463d0c0bd activity, AudioItem item) {
      this.activity = activity;
      this.item = item;
   }

   @Override
   public final void run() {
      this.activity.removeDialog(3);
      Audioplayer_1598795259_b463d0c0bd.finishTrackInfoRequest(this.activity);
      Audioplayer_1598795259_b463d0c0bd.resetTrackInfoDialog(this.activity);
      this.activity.infoTitle = this.item.title;
      this.activity.infoArtist = "";
      this.activity.infoAlbum = "";
      this.activity.infoGenre = "";
      this.activity.infoComment = "";
      this.activity.trackPath = this.item.path;
      Audioplayer_1598795259_b463d0c0bd.updateTrackInfo(this.activity);
      this.activity.trackInfoReady = true;
      this.activity.showDialog(2);
   }
}
