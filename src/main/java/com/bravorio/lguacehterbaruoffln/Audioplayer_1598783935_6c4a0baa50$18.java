package com.bravorio.lguacehterbaruoffln;

/**
 * Same end state as the null-trackInfo path of $17, except that access$5500 runs before
 * the fields are set, not after.
 */
final class Audioplayer_1598783935_6c4a0baa50$18 implements Runnable
{
    final Audioplayer_1598783935_6c4a0baa50 activity;
    final AudioItem item;

    Audioplayer_1598783935_6c4a0baa50$18(Audioplayer_1598783935_6c4a0baa50 activity,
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
        Audioplayer_1598783935_6c4a0baa50.access$5300(activity);
        Audioplayer_1598783935_6c4a0baa50.access$5500(activity);
        activity.trackPath = item.path;
        activity.trackTitle = "";
        activity.infoArtist = "";
        activity.infoAlbum = "";
        activity.infoComment = "";
        activity.infoType = item.type;
        Audioplayer_1598783935_6c4a0baa50.access$5100(activity);
        activity.trackInfoReady = true;
        activity.showDialog(2);
    }
}
