package com.bravorio.lguacehterbaruoffln;

import android.app.PendingIntent;

/**
 * What AudioCacheService offers its bound clients: the cache items by stream URI, downloads,
 * cancels, deletions and the cache file in use.
 */
public interface AudioCacheManager {
    void setItemPriority(String fromUri, int priority);

    void setItemState(String fromUri, int priority, CacheItem.CacheStatus status);

    void setItemState(String fromUri, CacheItem.CacheStatus status);

    void setItemFlag(String fromUri, boolean flag);

    boolean download(String fromUri, boolean overWrite, boolean autoPlay, PendingIntent playIntent);

    String getCacheDirectory();

    void mergeAndDeleteCache(String fileName);

    void setCurrentFile(String fileName);

    boolean queueDownload(String fromUri);

    void cancelDownload(String fromUri);

    boolean deleteCache(String fromUri);

    CacheItem getCacheItem(String fromUri);

    boolean isItemPresent(String fromUri);

    boolean isFileCached(String fromUri);

    String getFilePath(String fromUri);

    String getItemKey(String fromUri);
}
