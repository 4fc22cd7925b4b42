/*
 * When run, closes dialog 3 and shows a toast with the unable_to_get_track_info string on the
 * activity.
 */
package com.bravorio.lguacehterbaruoffln;

import android.widget.Toast;

final class Audioplayer_1598784188_0405f9f1a1_ErrorRunnable implements Runnable {

    @Override
    public final void run() {
        this$0.removeDialog(3);
        // Duration 1 is the value of Toast.LENGTH_LONG.
        Toast.makeText(this$0, R.string.unable_to_get_track_info, 1).show();
    }
    
    final Audioplayer_1598784188_0405f9f1a1 this$0;
    
    Audioplayer_1598784188_0405f9f1a1_ErrorRunnable(Audioplayer_1598784188_0405f9f1a1 audioactivity) {
        this$0 = audioactivity;
    }
}
