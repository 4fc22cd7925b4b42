/*
 * Error task holding only the outer activity: when run it closes dialog 3 there and shows the
 * unable_to_get_track_info string as a toast.
 */
package com.bravorio.lguacehterbaruoffln;

import android.widget.Toast;

final class Audioplayer_1599913560_795cb28406_ErrorRunnable
    implements Runnable
{

    @Override
    public final void run()
    {
        outer.removeDialog(3);
        // A duration of 1 is Toast.LENGTH_LONG.
        Toast.makeText(outer, R.string.unable_to_get_track_info, 1).show();
    }

    final Audioplayer_1599913560_795cb28406 outer;

    Audioplayer_1599913560_795cb28406_ErrorRunnable(Audioplayer_1599913560_795cb28406 activity)
    {
        outer = activity;
    }
}
