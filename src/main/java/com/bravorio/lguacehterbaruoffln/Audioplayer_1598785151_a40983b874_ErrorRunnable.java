/*
 * When run, closes dialog 3 on the held activity and shows the unable_to_get_track_info string in
 * a long toast.
 */
package com.bravorio.lguacehterbaruoffln;

import android.widget.Toast;

final class Audioplayer_1598785151_a40983b874_ErrorRunnable implements Runnable {
    final Audioplayer_1598785151_a40983b874 this$0;

    Audioplayer_1598785151_a40983b874_ErrorRunnable(Audioplayer_1598785151_a40983b874 this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void run() {
        // removeDialog also drops the dialog's saved state.
        this.this$0.removeDialog(3);
        Toast.makeText(this.this$0, R.string.unable_to_get_track_info,
                Toast.LENGTH_LONG).show();
    }
}
