package com.bravorio.lguacehterbaruoffln;

import android.widget.Toast;

/**
 * Used when a track-info lookup fails: closes dialog 3 and shows a long toast.
 */
final class TrackInfoErrorRunnable implements Runnable {
    final AudioplayerActivity owner;

    TrackInfoErrorRunnable(AudioplayerActivity audioplayer_source) {
        this.owner = audioplayer_source;
    }

    @Override
    public final void run() {
        this.owner.removeDialog(3);
        // Duration 1 is Toast.LENGTH_LONG.
        Toast.makeText(this.owner, R.string.unable_to_get_track_info, 1).show();
    }
}
