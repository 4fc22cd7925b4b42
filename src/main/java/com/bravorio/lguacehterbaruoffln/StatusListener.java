package com.bravorio.lguacehterbaruoffln;

/**
 * Told when a cache item's state changes; itemId is the item's stream URI.
 */
public interface StatusListener {
    void onStatusChange(String itemId, CacheItem.CacheStatus status);
}
