/*
 * Handles a failed track-info request: removes the owner's dialog 3 and shows a long toast, with
 * the owner used as the Context.
 */
package com.bravorio.lguacehterbaruoffln;

import android.widget.Toast;

final class TrackInfoFailureRunnable implements Runnable {
    final Audioplayer_1598795511_d9892d9e65 owner;
    
    TrackInfoFailureRunnable(final Audioplayer_1598795511_d9892d9e65 owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        this.owner.removeDialog(3);
        Toast.makeText(this.owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
