/*
 * Binds a playlist load to one item and the activity. onLoaded hands both, with the result, to the
 * static handleLoadResult, and onError may store the message on the activity.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598791342_1519b5dbe7_LoadCallback implements PlaylistFetcher.LoadCallback {
    final Audioplayer_1598791342_1519b5dbe7 this$0;
    final /* synthetic */ AudioItem val$item;
    
    Audioplayer_1598791342_1519b5dbe7_LoadCallback(final Audioplayer_1598791342_1519b5dbe7 this$0, final AudioItem val$item) {
        this.this$0 = this$0;
        this.val$item = val$item;
    }
    
    @Override
    public final void onLoaded(final LoadResult loadResult) {
        Audioplayer_1598791342_1519b5dbe7.handleLoadResult(this.this$0, this.val$item, loadResult);
    }
    
    @Override
    public final void onError(final String message, final int code) {
        // Only codes -3 and -1 keep the message as errorMessage; any other code is dropped.
        switch (code) {
            case PlaylistFetcher.ERROR_NO_NETWORK:
            // ERROR_HTTP shares the ERROR_NO_NETWORK branch by falling through to it, and the
            // empty default leaves errorMessage untouched.
            case PlaylistFetcher.ERROR_HTTP:
                this.this$0.errorMessage = message;
            default:
        }
    }
}
