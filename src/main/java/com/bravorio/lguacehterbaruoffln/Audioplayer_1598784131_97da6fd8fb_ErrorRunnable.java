/*
 * When run, closes dialog 3 and shows a long toast with the unable_to_get_track_info string on the
 * activity.
 */
package com.bravorio.lguacehterbaruoffln;

import android.widget.Toast;

final class Audioplayer_1598784131_97da6fd8fb_ErrorRunnable implements Runnable {
          private final Audioplayer_1598784131_97da6fd8fb activity;

          Audioplayer_1598784131_97da6fd8fb_ErrorRunnable(Audioplayer_1598784131_97da6fd8fb activity)
          {
              this.activity = activity;
          }

          @Override
          public final void run()
          {
              // removeDialog also drops the dialog's saved state, so a later showDialog(3) builds
              // it anew.
              activity.removeDialog(3);
              Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
          }
      }
