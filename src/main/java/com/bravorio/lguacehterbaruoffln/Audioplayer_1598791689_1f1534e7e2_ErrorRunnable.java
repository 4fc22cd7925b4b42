/*
 * Closes dialog 3 and shows a long toast that the track info could not be fetched, without ending
 * the pending request or setting trackInfoReady.
 */
package com.bravorio.lguacehterbaruoffln;

import android.widget.Toast;

final class Audioplayer_1598791689_1f1534e7e2_ErrorRunnable implements Runnable {
    Audioplayer_1598791689_1f1534e7e2_ErrorRunnable(Audioplayer_1598791689_1f1534e7e2 outerInstance) {
        this.outer = outerInstance;
    }

    @Override
    public void run() {
        outer.removeDialog(3);
        // The duration 1 is Toast.LENGTH_LONG.
        Toast.makeText(outer, R.string.unable_to_get_track_info, 1).show();
    }

    final Audioplayer_1598791689_1f1534e7e2 outer;

}
