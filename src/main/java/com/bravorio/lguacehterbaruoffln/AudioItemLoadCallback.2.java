package com.bravorio.lguacehterbaruoffln;

final class AudioItemLoadCallback implements PlaylistFetcher.LoadCallback
{
    private final AudioplayerActivity outer;
    private final AudioItem item;

    AudioItemLoadCallback(final AudioplayerActivity audioPlayer, AudioItem item)
    {
        this.outer = audioPlayer;
        this.item = item;
    }

    @Override
    public final void onMessage(String message, int status)
    {
        // Only statuses -3 and -1 are kept as the activity's error message. Messages with any
        // other status are dropped.
        if (status == -3 || status == -1)
        {
            outer.errorMessage = message;
        }
    }

    @Override
    public final void onResult(LoadResult result)
    {
        AudioplayerActivity.onTrackLoadResult(outer, item, result);
    }
}
