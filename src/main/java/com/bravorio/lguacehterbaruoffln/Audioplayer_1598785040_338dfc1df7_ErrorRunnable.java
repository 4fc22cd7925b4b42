/*
 * When run, closes dialog 3 on the owning activity and shows a long toast with the
 * unable_to_get_track_info string.
 */
package com.bravorio.lguacehterbaruoffln;

import android.widget.Toast;

final class Audioplayer_1598785040_338dfc1df7_ErrorRunnable implements Runnable {
    private final Audioplayer_1598785040_338dfc1df7 owner;

    Audioplayer_1598785040_338dfc1df7_ErrorRunnable(Audioplayer_1598785040_338dfc1df7 audioplayer) {
        owner = audioplayer;
    }

    @Override
    public final void run() {
        // removeDialog discards the managed dialog, so a later showDialog(3) creates it again.
        owner.removeDialog(3);
        Toast.makeText(owner,
                R.string.unable_to_get_track_info,
                Toast.LENGTH_LONG).show();
    }
}
