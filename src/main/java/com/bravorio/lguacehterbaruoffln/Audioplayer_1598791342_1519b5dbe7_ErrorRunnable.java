/*
 * When run, closes dialog 3 on the held activity and shows a long toast with the
 * unable_to_get_track_info string.
 */
package com.bravorio.lguacehterbaruoffln;

import android.widget.Toast;

final class Audioplayer_1598791342_1519b5dbe7_ErrorRunnable implements Runnable {
    final Audioplayer_1598791342_1519b5dbe7 this$0;
    
    Audioplayer_1598791342_1519b5dbe7_ErrorRunnable(final Audioplayer_1598791342_1519b5dbe7 this$0) {
        this.this$0 = this$0;
    }
    
    @Override
    public final void run() {
        // removeDialog drops the managed dialog, so the next showDialog(3) rebuilds it.
        this.this$0.removeDialog(3);
        Toast.makeText(this.this$0, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
