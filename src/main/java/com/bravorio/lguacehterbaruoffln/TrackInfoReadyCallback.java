package com.bravorio.lguacehterbaruoffln;

/**
 * Copies the looked-up metadata into the activity's track info fields, then shows dialog 2 in
 * place of dialog 3.
 */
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
      Audioplayer_1598795259_b463d0c0bd.stopTrackInfoLoading(this.activity);
      Audioplayer_1598795259_b463d0c0bd titleTarget = this.activity;
      String title = this.item.title;
      titleTarget.trackInfoTitle = title;
      // Without metadata the fields are set to empty strings, so no values from an earlier track
      // remain.
      if(info != null) {
         Audioplayer_1598795259_b463d0c0bd artistTarget = this.activity;
         String artist = info.artist;
         artistTarget.trackInfoArtist = artist;
         Audioplayer_1598795259_b463d0c0bd albumTarget = this.activity;
         String album = info.album;
         albumTarget.trackInfoAlbum = album;
         Audioplayer_1598795259_b463d0c0bd genreTarget = this.activity;
         String genre = info.genre;
         genreTarget.trackInfoGenre = genre;
      } else {
         this.activity.trackInfoArtist = "";
         this.activity.trackInfoAlbum = "";
         this.activity.trackInfoGenre = "";
      }

      this.activity.trackInfoComment = "";
      Audioplayer_1598795259_b463d0c0bd pathTarget = this.activity;
      String path = this.item.path;
      pathTarget.trackInfoPath = path;
      // The fields must be set before the text is rebuilt, and trackInfoReady must be set before
      // the controls are updated.
      Audioplayer_1598795259_b463d0c0bd.updateTrackInfoText(this.activity);
      this.activity.trackInfoReady = true;
      Audioplayer_1598795259_b463d0c0bd.updateControls(this.activity);
      this.activity.showDialog(2);
   }
}
