/*
 * Made by the activity's newErrorRunnable(); run() drops dialog 3 and toasts
 * unable_to_get_track_info.
 */
package com.bravorio.lguacehterbaruoffln;

import android.widget.Toast;

final class Audioplayer_1598791425_ee350e2508_ErrorRunnable
    implements Runnable
{

    /**
     * Serves both as the dialog owner and as the toast's Context.
     */
    final Audioplayer_1598791425_ee350e2508 outer;

    @Override
    public final void run()
    {
        outer.removeDialog(3);
        // Duration 1 is Toast.LENGTH_LONG; dialog 3 is removed first.
        Toast.makeText(outer, R.string.unable_to_get_track_info, 1).show();
    }

    Audioplayer_1598791425_ee350e2508_ErrorRunnable(Audioplayer_1598791425_ee350e2508 audioplayer_1598791425_ee350e)
    {
        outer = audioplayer_1598791425_ee350e;
    }
}
