/*
 * Posted to the UI thread by handleLoadResult when a track-info fetch fails; it holds only the
 * screen to report to.
 */
package com.bravorio.lguacehterbaruoffln;

import android.widget.Toast;

final class AudioPlayer_ErrorRunnable
  implements Runnable
{
  final AudioPlayer player;

  AudioPlayer_ErrorRunnable(AudioPlayer player)
  {
    this.player = player;
  }

  @Override
  public final void run()
  {
    this.player.removeDialog(3);
    // Dismisses dialog 3 and shows a toast; 1 is Toast.LENGTH_LONG.
    Toast.makeText(this.player, R.string.unable_to_get_track_info, 1).show();
  }
}
