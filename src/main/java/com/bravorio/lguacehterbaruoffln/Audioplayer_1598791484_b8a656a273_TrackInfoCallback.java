package com.bravorio.lguacehterbaruoffln;

/*
 * Fills in the track details from the looked-up track info and shows
 * the details dialog.
 */
final class Audioplayer_1598791484_b8a656a273_TrackInfoCallback implements com.bravorio.lguacehterbaruoffln.TrackInfoCallback {
    final Audioplayer_1598791484_b8a656a273 audioplayer;
    final com.bravorio.lguacehterbaruoffln.AudioItem item;
    
    Audioplayer_1598791484_b8a656a273_TrackInfoCallback(Audioplayer_1598791484_b8a656a273 audioplayer, 
                           com.bravorio.lguacehterbaruoffln.AudioItem item) {
        this.audioplayer = audioplayer;
        this.item = item;
    }
    
    @Override
    public final void onTrackInfo(com.bravorio.lguacehterbaruoffln.TrackInfo trackInfo) {
        // Remove the waiting dialog
        audioplayer.removeDialog(3);
        
        Audioplayer_1598791484_b8a656a273.finishTrackInfoRequest(audioplayer);
        
        audioplayer.infoTitle = item.title;
        if (trackInfo != null) {
            audioplayer.infoArtist = trackInfo.artist;
            audioplayer.infoAlbum = trackInfo.album;
            audioplayer.trackYear = trackInfo.year;
        }
        else {
            // No track info found, clear any old values
            audioplayer.infoArtist = "";
            audioplayer.infoAlbum = "";
            audioplayer.trackYear = "";
        }
        // infoComment is always cleared, whether or not track info was found.
        audioplayer.infoComment = "";
        audioplayer.trackPath = item.path;
        
        Audioplayer_1598791484_b8a656a273.updateTrackInfo(audioplayer);
        
        // trackInfoReady is set only after updateTrackInfo has filled the fields, and before
        // resetTrackInfoDialog and the details dialog.
        audioplayer.trackInfoReady = true;
        
        Audioplayer_1598791484_b8a656a273.resetTrackInfoDialog(audioplayer);
        
        // Show the details dialog
        audioplayer.showDialog(2);
    }
}
