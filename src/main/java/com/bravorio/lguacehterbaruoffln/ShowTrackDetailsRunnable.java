package com.bravorio.lguacehterbaruoffln;

final class ShowTrackDetailsRunnable implements Runnable
{
    private final AudioplayerActivity outer;
    private final AudioItem item;

    ShowTrackDetailsRunnable(AudioplayerActivity audioItem, AudioItem audioItem2)
    {
        outer = audioItem;
        item = audioItem2;
    }

    @Override
    public final void run()
    {
        // Same flow as AudioItemInfoCallback, but without track info. Every text field is blanked
        // and only the ID and URL come from the item.
        outer.removeDialog(3);
        AudioplayerActivity.clearLoadingState(outer);
        AudioplayerActivity.dismissTrackDialogs(outer);
        outer.trackId = item.id;
        outer.trackTitle = "";
        outer.trackArtist = "";
        outer.trackLicense = "";
        outer.trackComment = "";
        outer.trackUrl = item.url;
        AudioplayerActivity.refreshTrackFields(outer);
        outer.trackInfoLoaded = true;
        outer.showDialog(2);
    }
}
