/*
 * Applies a track info result for one item. It closes dialog 3 and calls finishTrackInfoRequest,
 * copies title, artist and album from the result, takes path and type from the item and clears the
 * comment. It then calls updateTrackInfo, sets trackInfoReady, calls resetTrackInfoDialog and
 * shows dialog 2.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598783935_6c4a0baa50_TrackInfoCallback implements TrackInfoCallback
{
    final Audioplayer_1598783935_6c4a0baa50 activity;
    final AudioItem item;

    Audioplayer_1598783935_6c4a0baa50_TrackInfoCallback(Audioplayer_1598783935_6c4a0baa50 activity,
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
        Audioplayer_1598783935_6c4a0baa50.finishTrackInfoRequest(activity);
        activity.trackPath = item.path;
        // A null result leaves title, artist and album as empty strings, not null.
        if (trackInfo != null)
        {
            activity.trackTitle = trackInfo.title;
            activity.infoArtist = trackInfo.artist;
            activity.infoAlbum = trackInfo.album;
        }
        else
        {
            activity.trackTitle = "";
            activity.infoArtist = "";
            activity.infoAlbum = "";
        }
        activity.infoComment = "";
        activity.infoType = item.type;
        Audioplayer_1598783935_6c4a0baa50.updateTrackInfo(activity);
        activity.trackInfoReady = true;
        Audioplayer_1598783935_6c4a0baa50.resetTrackInfoDialog(activity);
        activity.showDialog(2);
    }
}
