package com.bravorio.lguacehterbaruoffln;

final class AudioItemInfoCallback implements TrackInfoCallback
{
    private final AudioplayerActivity outer;
    private final AudioItem item;

    AudioItemInfoCallback(AudioplayerActivity audioItem, AudioItem item)
    {
        this.outer = audioItem;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo)
    {
        // Dialog 3 is removed before the fields change.
        outer.removeDialog(3);
        AudioplayerActivity.clearLoadingState(outer);
        outer.trackId = item.id;
        // A null trackInfo blanks the fields, so values from an earlier track are not shown. The
        // comment is always cleared.
        if (trackInfo != null)
        {
            outer.trackTitle = trackInfo.title;
            outer.trackArtist = trackInfo.artist;
            outer.trackLicense = trackInfo.license;
        }
        else
        {
            outer.trackTitle = "";
            outer.trackArtist = "";
            outer.trackLicense = "";
        }
        outer.trackComment = "";
        outer.trackUrl = item.url;
        AudioplayerActivity.refreshTrackFields(outer);
        // Fields are refreshed and the flag is set before dialog 2 opens, so the dialog sees the
        // new values.
        outer.trackInfoLoaded = true;
        AudioplayerActivity.dismissTrackDialogs(outer);
        outer.showDialog(2);
    }
}
