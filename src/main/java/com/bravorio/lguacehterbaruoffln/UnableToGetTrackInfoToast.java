/*
 * When run, removes dialog 3 and shows the unable_to_get_track_info string as a long toast on the
 * player.
 */
package com.bravorio.lguacehterbaruoffln;

import android.widget.Toast;

final class UnableToGetTrackInfoToast implements Runnable {
    UnableToGetTrackInfoToast(Audioplayer_1598791564_7e7c904f2a outer0) {
        outer = outer0;
    }

    @Override
    public final void run() {
        outer.removeDialog(3);
        Toast.makeText(outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }

    private final Audioplayer_1598791564_7e7c904f2a outer;
}
