package com.bravorio.lguacehterbaruoffln;

final class TrackInfoCallback implements TrackInfoListener
{
    final Audioplayer_1598795633_26428f85da activity;
    final AudioItem item;
    
    TrackInfoCallback(Audioplayer_1598795633_26428f85da activity, AudioItem item)
    {
        this.activity = activity;
        this.item = item;
    }
    
    @Override
    public final void onTrackInfo(TrackInfo trackInfo)
    {
        // Dialog 3 is removed before any field changes. Dialog 2 is shown only after all fields
        // and trackInfoShown are set.
        activity.removeDialog(3);
        Audioplayer_1598795633_26428f85da.access$5300(activity);
        activity.trackTitle = item.title;
        // A null trackInfo still shows the dialog, with artist, album and genre blank. The comment
        // is cleared in both cases.
        if (trackInfo != null)
        {
            activity.trackArtist = trackInfo.artist;
            activity.trackAlbum = trackInfo.album;
            activity.trackGenre = trackInfo.genre;
            activity.trackComment = "";
        }
        else
        {
            activity.trackArtist = "";
            activity.trackAlbum = "";
            activity.trackGenre = "";
            activity.trackComment = "";
        }
        activity.trackPath = item.path;
        Audioplayer_1598795633_26428f85da.access$5100(activity);
        activity.trackInfoShown = true;
        Audioplayer_1598795633_26428f85da.access$5500(activity);
        activity.showDialog(2);
    }
}
