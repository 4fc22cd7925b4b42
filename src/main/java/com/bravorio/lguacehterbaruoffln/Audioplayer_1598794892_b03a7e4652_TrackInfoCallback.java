/*
 * Writes a track-info lookup result for one AudioItem into the activity and opens dialog 2. Title
 * and path come from the item. Artist, album and details come from the TrackInfo, or are emptied
 * when it is null, and comment is always emptied.
 */
package com.bravorio.lguacehterbaruoffln;

final class Audioplayer_1598794892_b03a7e4652_TrackInfoCallback implements TrackInfoCallback
{
    Audioplayer_1598794892_b03a7e4652_TrackInfoCallback(Audioplayer_1598794892_b03a7e4652 this$0,
                                         AudioItem item) {
        outer = this$0;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo ti)
    {
        outer.removeDialog(3);
        Audioplayer_1598794892_b03a7e4652.finishTrackInfoRequest(outer);

        outer.infoTitle = item.title;
        if (null != ti)
        {
            outer.infoArtist = ti.artist;
            outer.infoAlbum = ti.album;
            outer.infoDetails = ti.details;
        }
        else
        {
            outer.infoArtist = "";
            outer.infoAlbum = "";
            outer.infoDetails = "";
        }
        outer.infoComment = "";
        outer.trackPath = item.path;

        Audioplayer_1598794892_b03a7e4652.updateTrackInfo(outer);
        // Raised after updateTrackInfo and before resetTrackInfoDialog and showDialog(2), so both
        // run with the flag true.
        outer.trackInfoReady = true;
        Audioplayer_1598794892_b03a7e4652.resetTrackInfoDialog(outer);
        outer.showDialog(2);
    }

    final Audioplayer_1598794892_b03a7e4652 outer;
    final AudioItem item;
}
