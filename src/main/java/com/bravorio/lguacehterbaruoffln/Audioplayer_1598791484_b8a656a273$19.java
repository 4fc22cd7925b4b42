package com.bravorio.lguacehterbaruoffln;

import android.widget.Toast;

/*
 * Removes the waiting dialog and tells the user that the track info
 * could not be retrieved.
 */
final class AudioplayerActivity$19 implements Runnable {
    final AudioplayerActivity audioplayer;
    
    AudioplayerActivity$19(AudioplayerActivity audioplayer) {
        this.audioplayer = audioplayer;
    }
    
    /**
     * Unlike the other lookup callbacks, this one does not call finishTrackLookup() or set
     * detailReady, and shows no details dialog.
     */
    @Override
    public final void run() {
        // Remove the waiting dialog
        audioplayer.removeDialog(3);
        
        // Notify the user
        Toast.makeText(audioplayer, 
                      R.string.unable_to_get_track_info, 
                      Toast.LENGTH_LONG).show();
    }
}
