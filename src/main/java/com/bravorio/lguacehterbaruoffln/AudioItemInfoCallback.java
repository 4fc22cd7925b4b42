/*
 * Delivers the result of a track-info request for one AudioItem back to the player. It closes
 * dialog 3 and ends the request, then fills the player's track fields from the TrackInfo, or
 * blanks them when it is null, and finally opens dialog 2.
 */
package com.bravorio.lguacehterbaruoffln;

final class AudioItemInfoCallback implements TrackInfoCallback
{
    private final Audioplayer_1598795442_24b03f640c outer;
    private final AudioItem item;

    AudioItemInfoCallback(Audioplayer_1598795442_24b03f640c audioItem, AudioItem item)
    {
        this.outer = audioItem;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo)
    {
        outer.removeDialog(3);
        Audioplayer_1598795442_24b03f640c.finishTrackInfoRequest(outer);
        outer.trackId = item.id;
        // A null TrackInfo still opens the dialog, with empty title, artist and license rather
        // than values left over from an earlier track.
        if (trackInfo != null)
        {
            outer.trackTitle = trackInfo.title;
            outer.infoArtist = trackInfo.artist;
            outer.trackLicense = trackInfo.license;
        }
        else
        {
            outer.trackTitle = "";
            outer.infoArtist = "";
            outer.trackLicense = "";
        }
        outer.infoComment = "";
        outer.trackPath = item.path;
        Audioplayer_1598795442_24b03f640c.updateTrackInfo(outer);
        outer.trackInfoReady = true;
        Audioplayer_1598795442_24b03f640c.resetTrackInfoDialog(outer);
        outer.showDialog(2);
    }
}
