/*
 * Runnable that removes the player's dialog 3 and then shows a long toast saying the track
 * information could not be obtained, using the player as the Context.
 */
package com.bravorio.lguacehterbaruoffln;

import android.widget.Toast;

final class ErrorToastRunnable
implements Runnable
{
    final Audioplayer_1598783830_f927939f8f audioPlayer;

    ErrorToastRunnable(final Audioplayer_1598783830_f927939f8f player)
    {
        this.audioPlayer = player;
    }

    @Override
    public void run()
    {
        this.audioPlayer.removeDialog(3);
        Toast
        .makeText(this.audioPlayer,
                R.string.unable_to_get_track_info,
                Toast.LENGTH_LONG)
        .show();
    }
}
