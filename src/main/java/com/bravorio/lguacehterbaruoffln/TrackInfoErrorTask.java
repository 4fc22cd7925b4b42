/*
 * Runnable that removes dialog 3 and shows the track info error message as a long toast.
 */
package com.bravorio.lguacehterbaruoffln;

import android.widget.Toast;

final class TrackInfoErrorTask implements Runnable {
    final Audioplayer_1599912964_80ffd285d5 outer;

    TrackInfoErrorTask(Audioplayer_1599912964_80ffd285d5 activity)
    {
        outer = activity;
    }

    @Override
    public final void run()
    {
        outer.removeDialog(3);
        // A duration of 1 is Toast.LENGTH_LONG.
        Toast.makeText(outer, R.string.unable_to_get_track_info, 1).show();
    }
}
