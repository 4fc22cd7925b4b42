package com.bravorio.lguacehterbaruoffln;

/*
 * Shows the details dialog for a track with only the item's own
 * title and location filled in.
 */
final class AudioplayerActivity$18 implements Runnable {
    final AudioplayerActivity audioplayer;
    final com.bravorio.lguacehterbaruoffln.AudioItem item;
    
    AudioplayerActivity$18(AudioplayerActivity audioplayer, 
                           com.bravorio.lguacehterbaruoffln.AudioItem item) {
        this.audioplayer = audioplayer;
        this.item = item;
    }
    
    @Override
    public final void run() {
        // Remove the waiting dialog
        audioplayer.removeDialog(3);
        
        audioplayer.finishTrackLookup();
        audioplayer.refreshPlayerState();
        
        // This ends in the same state as the callback with no track info, except that
        // refreshPlayerState() runs before the fields are filled.
        audioplayer.detailTitle = item.title;
        
        audioplayer.detailArtist = "";
        audioplayer.detailAlbum = "";
        audioplayer.detailYear = "";
        audioplayer.detailSource = "";
        audioplayer.detailLocation = item.location;
        
        audioplayer.updateDetails();
        audioplayer.detailReady = true;
        audioplayer.showDialog(2);
    }
}
