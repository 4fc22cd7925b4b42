package com.bravorio.lguacehterbaruoffln;

import android.widget.Toast;

final class Audioplayer_1598794946_656e77dfc9_ErrorRunnable implements Runnable {
    final Audioplayer_1598794946_656e77dfc9 player;

    Audioplayer_1598794946_656e77dfc9_ErrorRunnable(Audioplayer_1598794946_656e77dfc9 player) {
        this.player = player;
    }

    @Override
    public final void run() {
        // Failure path: closes dialog 3 and shows the message, leaving trackInfoReady and the track
        // fields unchanged.
        player.removeDialog(3);
        Toast.makeText(player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
