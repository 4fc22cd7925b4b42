/*
 * Built by the activity's newErrorRunnable(); run() pairs the dialog removal with a toast of
 * unable_to_get_track_info.
 */
package com.bravorio.lguacehterbaruoffln;

import android.widget.Toast;

/**
 * Removes dialog 3 when track info cannot be fetched.
 */
final class Audioplayer_1598791280_ce5201a441_ErrorRunnable implements Runnable
{
  final Audioplayer_1598791280_ce5201a441 outer;

  Audioplayer_1598791280_ce5201a441_ErrorRunnable(Audioplayer_1598791280_ce5201a441 activity)
  {
    this.outer = activity;
  }

  @Override
  public final void run()
  {
    // removeDialog also discards the saved dialog, so dialog 3 is rebuilt the next time it is
    // shown.
    this.outer.removeDialog(3);
    // 1 is Toast.LENGTH_LONG.
    Toast.makeText(this.outer, R.string.unable_to_get_track_info, 1).show();
  }
}
