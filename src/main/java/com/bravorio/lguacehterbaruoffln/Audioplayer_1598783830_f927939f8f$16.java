package com.bravorio.lguacehterbaruoffln;

/**
 * Passes each load result on together with the item this callback was made for.
 */
final class ItemLoadCallback
implements PlaylistFetcher.LoadCallback
{
    final AudioPlayer audioPlayer;
    final AudioItem item;

    ItemLoadCallback(final AudioPlayer player,
    final AudioItem item)
    {
        this.audioPlayer = player;
        this.item = item;
    }

    @Override
    public void onResult(final LoadResult result)
    {
        AudioPlayer.access$3300(this.audioPlayer, this.item, result);
    }

    @Override
    public void onError(final String error,
    final int errorCode)
    {
        // Only error codes -3 and -1 record the message; all other codes are ignored.
        switch (errorCode)
        {
        case -3:
        case -1:
            this.audioPlayer.lastErrorMessage = error;
            break;
        default:
            break;
        }
    }
}
