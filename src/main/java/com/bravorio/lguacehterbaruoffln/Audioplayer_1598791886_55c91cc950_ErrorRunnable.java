/*
 * Handles a failed track-info lookup by closing dialog 3 and showing a long toast with the
 * unable_to_get_track_info text. The request is not finished and dialog 2 is not shown.
 */
package com.bravorio.lguacehterbaruoffln;

import android.widget.Toast;

final class Audioplayer_1598791886_55c91cc950_ErrorRunnable
    implements Runnable
{

    final Audioplayer_1598791886_55c91cc950 outer;

    @Override
    public final void run()
    {
        outer.removeDialog(3);
        Toast.makeText(outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }

    Audioplayer_1598791886_55c91cc950_ErrorRunnable(Audioplayer_1598791886_55c91cc950 audioplayer_1598791886_55c91cc950)
    {
        outer = audioplayer_1598791886_55c91cc950;
    }
}
