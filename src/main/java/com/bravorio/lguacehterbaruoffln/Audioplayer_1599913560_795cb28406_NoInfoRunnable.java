package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1599913560_795cb28406_NoInfoRunnable
    implements Runnable
{

    /**
     * This fills the same fields as the null branch of the track info callback, but it calls
     * resetTrackInfoDialog before setting them instead of after.
     */
    @Override
    public final void run()
    {
        outer.removeDialog(3);
        Audioplayer_1599913560_795cb28406.finishTrackInfoRequest(outer);
        Audioplayer_1599913560_795cb28406.resetTrackInfoDialog(outer);
        outer.infoTitle = item.title;
        outer.infoArtist = "";
        outer.infoAlbum = "";
        outer.infoGenre = "";
        outer.infoComment = "";
        outer.infoDescription = item.description;
        Audioplayer_1599913560_795cb28406.updateTrackInfo(outer);
        outer.trackInfoReady = true;
        outer.showDialog(2);
    }

    final Audioplayer_1599913560_795cb28406 outer;
    final AudioItem item;

    Audioplayer_1599913560_795cb28406_NoInfoRunnable(Audioplayer_1599913560_795cb28406 activity, AudioItem audioItem)
    {
        outer = activity;
        item = audioItem;
    }
}
