package com.bravorio.lguacehterbaruoffln;

/**
 * Shows the info dialog with only the item's own title and description, leaving the lookup fields
 * empty.
 */
final class ItemInfoRunnable implements Runnable {
    final AudioplayerActivity owner;
    final AudioItem item;

    ItemInfoRunnable(AudioplayerActivity audioplayer_source, AudioItem audioItem) {
        this.owner = audioplayer_source;
        this.item = audioItem;
    }

    @Override
    public final void run() {
        this.owner.removeDialog(3);
        AudioplayerActivity.stopTrackInfoRequest(this.owner);
        AudioplayerActivity.resetTrackInfoDialog(this.owner);
        this.owner.infoTitle = this.item.title;

        // Blanked so values from an earlier lookup are not shown for this item.
        this.owner.infoArtist = "";
        this.owner.infoAlbum = "";
        this.owner.infoYear = "";
        this.owner.infoComment = "";
        this.owner.infoDescription = this.item.description;
        AudioplayerActivity.updateTrackInfoDialog(this.owner);
        this.owner.trackInfoReady = true;
        this.owner.showDialog(2);
    }
}
