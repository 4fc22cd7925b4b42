/*
 * Handles a failed track-info lookup by closing dialog 3 and showing a long toast; no track
 * fields, ready flag or dialog 2 are touched.
 */
package com.bravorio.lguacehterbaruoffln;

import android.widget.Toast;

final class Audioplayer_1598794892_b03a7e4652_ErrorRunnable implements Runnable
{

    Audioplayer_1598794892_b03a7e4652_ErrorRunnable(Audioplayer_1598794892_b03a7e4652 this$0)
    {
        outer = this$0;
    }

    @Override
    public final void run()
    {
        outer.removeDialog(3);
        Toast.makeText(outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }

    final Audioplayer_1598794892_b03a7e4652 outer;
}
