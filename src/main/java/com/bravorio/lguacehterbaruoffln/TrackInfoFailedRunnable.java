package com.bravorio.lguacehterbaruoffln;

import android.widget.Toast;

/**
 * Shows a Toast, so it must run on a thread with a Looper, normally the UI thread.
 */
final class TrackInfoFailedRunnable implements Runnable {
    final Audioplayer_1598803004_44ae486006 audioPlayer;

    TrackInfoFailedRunnable(Audioplayer_1598803004_44ae486006 audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    // Track info is unavailable, so dismiss dialog 3 and display a toast.
    @Override
    public final void run() {
        audioPlayer.removeDialog(3);
        Toast toast = Toast.makeText(audioPlayer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG);
        toast.show();
    }
}
