/*
 * Fills the activity's track info from one item and shows it: dialog 3 is removed, the pending
 * request is ended, the info state is reset, title and path come from the item, then the info is
 * marked ready and dialog 2 is shown.
 */
package com.bravorio.lguacehterbaruoffln;

final class ShowTrackRunnable implements Runnable
{
    final Audioplayer_1598795633_26428f85da activity;
    final AudioItem item;
    
    ShowTrackRunnable(Audioplayer_1598795633_26428f85da activity, AudioItem item)
    {
        this.activity = activity;
        this.item = item;
    }
    
    @Override
    public final void run()
    {
        activity.removeDialog(3);
        Audioplayer_1598795633_26428f85da.finishTrackInfoRequest(activity);
        Audioplayer_1598795633_26428f85da.resetTrackInfoDialog(activity);
        activity.infoTitle = item.title;
        // Artist, album, genre and comment are blanked so nothing from an earlier track remains.
        activity.infoArtist = "";
        activity.infoAlbum = "";
        activity.infoGenre = "";
        activity.infoComment = "";
        activity.trackPath = item.path;
        Audioplayer_1598795633_26428f85da.updateTrackInfo(activity);
        activity.trackInfoReady = true;
        activity.showDialog(2);
    }
}
