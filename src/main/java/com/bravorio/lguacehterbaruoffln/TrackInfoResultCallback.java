/*
 * Takes a TrackInfo result for one AudioItem, loads it into the activity's track-info fields, and
 * shows dialog 2 in place of dialog 3. The title and path always come from the item. Artist, album
 * and year come from the result, or become empty strings when the result is null, and the comment
 * is always cleared.
 */
package com.bravorio.lguacehterbaruoffln;

final class TrackInfoResultCallback implements TrackInfoCallback {

          private final Audioplayer_1598784131_97da6fd8fb activity;
          final AudioItem item;

          TrackInfoResultCallback(Audioplayer_1598784131_97da6fd8fb activity, AudioItem audioitem)
          {
              this.activity = activity;
              item = audioitem;
          }

          @Override
          public final void onTrackInfo(TrackInfo trackinfo)
          {
              activity.removeDialog(3);
              Audioplayer_1598784131_97da6fd8fb.finishTrackInfoRequest(activity);
              activity.infoTitle = item.title;
              if(trackinfo != null)
              {
                  activity.infoArtist = trackinfo.artist;
                  activity.infoAlbum = trackinfo.album;
                  activity.trackYear = trackinfo.year;
              } else
              {
                  activity.infoArtist = "";
                  activity.infoAlbum = "";
                  activity.trackYear = "";
              }
              activity.infoComment = "";
              activity.trackPath = item.path;
              Audioplayer_1598784131_97da6fd8fb.updateTrackInfo(activity);
              activity.trackInfoReady = true;
              // Unlike ShowTrackInfoRunnable, this resets the dialog after the fields are updated
              // rather than before.
              Audioplayer_1598784131_97da6fd8fb.resetTrackInfoDialog(activity);
              activity.showDialog(2);
          }
      }
