/*
 * Reports that the track info could not be fetched: closes dialog 3 and shows a long toast,
 * without finishing the request or setting trackInfoReady.
 */
package com.bravorio.lguacehterbaruoffln;

import android.widget.Toast;

final class Audioplayer_1598794545_2e271ae519_ErrorRunnable implements Runnable {
    final Audioplayer_1598794545_2e271ae519 player;

    Audioplayer_1598794545_2e271ae519_ErrorRunnable(final Audioplayer_1598794545_2e271ae519 outerPlayer) {
        player = outerPlayer;
    }

    @Override
    public final void run() {
        player.removeDialog(3);
        final Toast toast = Toast.makeText(player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG);
        toast.show();
    }
}
