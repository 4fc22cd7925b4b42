package com.bravorio.lguacehterbaruoffln;

/*
 * Shows the details dialog for a track with only the item's own
 * title and location filled in.
 */
final class Audioplayer_1598791484_b8a656a273_NoInfoRunnable implements Runnable {
    final Audioplayer_1598791484_b8a656a273 audioplayer;
    final com.bravorio.lguacehterbaruoffln.AudioItem item;
    
    Audioplayer_1598791484_b8a656a273_NoInfoRunnable(Audioplayer_1598791484_b8a656a273 audioplayer, 
                           com.bravorio.lguacehterbaruoffln.AudioItem item) {
        this.audioplayer = audioplayer;
        this.item = item;
    }
    
    @Override
    public final void run() {
        // Remove the waiting dialog
        audioplayer.removeDialog(3);
        
        Audioplayer_1598791484_b8a656a273.finishTrackInfoRequest(audioplayer);
        Audioplayer_1598791484_b8a656a273.resetTrackInfoDialog(audioplayer);
        
        // This ends in the same state as the callback with no track info, except that
        // resetTrackInfoDialog runs before the fields are filled.
        audioplayer.infoTitle = item.title;
        
        audioplayer.infoArtist = "";
        audioplayer.infoAlbum = "";
        audioplayer.trackYear = "";
        audioplayer.infoComment = "";
        audioplayer.trackPath = item.path;
        
        Audioplayer_1598791484_b8a656a273.updateTrackInfo(audioplayer);
        audioplayer.trackInfoReady = true;
        audioplayer.showDialog(2);
    }
}
