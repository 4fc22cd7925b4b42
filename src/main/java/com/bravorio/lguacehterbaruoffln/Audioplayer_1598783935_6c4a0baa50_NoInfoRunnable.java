package com.bravorio.lguacehterbaruoffln;

/**
 * Same end state as the null-trackInfo path of the TrackInfoCallback, except that resetTrackInfoDialog runs before
 * the fields are set, not after.
 */
final class Audioplayer_1598783935_6c4a0baa50_NoInfoRunnable implements Runnable
{
    final Audioplayer_1598783935_6c4a0baa50 activity;
    final AudioItem item;

    Audioplayer_1598783935_6c4a0baa50_NoInfoRunnable(Audioplayer_1598783935_6c4a0baa50 activity,
                                         AudioItem item)
    {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run()
    {
        // 3: track info lookup dialog, 2: track info editing dialog
        activity.removeDialog(3);
        Audioplayer_1598783935_6c4a0baa50.finishTrackInfoRequest(activity);
        Audioplayer_1598783935_6c4a0baa50.resetTrackInfoDialog(activity);
        activity.trackPath = item.path;
        activity.trackTitle = "";
        activity.infoArtist = "";
        activity.infoAlbum = "";
        activity.infoComment = "";
        activity.infoType = item.type;
        Audioplayer_1598783935_6c4a0baa50.updateTrackInfo(activity);
        activity.trackInfoReady = true;
        activity.showDialog(2);
    }
}
