/*
 * Removes dialog 3 and shows the unable_to_get_track_info string as a Toast with the owner as
 * Context. The duration argument 1 is Toast.LENGTH_LONG.
 */
package com.bravorio.lguacehterbaruoffln;

import android.widget.Toast;

final class Audioplayer_1598795563_2a1b85d3c9_ErrorRunnable implements Runnable {
    final Audioplayer_1598795563_2a1b85d3c9 owner;

    Audioplayer_1598795563_2a1b85d3c9_ErrorRunnable(Audioplayer_1598795563_2a1b85d3c9 audioplayer_source) {
        this.owner = audioplayer_source;
    }

    @Override
    public final void run() {
        this.owner.removeDialog(3);
        Toast.makeText(this.owner, R.string.unable_to_get_track_info, 1).show();
    }
}
