/*
 * Failure path for a track-info request on this album. It holds only the activity, closes dialog 3
 * and shows a toast, and it sets no track fields and opens no info dialog.
 */
package com.bravorio.lguacehterbaruoffln;

import android.widget.Toast;

final class Audioplayer_1598795148_0c329458aa_ErrorRunnable implements Runnable {

    final Audioplayer_1598795148_0c329458aa this$0;

    Audioplayer_1598795148_0c329458aa_ErrorRunnable(Audioplayer_1598795148_0c329458aa this$) {
        this.this$0 = this$;
    }

    @Override
    public final void run() {
        this$0.removeDialog(3);
        // Duration 1 is Toast.LENGTH_LONG. Dialog 3 is removed before the message appears.
        Toast.makeText(this$0, R.string.unable_to_get_track_info, 1).show();
    }
}
