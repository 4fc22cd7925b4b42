/*
 * Reports a failed track-info request by closing dialog 3 and showing a long toast with the
 * unable_to_get_track_info string.
 */
package com.bravorio.lguacehterbaruoffln;

import android.widget.Toast;

final class ShowTrackInfoErrorRunnable implements Runnable
{
    private final Audioplayer_1598795442_24b03f640c outer;

    ShowTrackInfoErrorRunnable(Audioplayer_1598795442_24b03f640c audioItem)
    {
        this.outer = audioItem;
    }

    @Override
    public final void run()
    {
        outer.removeDialog(3);
        Toast.makeText(outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
