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
      Audioplayer_1598795259_b463d0c0bd.finishTrackInfoRequest(this.activity);
      Audioplayer_1598795259_b463d0c0bd titleTarget = this.activity;
      String title = this.item.title;
      titleTarget.infoTitle = title;
      // Without metadata the fields are set to empty strings, so no values from an earlier track
      // remain.
      if(info != null) {
         Audioplayer_1598795259_b463d0c0bd artistTarget = this.activity;
         String artist = info.artist;
         artistTarget.infoArtist = artist;
         Audioplayer_1598795259_b463d0c0bd albumTarget = this.activity;
         String album = info.album;
         albumTarget.infoAlbum = album;
         Audioplayer_1598795259_b463d0c0bd genreTarget = this.activity;
         String genre = info.genre;
         genreTarget.infoGenre = genre;
      } else {
         this.activity.infoArtist = "";
         this.activity.infoAlbum = "";
         this.activity.infoGenre = "";
      }

      this.activity.infoComment = "";
      Audioplayer_1598795259_b463d0c0bd pathTarget = this.activity;
      String path = this.item.path;
      pathTarget.trackPath = path;
      // The fields must be set before the text is rebuilt, and trackInfoReady must be set before
      // the controls are updated.
      Audioplayer_1598795259_b463d0c0bd.updateTrackInfo(this.activity);
      this.activity.trackInfoReady = true;
      Audioplayer_1598795259_b463d0c0bd.resetTrackInfoDialog(this.activity);
      this.activity.showDialog(2);
   }
}
