package com.bravorio.lguacehterbaruoffln;

/**
 * Ties a load result back to the item it was requested for.
 */
final class ItemLoadCallback implements ItemLoader.LoadCallback {
    final AudioplayerActivity owner;
    final AudioItem item;

    ItemLoadCallback(AudioplayerActivity owner, AudioItem audioItem) {
        this.owner = owner;
        this.item = audioItem;
    }

    @Override
    public final void onLoaded(LoadResult result) {
        AudioplayerActivity.handleItemLoaded(owner, item, result);
    }

    @Override
    public final void onError(String str, int i) {
        // Only codes -3 and -1 keep the message; other errors are dropped.
        if (i == -3 || i == -1) {
            owner.loadErrorMessage = str;
        }
    }
}
