/*
 * Failure path of a track-info request: run() closes dialog 3 on the captured player, then shows a
 * long toast that track info is unavailable, leaving the track fields unchanged.
 */
package com.bravorio.lguacehterbaruoffln;

import android.widget.Toast;

final class Audioplayer_1598794602_3b7ee25f63_ErrorRunnable implements Runnable {
  final Audioplayer_1598794602_3b7ee25f63 this$0;

  Audioplayer_1598794602_3b7ee25f63_ErrorRunnable(Audioplayer_1598794602_3b7ee25f63 activity) {
    this.this$0 = activity;
  }
  
  @Override
  public final void run() {
    this.this$0.removeDialog(3);
    // Dialog 3 is removed before the toast is shown; 1 is Toast.LENGTH_LONG.
    Toast.makeText(this.this$0, R.string.unable_to_get_track_info, 1).show();
  }
}
