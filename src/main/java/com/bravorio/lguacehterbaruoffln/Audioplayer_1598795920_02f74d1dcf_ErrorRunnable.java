/*
 * Removes dialog 3, then shows the unable_to_get_track_info string as a long Toast; the owner held
 * in outer is the Context.
 */
package com.bravorio.lguacehterbaruoffln;

import android.widget.Toast;

final class Audioplayer_1598795920_02f74d1dcf_ErrorRunnable implements Runnable {
    
    Audioplayer_1598795920_02f74d1dcf_ErrorRunnable(final Audioplayer_1598795920_02f74d1dcf in) {
        outer = in;
    }
    
    @Override
    public final void run() {
        outer.removeDialog(3);
        Toast.makeText(outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
    
    final Audioplayer_1598795920_02f74d1dcf outer;
}
