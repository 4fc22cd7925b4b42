package com.bravorio.lguacehterbaruoffln;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The cache items by stream URI, least recently used first. Past its capacity the least recently
 * used item is dropped, its file deleted and the outcome told to the delete listener. State changes
 * go to the status listener. Safe to use from the service's workers as well as the main thread.
 */
public class AudioCacheMap {
    public interface DeleteListener {
        void onDelete(String fromUri, String path, boolean isDeleted);
    }

    /** Stands for "no map": it keeps nothing. */
    public static final AudioCacheMap EMPTY_MAP = new AudioCacheMap(0, null);

    /** Where every map stores its files; set by init. */
    private static String directory = "";

    public DeleteListener deleteListener;
    public StatusListener statusListener;
    private final LinkedHashMap<String, CacheItem> items;

    public AudioCacheMap(final int capacity, DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
        items = new LinkedHashMap<String, CacheItem>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, CacheItem> eldest) {
                if (size() > capacity) {
                    deleteFile(eldest.getValue());
                    return true;
                }
                return false;
            }
        };
    }

    /** The cache directory is "audio" in the app's files dir; the album screens set it on start. */
    static void init(Context context) {
        directory = new File(context.getFilesDir(), "audio").getAbsolutePath();
    }

    /** A file name for the stream: a hash of the URI, then its last path segment. */
    static String keyFor(String fromUri) {
        String name = Uri.parse(fromUri).getLastPathSegment();
        return String.format(Locale.US, "%08x_%s", fromUri.hashCode(), name != null ? name : "");
    }

    private void deleteFile(final CacheItem item) {
        if (item.path.length() > 0 && new File(item.path).exists()) {
            new FileDeleter(new FileDeleter.DeleteCallback() {
                @Override
                public void onComplete(boolean success) {
                    DeleteListener listener = deleteListener;
                    if (listener != null)
                        listener.onDelete(item.uri, item.path, success);
                }
            }).execute(item.path);
        }
    }

    /** The item for the URI, added if missing. The caller holds the lock. */
    private CacheItem item(String fromUri) {
        CacheItem item = items.get(fromUri);
        if (item == null) {
            item = new CacheItem(fromUri, keyFor(fromUri));
            items.put(fromUri, item);
        }
        return item;
    }

    public synchronized void setPriority(String fromUri, int priority) {
        item(fromUri).priority = priority;
    }

    public void setState(String fromUri, int priority, CacheItem.CacheStatus status) {
        setPriority(fromUri, priority);
        setState(fromUri, status);
    }

    public void setState(String fromUri, CacheItem.CacheStatus status) {
        boolean changed;
        synchronized (this) {
            CacheItem item = item(fromUri);
            changed = item.status != status;
            item.status = status;
        }
        StatusListener listener = statusListener;
        if (changed && listener != null)
            listener.onStatusChange(fromUri, status);
    }

    public synchronized void setFlag(String fromUri, boolean flag) {
        item(fromUri).flag = flag;
    }

    public synchronized void setPath(String fromUri, String path) {
        item(fromUri).path = path;
    }

    public synchronized CacheItem getItem(String fromUri) {
        CacheItem item = items.get(fromUri);
        return (item != null) ? item : CacheItem.empty();
    }

    public CacheItem.CacheStatus getState(String fromUri) {
        return getItem(fromUri).status;
    }

    public String getPath(String fromUri) {
        return getItem(fromUri).path;
    }

    public String getKey(String fromUri) {
        return getItem(fromUri).key;
    }

    /** Whether the stream's file is stored (its flag). */
    public boolean isCached(String fromUri) {
        return getItem(fromUri).flag;
    }

    public synchronized boolean contains(String fromUri) {
        return items.containsKey(fromUri);
    }

    public String getDirectory() {
        return directory;
    }

    /** Where a download of the stream is written: its key in the cache directory. */
    public String getTempPath(String fromUri) {
        return new File(directory, keyFor(fromUri)).getPath();
    }

    /** Adds the other map's items; they replace items of the same URI. */
    public void mergeFrom(AudioCacheMap other) {
        for (CacheItem item : other.items())
            put(item);
    }

    synchronized void put(CacheItem item) {
        items.put(item.uri, item);
    }

    /** The items, least recently used first. */
    synchronized List<CacheItem> items() {
        return new ArrayList<CacheItem>(items.values());
    }
}
