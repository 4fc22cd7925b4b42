package com.bravorio.lguacehterbaruoffln;

/**
 * One stream in the cache: its file, whether the file is stored (flag), its priority and its
 * download state.
 */
public class CacheItem {
    public enum CacheStatus {
        READY, QUEUED, DOWNLOADING, DOWNLOADED, CANCELLED, ERROR
    }

    public final String uri;
    /** The file name the stream is stored under in the cache directory. */
    public final String key;
    public String path = "";
    public boolean flag;
    public int priority;
    public CacheStatus status = CacheStatus.READY;

    CacheItem(String uri, String key) {
        this.uri = uri;
        this.key = key;
    }

    /** What is known of a stream that is not in the cache. */
    public static CacheItem empty() {
        return new CacheItem("", "");
    }
}
