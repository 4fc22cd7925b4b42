package com.bravorio.lguacehterbaruoffln;

/*
 * Passes a loaded track back to the player and remembers the track
 * that failed for error codes -3 and -1.
 */
final class Audioplayer_1598791484_b8a656a273_LoadCallback implements com.bravorio.lguacehterbaruoffln.PlaylistFetcher.LoadCallback {
    final Audioplayer_1598791484_b8a656a273 audioplayer;
    final com.bravorio.lguacehterbaruoffln.AudioItem item;
    
    Audioplayer_1598791484_b8a656a273_LoadCallback(Audioplayer_1598791484_b8a656a273 audioplayer, 
                           com.bravorio.lguacehterbaruoffln.AudioItem item) {
        this.audioplayer = audioplayer;
        this.item = item;
    }
    
    @Override
    public final void onLoaded(com.bravorio.lguacehterbaruoffln.LoadResult loadedTrack) {
        Audioplayer_1598791484_b8a656a273.handleLoadResult(audioplayer, item, loadedTrack);
    }
    
    @Override
    public final void onError(String message, int error) {
        // Only codes -3 and -1 record the failed URI. Other codes are ignored and leave
        // errorMessage unchanged.
        if (error == PlaylistFetcher.ERROR_NO_NETWORK ||
            error == PlaylistFetcher.ERROR_HTTP) {
            audioplayer.errorMessage = message;
        }
    }
}
