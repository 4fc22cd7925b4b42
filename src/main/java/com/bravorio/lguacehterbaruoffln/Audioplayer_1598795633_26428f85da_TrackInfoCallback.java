/*
 * Receives the track-info result for one AudioItem and loads it into the player. Title and path
 * come from the item, artist, album and genre come from the result, and the comment is always
 * cleared. Then updateTrackInfo, trackInfoReady and resetTrackInfoDialog run in that order.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598795633_26428f85da_TrackInfoCallback implements TrackInfoCallback
{
    final Audioplayer_1598795633_26428f85da activity;
    final AudioItem item;
    
    Audioplayer_1598795633_26428f85da_TrackInfoCallback(Audioplayer_1598795633_26428f85da activity, AudioItem item)
    {
        this.activity = activity;
        this.item = item;
    }
    
    @Override
    public final void onTrackInfo(TrackInfo trackInfo)
    {
        // Dialog 3 is removed before any field changes. Dialog 2 is shown only after all fields
        // and trackInfoReady are set.
        activity.removeDialog(3);
        Audioplayer_1598795633_26428f85da.finishTrackInfoRequest(activity);
        activity.infoTitle = item.title;
        // Both branches clear infoComment, so it is empty whether or not a result arrived; only
        // artist, album and genre depend on the null check.
        if (trackInfo != null)
        {
            activity.infoArtist = trackInfo.artist;
            activity.infoAlbum = trackInfo.album;
            activity.infoGenre = trackInfo.genre;
            activity.infoComment = "";
        }
        else
        {
            activity.infoArtist = "";
            activity.infoAlbum = "";
            activity.infoGenre = "";
            activity.infoComment = "";
        }
        activity.trackPath = item.path;
        Audioplayer_1598795633_26428f85da.updateTrackInfo(activity);
        activity.trackInfoReady = true;
        Audioplayer_1598795633_26428f85da.resetTrackInfoDialog(activity);
        activity.showDialog(2);
    }
}
