package com.bravorio.lguacehterbaruoffln;

/*
 * Fills in the track details from the looked-up track info and shows
 * the details dialog.
 */
final class AudioplayerActivity$17 implements com.bravorio.lguacehterbaruoffln.TrackInfoCallback {
    final AudioplayerActivity audioplayer;
    final com.bravorio.lguacehterbaruoffln.AudioItem item;
    
    AudioplayerActivity$17(AudioplayerActivity audioplayer, 
                           com.bravorio.lguacehterbaruoffln.AudioItem item) {
        this.audioplayer = audioplayer;
        this.item = item;
    }
    
    @Override
    public final void onMetadata(com.bravorio.lguacehterbaruoffln.TrackInfo trackInfo) {
        // Remove the waiting dialog
        audioplayer.removeDialog(3);
        
        audioplayer.finishTrackLookup();
        
        audioplayer.detailTitle = item.title;
        if (trackInfo != null) {
            audioplayer.detailArtist = trackInfo.artist;
            audioplayer.detailAlbum = trackInfo.album;
            audioplayer.detailYear = trackInfo.year;
        }
        else {
            // No track info found, clear any old values
            audioplayer.detailArtist = "";
            audioplayer.detailAlbum = "";
            audioplayer.detailYear = "";
        }
        // detailSource is always cleared, whether or not track info was found.
        audioplayer.detailSource = "";
        audioplayer.detailLocation = item.location;
        
        audioplayer.updateDetails();
        
        // detailReady is set only after updateDetails() has filled the fields, and before
        // refreshPlayerState() and the details dialog.
        audioplayer.detailReady = true;
        
        audioplayer.refreshPlayerState();
        
        // Show the details dialog
        audioplayer.showDialog(2);
    }
}
