package com.bravorio.lguacehterbaruoffln;

/**
 * A null trackInfo still opens the editor, with title, artist and album blank. Location and type
 * always come from item.
 */
final class Audioplayer_1598783935_6c4a0baa50$17 implements TrackInfoCallback
{
    final Audioplayer_1598783935_6c4a0baa50 activity;
    final AudioItem item;

    Audioplayer_1598783935_6c4a0baa50$17(Audioplayer_1598783935_6c4a0baa50 activity,
                                         AudioItem item)
    {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo)
    {
        // 3: track info lookup dialog, 2: track info editing dialog
        activity.removeDialog(3);
        Audioplayer_1598783935_6c4a0baa50.stopTrackInfoLookup(activity);
        activity.editedLocation = item.location;
        if (trackInfo != null)
        {
            activity.editedTitle = trackInfo.title;
            activity.editedArtist = trackInfo.artist;
            activity.editedAlbum = trackInfo.album;
        }
        else
        {
            activity.editedTitle = "";
            activity.editedArtist = "";
            activity.editedAlbum = "";
        }
        activity.editedComment = "";
        activity.editedType = item.type;
        Audioplayer_1598783935_6c4a0baa50.applyTrackInfo(activity);
        activity.editingTrackInfo = true;
        Audioplayer_1598783935_6c4a0baa50.resetTrackInfoDialog(activity);
        activity.showDialog(2);
    }
}
