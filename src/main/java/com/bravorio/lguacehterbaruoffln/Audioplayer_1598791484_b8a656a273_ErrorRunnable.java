package com.bravorio.lguacehterbaruoffln;

import android.widget.Toast;

/*
 * Removes the waiting dialog and tells the user that the track info
 * could not be retrieved.
 */
final class Audioplayer_1598791484_b8a656a273_ErrorRunnable implements Runnable {
    final Audioplayer_1598791484_b8a656a273 audioplayer;
    
    Audioplayer_1598791484_b8a656a273_ErrorRunnable(Audioplayer_1598791484_b8a656a273 audioplayer) {
        this.audioplayer = audioplayer;
    }
    
    /**
     * Unlike the other lookup callbacks, this one does not call finishTrackInfoRequest or set
     * trackInfoReady, and shows no details dialog.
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
