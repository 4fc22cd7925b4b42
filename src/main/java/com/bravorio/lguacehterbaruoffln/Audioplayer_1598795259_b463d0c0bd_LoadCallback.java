/*
 * Callback for one AudioItem's playlist fetch. Results go with the stored item to the activity's
 * static handleLoadResult. Errors can only set the activity's errorMessage.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598795259_b463d0c0bd_LoadCallback implements PlaylistFetcher.LoadCallback {

   final AudioItem item;
   final Audioplayer_1598795259_b463d0c0bd activity;


   Audioplayer_1598795259_b463d0c0bd_LoadCallback(Audioplayer_1598795259_b463d0c0bd activity, AudioItem item) {
      this.activity = activity;
      this.item = item;
   }

   @Override
   public final void onLoaded(LoadResult result) {
      // The item is fixed when the callback is made, so handleLoadResult receives the entry that
      // started this fetch.
      Audioplayer_1598795259_b463d0c0bd.handleLoadResult(this.activity, this.item, result);
   }

   @Override
   public final void onError(String message, int code) {
      // Only codes -3 and -1 store the message on the activity; other codes are dropped.
      if(code == PlaylistFetcher.ERROR_NO_NETWORK || code == PlaylistFetcher.ERROR_HTTP) {
         this.activity.errorMessage = message;
      }

   }
}
