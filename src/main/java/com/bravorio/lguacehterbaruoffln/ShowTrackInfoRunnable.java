/*
 * Fills the player activity's track-info fields from an AudioItem alone: the title and path are
 * set and the other text fields are blanked. It then removes dialog 3 and shows dialog 2, and it
 * can be passed wherever a Runnable is expected.
 */
package com.bravorio.lguacehterbaruoffln;

final class ShowTrackInfoRunnable implements Runnable {
          final Audioplayer_1598784131_97da6fd8fb activity;
          final AudioItem item;

          ShowTrackInfoRunnable(Audioplayer_1598784131_97da6fd8fb activity, AudioItem audioitem)
          {
              this.activity = activity;
              item = audioitem;
          }

          @Override
          public final void run()
          {
              activity.removeDialog(3);
              Audioplayer_1598784131_97da6fd8fb.finishTrackInfoRequest(activity);
              // The dialog is reset before the fields are filled, and trackInfoReady is set only
              // after updateTrackInfo has run.
              Audioplayer_1598784131_97da6fd8fb.resetTrackInfoDialog(activity);
              activity.infoTitle = item.title;
              activity.infoArtist = "";
              activity.infoAlbum = "";
              activity.trackYear = "";
              activity.infoComment = "";
              activity.trackPath = item.path;
              Audioplayer_1598784131_97da6fd8fb.updateTrackInfo(activity);
              activity.trackInfoReady = true;
              activity.showDialog(2);
          }
      }
