/*
 * Callback that fills the activity's track info fields from a received TrackInfo, or with empty
 * strings when none came, then marks the info ready and shows dialog 2 after removing dialog 3 and
 * ending the pending request.
 */
package com.bravorio.lguacehterbaruoffln;

final class TrackInfoDialogListener implements TrackInfoCallback {
 
    final Audioplayer_1599912964_80ffd285d5 outer;
    final AudioItem item;

    TrackInfoDialogListener(Audioplayer_1599912964_80ffd285d5 activity, AudioItem item) {
        outer = activity;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        outer.removeDialog(3);
        Audioplayer_1599912964_80ffd285d5.finishTrackInfoRequest(outer);
        outer.infoTitle = item.title;
        // Missing track info gives empty strings rather than nulls. The comment is always
        // cleared.
        if (trackInfo != null) {
            outer.infoArtist = trackInfo.artist;
            outer.infoAlbum = trackInfo.album;
            outer.infoGenre = trackInfo.genre;
         } else {
            outer.infoArtist = "";
            outer.infoAlbum = "";
            outer.infoGenre = "";
        }
        outer.infoComment = "";
        outer.trackPath = item.path;
        Audioplayer_1599912964_80ffd285d5.updateTrackInfo(outer);
        // trackInfoReady is set before resetTrackInfoDialog and showDialog(2) run.
        outer.trackInfoReady = true;
        Audioplayer_1599912964_80ffd285d5.resetTrackInfoDialog(outer);
        outer.showDialog(2);
    }
}
