package com.bravorio.lguacehterbaruoffln;

/**
 * Same end state as the null-trackInfo path of $17, except that resetTrackInfoDialog runs before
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
        Audioplayer_1598783935_6c4a0baa50.stopTrackInfoLookup(activity);
        Audioplayer_1598783935_6c4a0baa50.resetTrackInfoDialog(activity);
        activity.editedLocation = item.location;
        activity.editedTitle = "";
        activity.editedArtist = "";
        activity.editedAlbum = "";
        activity.editedComment = "";
        activity.editedType = item.type;
        Audioplayer_1598783935_6c4a0baa50.applyTrackInfo(activity);
        activity.editingTrackInfo = true;
        activity.showDialog(2);
    }
}
