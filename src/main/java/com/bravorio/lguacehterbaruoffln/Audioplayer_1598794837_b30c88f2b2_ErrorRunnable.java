/*
 * Failure-path runnable bound to one player: run() closes dialog 3 and shows a long toast that
 * track info could not be obtained, leaving every track field unchanged.
 */
package com.bravorio.lguacehterbaruoffln;

import android.widget.Toast;

final class Audioplayer_1598794837_b30c88f2b2_ErrorRunnable implements Runnable {

    final Audioplayer_1598794837_b30c88f2b2 this$0;

    @Override
    public void run()
    {
        this$0.removeDialog(3);
        // The 1 is Toast.LENGTH_LONG. Dialog 3 is closed before the message shows.
        Toast.makeText(this$0, R.string.unable_to_get_track_info, 1).show();
    }

    Audioplayer_1598794837_b30c88f2b2_ErrorRunnable(Audioplayer_1598794837_b30c88f2b2 activity)
    {
        this$0 = activity;
    }
}
