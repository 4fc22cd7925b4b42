package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598795685_81520dd09a_NoInfoRunnable
    implements Runnable
{

    final Audioplayer_1598795685_81520dd09a this$0;
    final AudioItem val$item;

    /**
     * Same steps as the TrackInfoCallback path, but only title and path are filled. Here
     * resetTrackInfoDialog runs before the fields are set, while that path runs it after.
     */
    @Override
    public final void run()
    {
        this$0.removeDialog(3);
        Audioplayer_1598795685_81520dd09a.finishTrackInfoRequest(this$0);
        Audioplayer_1598795685_81520dd09a.resetTrackInfoDialog(this$0);
        this$0.infoTitle = val$item.title;
        this$0.infoArtist = "";
        this$0.infoAlbum = "";
        this$0.infoDetails = "";
        this$0.infoComment = "";
        this$0.trackPath = val$item.path;
        Audioplayer_1598795685_81520dd09a.updateTrackInfo(this$0);
        this$0.trackInfoReady = true;
        this$0.showDialog(2);
    }

    Audioplayer_1598795685_81520dd09a_NoInfoRunnable(Audioplayer_1598795685_81520dd09a audioplayer_1598795685_81520dd09a, AudioItem audioitem)
    {
        this$0 = audioplayer_1598795685_81520dd09a;
        val$item = audioitem;
    }
}
