/*
 * Removes dialog 3 and shows the track info error as a toast; duration 1 is Toast.LENGTH_LONG.
 */
package com.bravorio.lguacehterbaruoffln;

import android.widget.Toast;

final class ToastErrorRunnable implements Runnable
{
    final Audioplayer_1598795633_26428f85da activity;
    
    ToastErrorRunnable(Audioplayer_1598795633_26428f85da activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void run()
    {
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, 1).show();
    }
}
