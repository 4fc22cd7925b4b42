/*
 * Removes dialog 3, then shows the unable_to_get_track_info string resource as a long Toast, using
 * the owner as Context.
 */
package com.bravorio.lguacehterbaruoffln;

import android.widget.Toast;

final class Audioplayer_1598795745_5eb9ed2db0_ErrorRunnable implements Runnable {
  final Audioplayer_1598795745_5eb9ed2db0 owner;

  Audioplayer_1598795745_5eb9ed2db0_ErrorRunnable(Audioplayer_1598795745_5eb9ed2db0 owner) {
	this.owner = owner;
  }

  @Override
  public final void run() {
	owner.removeDialog(3);
	Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
  }
}
