/*
 * Hands a playlist load result for one AudioItem to the activity's static handleLoadResult. On
 * error it stores the message only for two specific codes.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598795148_0c329458aa_LoadCallback implements PlaylistFetcher.LoadCallback {

    final Audioplayer_1598795148_0c329458aa this$0;
    final AudioItem val$item;

    Audioplayer_1598795148_0c329458aa_LoadCallback(Audioplayer_1598795148_0c329458aa this$,
                                         AudioItem item) {
        this.this$0 = this$;
        this.val$item = item;
    }

    @Override
    public final void onLoaded(LoadResult r) {
        Audioplayer_1598795148_0c329458aa.handleLoadResult(this$0, val$item, r);
    }

    @Override
    public final void onError(String msg, int errorCode) {
        // The two codes are written as hex int literals; any other code leaves errorMessage
        // unchanged.
        if (errorCode == 0xfffffffd || errorCode == 0xffffffff)
            this$0.errorMessage = msg;
    }
}
