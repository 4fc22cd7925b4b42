package com.bravorio.lguacehterbaruoffln;

import android.widget.Toast;

/**
 * Unlike the NoInfoRunnable, it neither stops the lookup nor opens the editor; it only closes the dialog and
 * shows a long toast.
 */
final class Audioplayer_1598783935_6c4a0baa50_ErrorRunnable implements Runnable
{
    final Audioplayer_1598783935_6c4a0baa50 activity;

    Audioplayer_1598783935_6c4a0baa50_ErrorRunnable(
            Audioplayer_1598783935_6c4a0baa50 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        // 3: track info lookup dialog
        activity.removeDialog(3);
        Toast.makeText(activity,
                R.string.unable_to_get_track_info,
                Toast.LENGTH_LONG).show();
    }
}
