/*
 * Relays a PlaylistFetcher load for one AudioItem back to the activity. A result goes to
 * handleLoadResult together with the item, and an error only stores its message on the activity
 * for the two codes checked, ignoring all other codes.
 */
package com.bravorio.lguacehterbaruoffln;

final class TrackLoadCallback implements PlaylistFetcher.LoadCallback {

          private final Audioplayer_1598784131_97da6fd8fb activity;
          final AudioItem item;

          TrackLoadCallback(Audioplayer_1598784131_97da6fd8fb activity, AudioItem audioitem)
          {
              this.activity = activity;
              item = audioitem;
          }

          @Override
          public final void onLoaded(LoadResult result)
          {
        	  Audioplayer_1598784131_97da6fd8fb.handleLoadResult(activity, item, result);
          }

          @Override
          public final void onError(String message, int code)
          {
              // Only the codes -3 and -1 keep the message.
              if(code == PlaylistFetcher.ERROR_NO_NETWORK || code == PlaylistFetcher.ERROR_HTTP)
                  activity.errorMessage = message;
          }
      }
