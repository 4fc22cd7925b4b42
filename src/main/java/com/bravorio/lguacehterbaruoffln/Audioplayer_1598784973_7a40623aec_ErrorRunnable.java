/*
 * When run, closes dialog 3 and shows the unable_to_get_track_info string as a toast on the held
 * activity.
 */
package com.bravorio.lguacehterbaruoffln;

import android.widget.Toast;

final class Audioplayer_1598784973_7a40623aec_ErrorRunnable implements Runnable {
    final Audioplayer_1598784973_7a40623aec this$0;

    Audioplayer_1598784973_7a40623aec_ErrorRunnable(Audioplayer_1598784973_7a40623aec this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void run() {
        this$0.removeDialog(3);
        // Duration 1 is the value of Toast.LENGTH_LONG.
        Toast.makeText(this$0, R.string.unable_to_get_track_info, 1)
                .show();
    }
}
