package com.bravorio.lguacehterbaruoffln;

/*
 * Passes a loaded track back to the player and remembers the track
 * that failed for error codes -3 and -1.
 */
final class AudioplayerActivity$16 implements com.bravorio.lguacehterbaruoffln.TrackLoader.Listener {
    final AudioplayerActivity audioplayer;
    final com.bravorio.lguacehterbaruoffln.AudioItem item;
    
    AudioplayerActivity$16(AudioplayerActivity audioplayer, 
                           com.bravorio.lguacehterbaruoffln.AudioItem item) {
        this.audioplayer = audioplayer;
        this.item = item;
    }
    
    @Override
    public final void onLoaded(com.bravorio.lguacehterbaruoffln.LoadedTrack loadedTrack) {
        audioplayer.handleTrackResult(item, loadedTrack);
    }
    
    @Override
    public final void onError(String trackUri, int error) {
        // Only codes -3 and -1 record the failed URI. Other codes are ignored and leave
        // lastFailedTrack unchanged.
        if (error == -3 ||
            error == -1) {
            audioplayer.lastFailedTrack = trackUri;
        }
    }
}
