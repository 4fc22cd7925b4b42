/*
 * Closes dialog 3 and shows a long toast (the 1 is Toast.LENGTH_LONG) saying the track info could
 * not be fetched, with the player as toast context.
 */
package com.bravorio.lguacehterbaruoffln;

import android.widget.Toast;

final class AudioplayerTrackInfoErrorRunnable
    implements Runnable
{

    AudioplayerTrackInfoErrorRunnable(Audioplayer_1598794779_bd466684ac audioplayer_1598794779_bd466684ac)
    {
        outer = audioplayer_1598794779_bd466684ac;
    }

    @Override
    public final void run()
    {
        outer.removeDialog(3);
        Toast.makeText(outer, R.string.unable_to_get_track_info, 1).show();
    }

    final Audioplayer_1598794779_bd466684ac outer;
}
