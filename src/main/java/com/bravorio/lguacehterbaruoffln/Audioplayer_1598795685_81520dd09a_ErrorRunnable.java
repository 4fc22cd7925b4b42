/*
 * Runnable for a failed track-info request. It holds only the activity that created it.
 */
package com.bravorio.lguacehterbaruoffln;

import android.widget.Toast;

final class Audioplayer_1598795685_81520dd09a_ErrorRunnable
    implements Runnable
{

    final Audioplayer_1598795685_81520dd09a this$0;

    @Override
    public final void run()
    {
        this$0.removeDialog(3);
        // Dismisses dialog 3 first. Duration 1 equals Toast.LENGTH_LONG.
        Toast.makeText(this$0, R.string.unable_to_get_track_info, 1).show();
    }

    /**
     * The activity stored here is used both to remove the dialog and as the toast's Context.
     */
    Audioplayer_1598795685_81520dd09a_ErrorRunnable(Audioplayer_1598795685_81520dd09a audioplayer_1598795685_81520dd09a)
    {
        this$0 = audioplayer_1598795685_81520dd09a;
    }
}
