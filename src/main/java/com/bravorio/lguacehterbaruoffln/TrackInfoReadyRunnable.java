package com.bravorio.lguacehterbaruoffln;

/**
 * Shows track info with only the title and path. Artist, album, genre and comment are blanked so
 * nothing from an earlier track remains.
 */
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
      Audioplayer_1598795259_b463d0c0bd.stopTrackInfoLoading(this.activity);
      Audioplayer_1598795259_b463d0c0bd.updateControls(this.activity);
      Audioplayer_1598795259_b463d0c0bd titleTarget = this.activity;
      String title = this.item.title;
      titleTarget.trackInfoTitle = title;
      this.activity.trackInfoArtist = "";
      this.activity.trackInfoAlbum = "";
      this.activity.trackInfoGenre = "";
      this.activity.trackInfoComment = "";
      Audioplayer_1598795259_b463d0c0bd pathTarget = this.activity;
      String path = this.item.path;
      pathTarget.trackInfoPath = path;
      Audioplayer_1598795259_b463d0c0bd.updateTrackInfoText(this.activity);
      this.activity.trackInfoReady = true;
      this.activity.showDialog(2);
   }
}
