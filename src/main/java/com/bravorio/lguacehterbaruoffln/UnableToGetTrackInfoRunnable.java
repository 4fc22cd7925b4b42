/*
 * Closes dialog 3 and shows a long toast saying track info could not be read.
 */
package com.bravorio.lguacehterbaruoffln;

import android.widget.Toast;

final class UnableToGetTrackInfoRunnable implements Runnable {

   final Audioplayer_1598795259_b463d0c0bd activity;


   UnableToGetTrackInfoRunnable(Audioplayer_1598795259_b463d0c0bd activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      this.activity.removeDialog(3);
      // 1 is the value of Toast.LENGTH_LONG.
      Toast.makeText(this.activity, R.string.unable_to_get_track_info, 1).show();
   }
}
