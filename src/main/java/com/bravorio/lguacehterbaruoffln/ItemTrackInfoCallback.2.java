package com.bravorio.lguacehterbaruoffln;

/**
 * Fills the info dialog fields from a track-info lookup for one item, then shows dialog 2.
 */
final class ItemTrackInfoCallback implements TrackInfoCallback {
    final AudioplayerActivity owner;
    final AudioItem item;

    ItemTrackInfoCallback(AudioplayerActivity audioplayer_source, AudioItem audioItem) {
        this.owner = audioplayer_source;
        this.item = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        owner.removeDialog(3);
        AudioplayerActivity.stopTrackInfoRequest(owner);
        owner.infoTitle = item.title;
        // A null result clears artist, album and year so values from an earlier item are not
        // shown.
        if (trackInfo != null) {
            owner.infoArtist = trackInfo.artist;
            owner.infoAlbum = trackInfo.album;
            owner.infoYear = trackInfo.year;
        } else {
            owner.infoArtist = "";
            owner.infoAlbum = "";
            owner.infoYear = "";
        }
        owner.infoComment = "";
        owner.infoDescription = item.description;
        AudioplayerActivity.updateTrackInfoDialog(owner);
        // Set only after every field is filled, so the flag never goes true with partial data.
        owner.trackInfoReady = true;
        AudioplayerActivity.resetTrackInfoDialog(owner);
        owner.showDialog(2);
    }
}
