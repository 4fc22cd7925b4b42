/*
 * Closes dialog 3 and shows a long toast that the track info could not be fetched; it does not end
 * the pending request or show dialog 2.
 */
package com.bravorio.lguacehterbaruoffln;

import android.widget.Toast;

final class Audioplayer_1598791821_526b540f9d_ErrorRunnable implements Runnable {

  @Override
  public final void run () {
    outerPeer.removeDialog(3);
    Toast.makeText(outerPeer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
  }
  final Audioplayer_1598791821_526b540f9d outerPeer;
  Audioplayer_1598791821_526b540f9d_ErrorRunnable(final Audioplayer_1598791821_526b540f9d peerArg0) {
    outerPeer = peerArg0;
  }
}
