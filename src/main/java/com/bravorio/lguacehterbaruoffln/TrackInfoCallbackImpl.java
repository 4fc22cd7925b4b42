/*
 * Fills the player's track-info fields after a lookup, removing dialog 3 first and showing dialog
 * 2 last. A null track leaves artist, album and genre empty, while the title and path always come
 * from the AudioItem and the comment is always cleared.
 */
package com.bravorio.lguacehterbaruoffln;

final class TrackInfoCallbackImpl implements TrackInfoCallback {
    TrackInfoCallbackImpl(Audioplayer_1598791564_7e7c904f2a outer0, AudioItem item0) {
        outer = outer0;
        item = item0;
    }

    @Override
    public final void onTrackInfo(TrackInfo track) {
        outer.removeDialog(3);
        Audioplayer_1598791564_7e7c904f2a.finishTrackInfoRequest(outer);
        outer.infoTitle = item.title;
        if (track != null) {
            outer.infoArtist = track.artist;
            outer.infoAlbum = track.album;
            outer.infoGenre = track.genre;
        } else {
            outer.infoArtist = "";
            outer.infoAlbum = "";
            outer.infoGenre = "";
        }
        outer.infoComment = "";
        outer.trackPath = item.path;

        Audioplayer_1598791564_7e7c904f2a.updateTrackInfo(outer);

        outer.trackInfoReady = true;
        Audioplayer_1598791564_7e7c904f2a.resetTrackInfoDialog(outer);
        outer.showDialog(2);
    }

    private final Audioplayer_1598791564_7e7c904f2a outer;
    private final AudioItem item;

}
