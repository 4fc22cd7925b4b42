package com.bravorio.lguacehterbaruoffln;

import android.widget.Toast;

/**
 * Removes dialog 3 and shows a long toast, using the player as context.
 */
final class ErrorToastRunnable
implements Runnable
{
    final AudioPlayer audioPlayer;

    ErrorToastRunnable(final AudioPlayer player)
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
