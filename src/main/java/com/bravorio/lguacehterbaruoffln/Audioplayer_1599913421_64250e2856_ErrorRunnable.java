/*
 * Runnable that closes dialog 3 and shows a Toast.LENGTH_LONG message (duration 1) saying the
 * track info could not be fetched. The player's info fields are left as they are.
 */
package com.bravorio.lguacehterbaruoffln;

import android.widget.Toast;

final class Audioplayer_1599913421_64250e2856_ErrorRunnable implements Runnable {
    final Audioplayer_1599913421_64250e2856 outer;

    Audioplayer_1599913421_64250e2856_ErrorRunnable(Audioplayer_1599913421_64250e2856 outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        this.outer.removeDialog(3);
        Toast.makeText(this.outer, R.string.unable_to_get_track_info, 1)
                .show();
    }
}
