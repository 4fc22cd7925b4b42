package com.bravorio.lguacehterbaruoffln;

/**
 * Does the same as the track-info callback with no track, except that resetTrackInfoDialog runs before the
 * fields are filled.
 */
final class TrackInfoFallbackTask implements Runnable {
    TrackInfoFallbackTask(Audioplayer_1598791564_7e7c904f2a outer0, AudioItem item0) {
        outer = outer0;
        item = item0;
    }

    @Override
    public final void run() {
        // This is a fallback for when no title information is found

        outer.removeDialog(3);
        Audioplayer_1598791564_7e7c904f2a.finishTrackInfoRequest(outer);
        Audioplayer_1598791564_7e7c904f2a.resetTrackInfoDialog(outer);
        outer.infoTitle = item.title;
        outer.infoArtist = "";
        outer.infoAlbum = "";
        outer.infoGenre = "";
        outer.infoComment = "";
        outer.trackPath = item.path;

        Audioplayer_1598791564_7e7c904f2a.updateTrackInfo(outer);

        outer.trackInfoReady = true;
        outer.showDialog(2);
    }

    private final Audioplayer_1598791564_7e7c904f2a outer;
    private final AudioItem item;
}
