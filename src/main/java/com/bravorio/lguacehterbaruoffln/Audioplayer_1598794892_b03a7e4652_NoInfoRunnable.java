package com.bravorio.lguacehterbaruoffln;

/**
 * Shows the preview with only the item's title and path. Unlike the track-info callback,
 * resetTrackInfoDialog runs before the fields are set.
 */
final class Audioplayer_1598794892_b03a7e4652_NoInfoRunnable implements Runnable
{
    Audioplayer_1598794892_b03a7e4652_NoInfoRunnable(Audioplayer_1598794892_b03a7e4652 this$0,
                                         AudioItem item) {
        outer = this$0;
        this.item = item;
    }

    @Override
    public final void run()
    {
        outer.removeDialog(3);
        Audioplayer_1598794892_b03a7e4652.finishTrackInfoRequest(outer);
        Audioplayer_1598794892_b03a7e4652.resetTrackInfoDialog(outer);

        outer.infoTitle = item.title;
        outer.infoArtist = "";
        outer.infoAlbum = "";
        outer.infoDetails = "";
        outer.infoComment = "";
        outer.trackPath = item.path;
        Audioplayer_1598794892_b03a7e4652.updateTrackInfo(outer);
        outer.trackInfoReady = true;
        outer.showDialog(2);
    }

    final Audioplayer_1598794892_b03a7e4652 outer;
    final AudioItem item;
}
