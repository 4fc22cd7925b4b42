/*
 * When run, closes dialog 3 on the held activity and shows a long toast with the
 * unable_to_get_track_info string.
 */
package com.bravorio.lguacehterbaruoffln;

import android.widget.Toast;

final class Audioplayer_1598784848_5e2a61b157_ErrorRunnable
  implements Runnable
{
  final Audioplayer_1598784848_5e2a61b157 outer;

  Audioplayer_1598784848_5e2a61b157_ErrorRunnable(Audioplayer_1598784848_5e2a61b157 outer)
  {
    this.outer = outer;
  }

  @Override
  public final void run()
  {
    this.outer.removeDialog(3);
    // Duration 1 equals Toast.LENGTH_LONG.
    Toast.makeText(this.outer, R.string.unable_to_get_track_info, 1).show();
  }
}
