/*
 * Runs an Android service that tracks local copies of audio URIs in an in-memory AudioCacheMap and
 * hands the real work to other services: FileDownloader fetches files, AudioCacheLoader and
 * AudioCacheSaver read and write a map under a file name, and AudioCacheUpdater records finished
 * downloads for a map that is not current. Their results come back as local broadcasts, which four
 * inner receivers turn into state changes on the map and into this service's own AudioCache
 * broadcasts. The receivers are registered in onCreate and unregistered in onDestroy. Maps are
 * shared through a static registry keyed by file name. Each download call raises a foreground
 * notification and is counted in activeDownloads, and the service leaves the foreground when that
 * count drops to zero.
 */
package com.bravorio.lguacehterbaruoffln;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArraySet;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @brief The class in charge of downloading and storing local files for audio streams. The cache
 * map can be saved to a file and loaded from it again.
 */
public class AudioCacheService extends Service implements AudioCacheManager {
    /**
     * Capacity argument passed to every AudioCacheMap this service constructs, both in onCreate
     * and in switchToFile.
     */
    static int getDefaultCacheSize() { return 1024; }
    /**
     * Static registry of maps by file name, so it outlives any single service instance. It stays
     * null until the first putCacheMap, and getCacheMap returns null until then. startSaving
     * registers a map here just before it starts the saver with only the file name in the intent.
     */
    private static Map<String, AudioCacheMap> cacheMaps;
    /** The current file name for saving/loading the cache */
    private String currentFileName = "";
    /** The file name for the one that is pending loading */
    private String queuedFileName = "";
    /** The time in milliseconds of the last cache change */
    private long lastChangeTime;
    /** The time in milliseconds of the last data save */
    private long lastSaveTime;
    /** Pending downloads for the current audio file name */
    private Set<String> pendingDownloads;
    /** The file currently being saved */
    private String pendingSaveFileName;
    /** The time in milliseconds at which the pending save was started */
    private long pendingSaveTime;
    /** The receiver for cache saving */
    private AudioCacheSaverReceiver saverReceiver;
    /** The receiver for downloaded files */
    private FileDownloaderReceiver downloaderReceiver;
    /** The file currently being loaded */
    private String loadingFileName;
    /** The receiver for cache loading */
    private AudioCacheLoaderReceiver loaderReceiver;
    /**
     * Set in onCreate; every broadcast and receiver in this class goes through it, so nothing that
     * broadcasts may run before onCreate.
     */
    LocalBroadcastManager localBroadcastManager;
    private AudioCacheUpdaterReceiver updaterReceiver;
    /**
     * Used only to repost the download notification with progress; the first display goes through
     * startForeground.
     */
    private NotificationManager notificationManager;
    /**
     * Built once and reused, so settings applied by one caller, such as a progress bar, remain on
     * later builds unless overwritten.
     */
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Never goes below zero, because every decrement in this class clamps the value back to zero.
     */
    private int activeDownloads;

    /** The listener for deleting files from the map */
    private AudioCacheMap.DeleteListener mapListener = new AudioCacheMap.DeleteListener() {
        // Reports a finished map deletion: success sends DELETED with the path, failure sends
        // ERROR with a formatted message. In both cases the URI travels as the identifying extra.
        @Override
        public void onDelete(String fromUri, String path, boolean isDeleted) {
            if (isDeleted) {
                broadcastDeleted(fromUri, path);
            } else {
                broadcastErrorMessage(fromUri, getString(R.string.unable_to_delete_file, path));
            }
        }
    };
    /** The map used for storing data */
    private AudioCacheMap cacheMap = new AudioCacheMap(getDefaultCacheSize(), mapListener);
    /** The status listener for the cache */
    private StatusListener statusListener = new StatusListener() {
        @Override
        public void onStatusChange(String itemId, CacheItem.CacheStatus status) {
            // Every item status change counts as an unsaved change; hasUnsavedChanges compares
            // this stamp with lastSaveTime.
            lastChangeTime = System.currentTimeMillis();
            // Broadcasts the new status by enum name together with the item id, so receivers need
            // no access to this service.
            Intent intent = new Intent("com.example.lguacehterbaruoffln.AudioCache.broadcast.STATUS_CHANGE");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("com.example.lguacehterbaruoffln.extra.STATUS", status.name());
            intent.putExtra("com.example.lguacehterbaruoffln.extra.FILE", itemId);
            localBroadcastManager.sendBroadcast(intent);
            // The external listener is notified only after the local broadcast has gone out.
            if (listener != null)
                listener.onStatusChange(itemId, status);
        }
    };
    private StatusListener listener;

    /**
     * activeDownloads counts calls that raised this notification. Each is matched by a decrement
     * in download() when no transfer starts, or in a CANCELLED, ERROR or DOWNLOADED handler, but
     * only for URIs that are current or in pendingDownloads.
     */
    private void showForegroundNotification(Notification notification) {
        activeDownloads++;
        // Each call reuses the same notification id, so overlapping downloads share a single
        // foreground notification.
        startForeground(R.id.audio_download_notification, notification);
    }

    /**
     * Ignores a null or empty name. A null map removes the entry for that name instead of storing
     * null, which ConcurrentHashMap would reject. The registry is created on first use.
     */
    public static void putCacheMap(String fileName, AudioCacheMap cacheMap) {
        if (fileName != null && fileName.length() > 0) {
            if (cacheMaps == null)
                cacheMaps = new ConcurrentHashMap<>();
            if (cacheMaps != null) {
                if (cacheMap != null)
                    cacheMaps.put(fileName, cacheMap);
                else
                    cacheMaps.remove(fileName);
            }
        }
    }

    /**
     * Returns null for an empty name, an absent registry, or a name with no entry; callers treat
     * null as "not yet loaded".
     */
    public static AudioCacheMap getCacheMap(String fileName) {
        AudioCacheMap cacheMap = null;
        if (fileName != null && fileName.length() > 0 && cacheMaps != null) {
            cacheMap = cacheMaps.get(fileName);
        }
        return cacheMap;
    }

    /**
     * Writes a notfound_ flag for the name into this service's private preferences.
     * mergeAndDeleteCache reads the same key and skips any name flagged here, so a file that was
     * missing or already merged is not requested again. apply() writes asynchronously.
     */
    private static void markNotFound(Context context, String fileName) {
        if (fileName != null && fileName.length() > 0) {
            SharedPreferences prefs = context.getSharedPreferences("AudioCacheService",
                    Context.MODE_PRIVATE);
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                if (editor != null) {
                    editor.putBoolean("notfound_" + fileName, true);
                    editor.apply();
                }
            }
        }
    }

    /**
     * Skips an empty name, a null map, or a name whose save is already pending. A save for a
     * different name replaces pendingSaveFileName, so the saver receiver then acts only on the
     * newer save's result.
     */
    private void startSaving(String fileName, AudioCacheMap cacheMap) {
        if (fileName != null && fileName.length() > 0 && (cacheMap != null) &&
                !fileName.equals(pendingSaveFileName)) {
            Intent intent = new Intent(this, AudioCacheSaver.class);
            // The map is registered under the name before the saver starts, since the intent
            // carries only the name.
            putCacheMap(fileName, cacheMap);
            intent.putExtra("com.example.lguacehterbaruoffln.extra.FILENAME", fileName);
            pendingSaveFileName = fileName;
            // Stamped before the save starts and copied into lastSaveTime when SAVED arrives.
            // Example: change at 1000, save started at 1005, change at 1010; after SAVED,
            // lastSaveTime is 1005 < 1010, so the later change still counts as unsaved.
            pendingSaveTime = System.currentTimeMillis();
            // ContextCompat picks foreground or plain service start depending on the platform
            // level.
            ContextCompat.startForegroundService(this, intent);
        }
    }

    /**
     * Makes the map registered under fileName the current one. If none is registered, a fresh map,
     * or on a blocking switch the in-memory map, is registered under that name and a load is
     * started. The LOADED broadcast for the same name
     * then switches again with isBlocking set.
     */
    private void switchToFile(String fileName, boolean isBlocking) {
        AudioCacheMap cacheMap = AudioCacheService.getCacheMap(fileName);
        if (cacheMap == null) {
            // A non-blocking switch always starts from an empty map so entries of the old name do
            // not carry over. A blocking switch keeps the in-memory map so items recorded before
            // the load finishes survive.
            if (!isBlocking || this.cacheMap == null)
                this.cacheMap = new AudioCacheMap(getDefaultCacheSize(), mapListener);
            this.cacheMap.statusListener = statusListener;
            // Registered before loading. If the registry still holds this same map when LOADED
            // arrives, the later blocking switch finds it equal to this.cacheMap and skips the
            // merge.
            AudioCacheService.putCacheMap(fileName, this.cacheMap);
            loadFile(fileName);
        } else {
            // A registered map may carry no listeners or another instance's listeners, so both are
            // attached before it becomes current.
            cacheMap.deleteListener = mapListener;
            cacheMap.statusListener = statusListener;
            // Only a blocking switch merges the in-memory entries into the registered map. The
            // non-blocking path from setCurrentFile has already saved the old map under its own
            // name.
            if (isBlocking && this.cacheMap != null && cacheMap != this.cacheMap) {
                cacheMap.mergeFrom(this.cacheMap);
            }
            this.cacheMap = cacheMap;
        }
        // Set in both branches, even while the load started above is still running, so download
        // results are matched against the new name at once.
        currentFileName = fileName;
    }

    /**
     * Saves under currentFileName only when a change is newer than the last confirmed save;
     * startSaving still drops the request if the name is empty.
     */
    private void saveIfChanged() {
        if (hasUnsavedChanges()) {
            long now = System.currentTimeMillis();
            startSaving(currentFileName, cacheMap);
        }
    }

    /**
     * The cached path is sent under TO_PATH, the same extra that DOWNLOADED uses.
     */
    private void broadcastAlreadyInCache(String fromUri, String toUri) {
        Intent intent = new Intent("com.example.lguacehterbaruoffln.AudioCache.broadcast.ALREADY_IN_CACHE");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.example.lguacehterbaruoffln.extra.FROM_URI", fromUri);
        intent.putExtra("com.example.lguacehterbaruoffln.extra.TO_PATH", toUri);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Both values are millisecond timestamps. lastChangeTime is stamped on every status change,
     * load or merge. lastSaveTime is set only when the saver reports SAVED for the pending
     * file, to the time that save was started. A change stamped in the same millisecond as the
     * save counts as saved.
     */
    private boolean hasUnsavedChanges() {
        // Both fields start at zero, so nothing counts as unsaved until the first status change,
        // load or merge.
        return (lastChangeTime > lastSaveTime);
    }

    /**
     * Uses the "audio_cache" channel, which onCreate creates on Android O and later. The
     * notification is ongoing and alerts only once, so progress updates repost quietly. download()
     * resets only the content text, so a progress bar set by an earlier PROGRESS broadcast remains
     * on the builder.
     */
    private NotificationCompat.Builder getNotificationBuilder() {
        if (notificationBuilder == null) {
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext(),
                    "audio_cache")
                    .setContentTitle(getString(R.string.status_downloading))
                    .setCategory(NotificationCompat.CATEGORY_SERVICE)
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setTicker("")
                    .setOnlyAlertOnce(true)
                    .setOngoing(true)
                    .setShowWhen(false);
        }
        return notificationBuilder;
    }

    /**
     * The set is created lazily. Adding a URI twice keeps one entry. Handlers reset the field to
     * null once the set empties, and isDownloadPending treats null as empty.
     */
    private void addPendingDownload(String fromUri) {
        if (pendingDownloads == null)
            pendingDownloads = new ArraySet<>();
        pendingDownloads.add(fromUri);
    }

    /**
     * Skips an empty name or the name already being loaded; loadingFileName is cleared by the
     * loader receiver on LOADED for the current file, CANCELLED, FILE_NOT_FOUND and ERROR. A
     * queuedFileName equal to this name is cleared because that load has now started.
     */
    final void loadFile(String fileName) {
        if (fileName != null && fileName.length() > 0 && !fileName.equals(loadingFileName)) {
            Intent intent = new Intent(this, AudioCacheLoader.class);
            intent.putExtra("com.example.lguacehterbaruoffln.extra.FILENAME", fileName);
            loadingFileName = fileName;
            startService(intent);
            if (fileName.equals(queuedFileName)) {
                queuedFileName = "";
            }
        }
    }

    /**
     * This setter and those below forward to the current map and do nothing while there is none,
     * such as after onDestroy.
     */
    @Override
    public void setItemPriority(String fromUri, int priority) {
        if (cacheMap != null) {
            cacheMap.setPriority(fromUri, priority);
        }
    }

    @Override
    public void setItemState(String fromUri, int priority, CacheItem.CacheStatus status) {
        if (cacheMap != null) {
            cacheMap.setState(fromUri, priority, status);
        }
    }

    @Override
    public void setItemState(String fromUri, CacheItem.CacheStatus status) {
        if (cacheMap != null) {
            cacheMap.setState(fromUri, status);
        }
    }

    /**
     * Sends the final path under TO_PATH; the FileDownloader and AudioCacheUpdater handlers both
     * use it.
     */
    final void broadcastDownloaded(String fromUri, String toUri) {
        Intent intent = new Intent("com.example.lguacehterbaruoffln.AudioCache.broadcast.DOWNLOADED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.example.lguacehterbaruoffln.extra.FROM_URI", fromUri);
        intent.putExtra("com.example.lguacehterbaruoffln.extra.TO_PATH", toUri);
        localBroadcastManager.sendBroadcast(intent);
    }

    @Override
    public void setItemFlag(String fromUri, boolean flag) {
        if (cacheMap != null) {
            cacheMap.setFlag(fromUri, flag);
        }
    }

    /**
     * Returns true when the URI is already pending, a transfer starts, or the file is already
     * cached and present. Returns false for a missing map, a null or empty URI, or no network. A
     * pending URI returns true at once without raising a notification or touching the count.
     */
    @Override
    public boolean download(String fromUri, boolean overWrite, boolean autoPlay,
                            PendingIntent playIntent) {
        boolean result = true;
        if (!isDownloadPending(fromUri)) {
            // The notification is raised before the outcome is known; every path that starts no
            // transfer undoes the increment below.
            Notification notification = getNotificationBuilder()
                    .setContentText("")
                    .build();
            Intent intent;
            showForegroundNotification(notification);
            boolean isDownloading = false;
            if (cacheMap != null && fromUri != null && fromUri.length() > 0) {
                // A fetch is needed when overwrite is requested, the item is not cached, or its
                // recorded file is gone from disk.
                if (overWrite || !cacheMap.isCached(fromUri) ||
                        !new File(cacheMap.getPath(fromUri)).exists()) {
                    // Without a network the item state is left unchanged and the call returns
                    // false.
                    if (ConnectivityUtil.isNetworkAvailable()) {
                        cacheMap.setState(fromUri, CacheItem.CacheStatus.QUEUED);
                        // The cache directory must exist before the downloader writes into it; the
                        // result of mkdirs is not checked.
                        new File(cacheMap.getDirectory()).mkdirs();
                        // The map's path for the item is switched to its temp path, and that same
                        // path is sent as TO_PATH, so progress and completion refer to it.
                        cacheMap.setPath(fromUri, cacheMap.getTempPath(fromUri));
                        intent = new Intent(this, FileDownloader.class);
                        intent.putExtra("com.example.lguacehterbaruoffln.extra.FROM_URI", fromUri);
                        intent.putExtra("com.example.lguacehterbaruoffln.extra.TO_PATH", cacheMap.getPath(fromUri));
                        intent.putExtra("com.example.lguacehterbaruoffln.extra.ACCEPT_HEADER", "audio/*");
                        intent.putExtra("com.example.lguacehterbaruoffln.extra.AUTOPLAY", autoPlay);
                        // The current file name travels with the download so its result can be
                        // matched to this map. If the current file has changed by the time
                        // DOWNLOADED arrives, the receiver hands the result to AudioCacheUpdater
                        // for the old name.
                        intent.putExtra("com.example.lguacehterbaruoffln.extra.AUDIO_CACHE_FILENAME", currentFileName);
                        intent.putExtra("com.example.lguacehterbaruoffln.extra.TIMESTAMP", System.currentTimeMillis());
                        if (playIntent != null) {
                            intent.putExtra("com.example.lguacehterbaruoffln.extra.AUTOPLAY_INTENT", playIntent);
                        }
                        // The overWrite parameter only decides whether a fetch happens; the
                        // downloader is always given OVERWRITE false.
                        intent.putExtra("com.example.lguacehterbaruoffln.extra.OVERWRITE", false);
                        ArrayList<String> unacceptableMimeTypes = new ArrayList<>();
                        unacceptableMimeTypes.add("text/html");
                        intent.putStringArrayListExtra("com.example.lguacehterbaruoffln.extra.UNACCEPTABLE_MIME_TYPES",
                                unacceptableMimeTypes);
                        startService(intent);
                        isDownloading = true;
                    } else {
                        // No network available.
                        result = false;
                    }
                } else {
                    // The file is present and no overwrite was asked, so the item is marked READY
                    // and ALREADY_IN_CACHE is sent with its path.
                    cacheMap.setState(fromUri, CacheItem.CacheStatus.READY);
                    broadcastAlreadyInCache(fromUri, cacheMap.getPath(fromUri));
                }
            } else {
                result = false;
            }
            // Only a started transfer stays counted. Example: one download running gives a count
            // of 1; a call for a cached URI raises it to 2 and drops it back to 1 here, so the
            // notification stays.
            if (isDownloading) {
                addPendingDownload(fromUri);
            } else {
                --activeDownloads;
                if (activeDownloads <= 0) {
                    activeDownloads = 0;
                    stopForeground(true);
                }
            }
        }
        return result;
    }

    /**
     * Returns an empty string while no map exists.
     */
    @Override
    public String getCacheDirectory() {
        return (cacheMap != null) ? cacheMap.getDirectory() : "";
    }

    final void broadcastDeleted(String fromUri, String toUri) {
        Intent intent = new Intent("com.example.lguacehterbaruoffln.AudioCache.broadcast.DELETED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.example.lguacehterbaruoffln.extra.FROM_URI", fromUri);
        intent.putExtra("com.example.lguacehterbaruoffln.extra.TO_PATH", toUri);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Generic error with an empty FILE extra and no message.
     */
    final void broadcastError() {
        Intent intent = new Intent("com.example.lguacehterbaruoffln.AudioCache.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.example.lguacehterbaruoffln.extra.FILE", "");
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Asks the loader to read another cache file with MERGE_AND_DELETE set. The loader receiver
     * then merges it into the current map and deletes it. The request is skipped for an empty
     * name, a name flagged by markNotFound, or the current file.
     */
    @Override
    public void mergeAndDeleteCache(String fileName) {
        if ((fileName.length() > 0) &&
                !getSharedPreferences("AudioCacheService", Context.MODE_PRIVATE)
                        .getBoolean("notfound_" + fileName, false) &&
                    !fileName.equals(currentFileName)) {
            Intent intent = new Intent(this, AudioCacheLoader.class);
            intent.putExtra("com.example.lguacehterbaruoffln.extra.FILENAME", fileName);
            intent.putExtra("com.example.lguacehterbaruoffln.extra.MERGE_AND_DELETE", true);
            startService(intent);
        }
    }

    /**
     * FILE carries whatever identifier the caller passes; the map listener and deleteCache pass
     * the source URI, not a cache file name.
     */
    final void broadcastErrorMessage(String fileName, String errorMessage) {
        Intent intent = new Intent("com.example.lguacehterbaruoffln.AudioCache.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.example.lguacehterbaruoffln.extra.ERROR_MESSAGE", errorMessage);
        intent.putExtra("com.example.lguacehterbaruoffln.extra.FILE", fileName);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * An empty name is ignored and the same name returns early. The first name, when
     * currentFileName is still empty, takes a blocking switch so entries gathered so far are kept.
     * Otherwise the current map is stored and saved under its old name before a non-blocking
     * switch. With no map, as after onDestroy, the switch happens directly without saving.
     */
    @Override
    public void setCurrentFile(String fileName) {
        if (fileName.length() > 0) {
            if (cacheMap != null) {
                if (fileName.equals(currentFileName)) {
                    // We can skip all this.
                    return;
                }
                if (currentFileName == null || currentFileName.length() <= 0) {
                    switchToFile(fileName, true);
                    return;
                }
                // Store and save the current cache before switching.
                putCacheMap(currentFileName, cacheMap);
                saveFile(currentFileName);
            }
            switchToFile(fileName, false);
        }
    }

    /**
     * Always saves the current map, so SAVE_CACHE with a different name writes this map under that
     * name.
     */
    private void saveFile(String fileName) {
        startSaving(fileName, cacheMap);
    }

    /**
     * Returns false for a null URI or while no download has been recorded.
     */
    final boolean isDownloadPending(String fromUri) {
        return (pendingDownloads != null && fromUri != null && pendingDownloads.contains(fromUri));
    }

    /**
     * Same as download without overwrite, autoplay or a play intent.
     */
    @Override
    public boolean queueDownload(String fromUri) {
        return download(fromUri, false, false, null);
    }

    /**
     * Only a QUEUED or DOWNLOADING item is cancelled. The state changes only when FileDownloader
     * answers with CANCELLED, which also releases the foreground count.
     */
    @Override
    public void cancelDownload(String fromUri) {
        if (cacheMap != null && fromUri != null && fromUri.length() > 0) {
            CacheItem.CacheStatus status = cacheMap.getState(fromUri);
            if (status == CacheItem.CacheStatus.QUEUED || status == CacheItem.CacheStatus.DOWNLOADING) {
                Intent intent = new Intent(
                        "com.example.lguacehterbaruoffln.FileDownloader.action.CANCEL", null,
                        getApplicationContext(), FileDownloader.class);
                intent.putExtra("com.example.lguacehterbaruoffln.extra.FROM_URI", fromUri);
                intent.putExtra("com.example.lguacehterbaruoffln.extra.TIMESTAMP", System.currentTimeMillis());
                intent.putExtra("com.example.lguacehterbaruoffln.extra.AUDIO_CACHE_FILENAME", currentFileName);
                startService(intent);
            }
        }
    }

    @Override
    public boolean deleteCache(final String fromUri) {
        boolean result = false;
        // Does not require a network, unlike download(). Returns true whenever the item is
        // cached, even if the path is empty. The outcome of the deletion itself is reported later
        // through DELETED or ERROR.
        if (cacheMap != null && fromUri != null && fromUri.length() > 0) {
            if (cacheMap.isCached(fromUri)) {
                final String path = cacheMap.getPath(fromUri);
                // A cached item with an empty path changes nothing, yet the method still returns
                // true.
                if (path != null && path.length() > 0) {
                    if (new File(path).exists()) {
                        // Captures the map current at call time, so the callback updates that map
                        // even if the current file changes before deletion ends.
                        final AudioCacheMap map = cacheMap;
                        // FileDeleter runs with a completion callback; the flag and state are
                        // reset only after a successful delete.
                        new FileDeleter(new FileDeleter.DeleteCallback() {
                            @Override
                            public void onComplete(boolean success) {
                                if (success) {
                                    map.setFlag(fromUri, false);
                                    map.setState(fromUri, CacheItem.CacheStatus.READY);
                                    broadcastDeleted(fromUri, path);
                                } else {
                                    broadcastErrorMessage(fromUri,
                                            getString(R.string.unable_to_delete_file, path));
                                }
                            }
                        }).execute(path);
                    } else {
                        // The file is already missing, so the item is reset at once and no DELETED
                        // broadcast is sent.
                        cacheMap.setFlag(fromUri, false);
                        cacheMap.setState(fromUri, CacheItem.CacheStatus.READY);
                    }
                }
                result = true;
            }
        }
        return result;
    }

    @Override
    public CacheItem getCacheItem(String fromUri) {
        CacheItem cacheItem;
        if (cacheMap != null) {
            cacheItem = cacheMap.getItem(fromUri);
        } else {
            cacheItem = CacheItem.empty();
        }
        return cacheItem;
    }

    @Override
    public boolean isItemPresent(String fromUri) {
        return (cacheMap != null) && cacheMap.contains(fromUri);
    }

    @Override
    public boolean isFileCached(String fromUri) {
        return (cacheMap != null) && cacheMap.isCached(fromUri);
    }

    @Override
    public String getFilePath(String fromUri) {
        String path = "";
        if (cacheMap != null) {
            path = cacheMap.getPath(fromUri);
        }
        return path;
    }

    @Override
    public String getItemKey(String fromUri) {
        String key = "";
        if (cacheMap != null) {
            key = cacheMap.getKey(fromUri);
        }
        return key;
    }

    /**
     * Sent after a normal load of the current file and after a completed merge.
     */
    final void broadcastLoaded(String fileName) {
        Intent intent = new Intent("com.example.lguacehterbaruoffln.AudioCache.broadcast.LOADED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.example.lguacehterbaruoffln.extra.FILENAME", fileName);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Shared by the saver and loader receivers, so the FILENAME extra alone does not say which
     * operation was cancelled.
     */
    final void broadcastCancelled(String fileName) {
        Intent intent = new Intent("com.example.lguacehterbaruoffln.AudioCache.broadcast.CANCELLED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.example.lguacehterbaruoffln.extra.FILENAME", fileName);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Each bind gets a new binder wrapping this service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Return the communication channel to the service.
        return new ServiceBinder<>(this);
    }

    /**
     * Order matters here: the broadcast manager is set first because the map listeners and all
     * receivers use it. The notification channel is created with low importance, hidden on the
     * lock screen, with no badge, lights or vibration. Then the map is made ready and the four
     * receivers are registered, each guarded by a null check so none is registered twice.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    "audio_cache",
                    getString(R.string.audio_manager_notification_channel),
                    NotificationManager.IMPORTANCE_LOW);
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            channel.setShowBadge(false);
            channel.enableLights(false);
            channel.enableVibration(false);
            notificationManager.createNotificationChannel(channel);
        }

        // A map from the field initializer is kept; a new one replaces it only when the field is
        // null or holds the shared EMPTY_MAP.
        if (cacheMap == null || cacheMap == AudioCacheMap.EMPTY_MAP) {
            cacheMap = new AudioCacheMap(AudioCacheService.getDefaultCacheSize(), mapListener);
        }
        cacheMap.statusListener = statusListener;

        /*
         * Set up the receivers.
         */
        if (downloaderReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    "com.example.lguacehterbaruoffln.FileDownloader.broadcast.DOWNLOADED");
            filter.addAction("com.example.lguacehterbaruoffln.FileDownloader.broadcast.DOWNLOADING");
            filter.addAction("com.example.lguacehterbaruoffln.FileDownloader.broadcast.PROGRESS");
            filter.addAction("com.example.lguacehterbaruoffln.FileDownloader.broadcast.CANCELLED");
            filter.addAction("com.example.lguacehterbaruoffln.FileDownloader.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            downloaderReceiver = new FileDownloaderReceiver();
            if (downloaderReceiver != null) {
                localBroadcastManager.registerReceiver(downloaderReceiver, filter);
            }
        }

        if (saverReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    "com.example.lguacehterbaruoffln.AudioCacheSaver.broadcast.SAVED");
            filter.addAction("com.example.lguacehterbaruoffln.AudioCacheSaver.broadcast.CANCELLED");
            filter.addAction("com.example.lguacehterbaruoffln.AudioCacheSaver.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            saverReceiver = new AudioCacheSaverReceiver();
            if (saverReceiver != null) {
                localBroadcastManager.registerReceiver(saverReceiver, filter);
                // Resetting the pending save name lets the first save of any name start.
                pendingSaveFileName = "";
            }
        }

        if (loaderReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    "com.example.lguacehterbaruoffln.AudioCacheLoader.broadcast.LOADED");
            filter.addAction("com.example.lguacehterbaruoffln.AudioCacheLoader.broadcast.FILE_NOT_FOUND");
            filter.addAction("com.example.lguacehterbaruoffln.AudioCacheLoader.broadcast.CANCELLED");
            filter.addAction("com.example.lguacehterbaruoffln.AudioCacheLoader.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            loaderReceiver = new AudioCacheLoaderReceiver();
            if (loaderReceiver != null) {
                localBroadcastManager.registerReceiver(loaderReceiver, filter);
                // Resetting the loading name lets the first load of any name start.
                loadingFileName = "";
            }
        }
        if (updaterReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    "com.example.lguacehterbaruoffln.AudioCacheUpdater.broadcast.SAVED");
            filter.addAction("com.example.lguacehterbaruoffln.AudioCacheUpdater.broadcast.CANCELLED");
            filter.addAction("com.example.lguacehterbaruoffln.AudioCacheUpdater.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            updaterReceiver = new AudioCacheUpdaterReceiver();
            if (updaterReceiver != null) {
                localBroadcastManager.registerReceiver(updaterReceiver, filter);
            }
        }
    }

    /**
     * Receivers are unregistered first so no broadcast reaches a service that is shutting down.
     * Unsaved changes are then handed to the saver, whose result is no longer received. Finally
     * the map's listeners are detached, since it may stay in the static registry, and the field is
     * set to null so the getters return their defaults.
     */
    @Override
    public void onDestroy() {
        if (downloaderReceiver != null) {
            localBroadcastManager.unregisterReceiver(downloaderReceiver);
            downloaderReceiver = null;
        }
        if (saverReceiver != null) {
            localBroadcastManager.unregisterReceiver(saverReceiver);
            saverReceiver = null;
            pendingSaveFileName = "";
        }
        if (loaderReceiver != null) {
            localBroadcastManager.unregisterReceiver(loaderReceiver);
            loaderReceiver = null;
            loadingFileName = "";
        }
        if (updaterReceiver != null) {
            localBroadcastManager.unregisterReceiver(updaterReceiver);
            updaterReceiver = null;
        }
        saveIfChanged();
        if (cacheMap != null) {
            cacheMap.statusListener = null;
            cacheMap.deleteListener = null;
        }
        cacheMap = null;
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Dispatches on the intent action; unrecognised actions are ignored. START_NOT_STICKY means
     * the system does not restart the service on its own after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        if (action.equals("com.example.lguacehterbaruoffln.AudioCache.action.START")) {
            /*
             * Nothing to do; the service is set up in onCreate().
             */
        } else if (action.equals("com.example.lguacehterbaruoffln.AudioCache.action.SAVE_CACHE")) {
            /*
             * Save the current cache data to the given filename. If no filename is given, try
             * using the current filename. Do not do so if the data has not changed unless the
             * extra.ONLY_IF_CHANGED flag is false or unspecified.
             */
            String filename = intent.getStringExtra("com.example.lguacehterbaruoffln.extra.FILENAME");
            // With no FILENAME extra the current file name is used; if that is also empty,
            // startSaving drops the request.
            if ((filename == null || filename.length() == 0) && currentFileName != null &&
                    currentFileName.length() > 0) {
                filename = currentFileName;
            }
            // ONLY_IF_CHANGED defaults to false, which saves unconditionally; true saves only when
            // hasUnsavedChanges reports a newer change.
            boolean mustCompare = intent.getBooleanExtra("com.example.lguacehterbaruoffln.extra.ONLY_IF_CHANGED", false);
            if (!mustCompare || hasUnsavedChanges()) {
                saveFile(filename);
            }
        } else if (action.equals("com.example.lguacehterbaruoffln.AudioCache.action.LOAD_CACHE")) {
            /*
             * Load the cache data for the given filename. If no filename is given, try using the
             * current filename.
             */
            String filename = intent.getStringExtra("com.example.lguacehterbaruoffln.extra.FILENAME");
            if ((filename == null || filename.length() == 0) && currentFileName != null &&
                    currentFileName.length() > 0) {
                filename = currentFileName;
            }
            // loadFile ignores an empty name and a name whose load is already running.
            loadFile(filename);
        } else if (action.equals("com.example.lguacehterbaruoffln.AudioCache.action.SET_ITEM")) {
            /*
             * Not handled by the service.
             */
        } else if (action.equals("com.example.lguacehterbaruoffln.AudioCache.action.DOWNLOAD")) {
            /*
             * Download a file to the service.
             */
            String from = intent.getStringExtra("com.example.lguacehterbaruoffln.extra.FROM_URI");
            boolean isOverWrite = intent.getBooleanExtra("com.example.lguacehterbaruoffln.extra.OVERWRITE", false);
            boolean isAutoPlay = intent.getBooleanExtra("com.example.lguacehterbaruoffln.extra.AUTOPLAY", false);
            PendingIntent playIntent =
                    intent.getParcelableExtra("com.example.lguacehterbaruoffln.extra.AUTOPLAY_INTENT");
            // Takes the same path as bound callers; the boolean result is not used.
            download(from, isOverWrite, isAutoPlay, playIntent);
        } else if (action.equals("com.example.lguacehterbaruoffln.AudioCache.action.DELETE")) {
            /*
             * Delete a file from device memory.
             */
            deleteCache(intent.getStringExtra("com.example.lguacehterbaruoffln.extra.FROM_URI"));
        }
        return AudioCacheService.START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent intent) {
        super.onTaskRemoved(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return true;
    }

    /**
     * Each outcome acts only when its name matches pendingSaveFileName, so results of superseded
     * saves are ignored. Clearing that name lets a later save of the same file start. A queued
     * load, if any, starts after the save finishes in each case.
     */
    public class AudioCacheSaverReceiver extends BroadcastReceiver {
        @Override 
        public void onReceive(Context context, Intent intent) { 
            String action = intent.getAction(); 
            if ("com.example.lguacehterbaruoffln.AudioCacheSaver.broadcast.SAVED".equals(action)) {
                String filename = intent.getStringExtra("com.example.lguacehterbaruoffln.extra.FILENAME");
                // We broadcast the result of the operation if it is for the file being saved.
                if (filename != null && filename.equals(pendingSaveFileName)) {
                    // Only SAVED marks changes as saved, and only up to the moment the save
                    // started.
                    lastSaveTime = pendingSaveTime;
                    Intent broadcast = new Intent("com.example.lguacehterbaruoffln.AudioCache.broadcast.SAVED");
                    broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                    broadcast.putExtra("com.example.lguacehterbaruoffln.extra.FILENAME", filename);
                    localBroadcastManager.sendBroadcast(broadcast);
                    pendingSaveFileName = "";
                    if (queuedFileName != null && queuedFileName.length() > 0) {
                        loadFile(queuedFileName);
                        queuedFileName = "";
                    }
                }
            } else if ("com.example.lguacehterbaruoffln.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {
                String filename = intent.getStringExtra("com.example.lguacehterbaruoffln.extra.FILENAME");
                // We broadcast the result of the operation if it is for the file being saved.
                if (filename != null && filename.equals(pendingSaveFileName)) {
                    // A cancelled save leaves lastSaveTime alone, so the changes still count as
                    // unsaved.
                    broadcastCancelled(filename);
                    pendingSaveFileName = "";
                    if (queuedFileName != null && queuedFileName.length() > 0) {
                        loadFile(queuedFileName);
                        queuedFileName = "";
                    }
                }
            } else if ("com.example.lguacehterbaruoffln.AudioCacheSaver.broadcast.ERROR".equals(action)) {
                String filename = intent.getStringExtra("com.example.lguacehterbaruoffln.extra.FILENAME");
                // We broadcast the result of the operation if it is for the file being saved.
                if (filename != null && filename.equals(pendingSaveFileName)) {
                    // A failed save also leaves lastSaveTime alone; the error broadcast carries no
                    // file name.
                    broadcastError();
                    pendingSaveFileName = "";
                    if (queuedFileName != null && queuedFileName.length() > 0) {
                        loadFile(queuedFileName);
                        queuedFileName = "";
                    }
                }
            }
        } 
    }

    /**
     * Handles loader results in two modes. A normal load adopts the map for the current file. A
     * merge load folds the current map into the map loaded under another name, makes it current,
     * and removes the other file. Cancel, not-found and error results act only on the name being
     * loaded, and merge failures are mostly silent.
     */
    public class AudioCacheLoaderReceiver extends BroadcastReceiver {
        @Override 
        public void onReceive(Context context, Intent intent) { 
            boolean isMerging = false;
            String action = intent.getAction(); 
            if ("com.example.lguacehterbaruoffln.AudioCacheLoader.broadcast.LOADED".equals(action)) {
                String filename = intent.getStringExtra("com.example.lguacehterbaruoffln.extra.FILENAME");
                // We broadcast the result of the operation if it is for the correct service.
                if (filename != null && filename.length() > 0) {
                    // Merge mode needs a name other than the current one and a map registered
                    // under it; otherwise isMerging is reset and nothing is broadcast.
                    isMerging = intent.getBooleanExtra("com.example.lguacehterbaruoffln.extra.MERGE_AND_DELETE", false);
                    if (isMerging) {
                        if (!filename.equals(currentFileName)) {
                            AudioCacheMap map = AudioCacheService.getCacheMap(filename);
                            if (map != null) {
                                if (map != null) {
                                    map.deleteListener = mapListener;
                                    map.statusListener = statusListener;
                                    // The loaded map absorbs the current entries and then replaces
                                    // the current map under currentFileName. Example: current "a",
                                    // merge "b": map b gains a's entries, becomes cacheMap, is
                                    // registered as "a", and "b" is removed below.
                                    if (map != cacheMap && cacheMap != null) {
                                        map.mergeFrom(cacheMap);
                                    }
                                    cacheMap = map;
                                    AudioCacheService.putCacheMap(currentFileName, cacheMap);
                                }
                                // The merged file is looked up in the app's private files
                                // directory and deleted in the background; the outcome is not
                                // reported.
                                File file = getFileStreamPath(filename);
                                final String path = file.getAbsolutePath();
                                if (file.exists()) {
                                    new FileDeleter(new FileDeleter.DeleteCallback() {
                                        @Override
                                        public void onComplete(boolean success) {
                                            // Nothing to do once the merged cache file is deleted.
                                        }
                                    }).execute(path);
                                }
                                // Flagged so mergeAndDeleteCache will not request this name again.
                                markNotFound(AudioCacheService.this, filename);
                                if (filename.length() > 0 && cacheMaps != null) {
                                    cacheMaps.remove(filename);
                                }
                            } else {
                                isMerging = false;
                            }
                        } else {
                            isMerging = false;
                        }
                        if (isMerging) {
                            // Stamped so the next saveIfChanged writes the merged result under the
                            // current name.
                            lastChangeTime = System.currentTimeMillis();
                            broadcastLoaded(filename);
                        }
                    } else if (filename.equals(currentFileName)) {
                        // A blocking switch merges entries recorded while the load was running
                        // into the loaded map.
                        switchToFile(filename, true);
                        if (filename.equals(queuedFileName)) {
                            queuedFileName = "";
                        }
                        lastChangeTime = System.currentTimeMillis();
                        broadcastLoaded(filename);
                        loadingFileName = "";
                    }
                }
            } else if ("com.example.lguacehterbaruoffln.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {
                // Skip any status update if we have loaded a new file since then.
                String filename = intent.getStringExtra("com.example.lguacehterbaruoffln.extra.FILENAME");
                // Only the load in progress is reported; cancellations of older loads are dropped.
                if (filename != null && filename.equals(loadingFileName)) {
                    broadcastCancelled(filename);
                    loadingFileName = "";
                }
            } else if ("com.example.lguacehterbaruoffln.AudioCacheLoader.broadcast.FILE_NOT_FOUND".equals(action)) {
                String filename = intent.getStringExtra("com.example.lguacehterbaruoffln.extra.FILENAME");
                // A missing file during a merge is flagged without any broadcast; a missing file
                // during a normal load is reported as a generic error.
                isMerging = intent.getBooleanExtra("com.example.lguacehterbaruoffln.extra.MERGE_AND_DELETE", false);
                if (isMerging) {
                    markNotFound(AudioCacheService.this, filename);
                } else if (filename != null && filename.equals(loadingFileName)) {
                    broadcastError();
                    loadingFileName = "";
                }
            } else if ("com.example.lguacehterbaruoffln.AudioCacheLoader.broadcast.ERROR".equals(action)) {
                // Skip any status update if we have loaded a new file since then.
                String filename = intent.getStringExtra("com.example.lguacehterbaruoffln.extra.FILENAME");
                isMerging = intent.getBooleanExtra("com.example.lguacehterbaruoffln.extra.MERGE_AND_DELETE", false);
                // Errors during a merge are not broadcast.
                if (!isMerging && filename != null && filename.equals(loadingFileName)) {
                    broadcastError();
                    loadingFileName = "";
                }
            }
        }
    }

    /**
     * Turns FileDownloader broadcasts into map state and AudioCache broadcasts. A result belongs
     * to the current map when its AUDIO_CACHE_FILENAME equals currentFileName, or otherwise when
     * the current map already holds the URI. Every outcome except PROGRESS releases one foreground
     * count if the URI was counted.
     */
    public class FileDownloaderReceiver extends BroadcastReceiver {
        @Override 
        public void onReceive(Context context, Intent intent) { 
            String action = intent.getAction(); 
            boolean isCurrent = false;
            String file = intent.getStringExtra("com.example.lguacehterbaruoffln.extra.AUDIO_CACHE_FILENAME");
            if (file != null && file.equals(currentFileName)) {
                isCurrent = true;
            }
            // Marks the item DOWNLOADING and records it as pending, then rebroadcasts under the
            // AudioCache action.
            if ("com.example.lguacehterbaruoffln.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
                String fromUri = intent.getStringExtra("com.example.lguacehterbaruoffln.extra.FROM_URI");
                if (fromUri != null && fromUri.length() > 0 &&
                        (isCurrent || cacheMap.contains(fromUri))) {
                    String toUri = intent.getStringExtra("com.example.lguacehterbaruoffln.extra.TO_PATH");
                    cacheMap.setState(fromUri, CacheItem.CacheStatus.DOWNLOADING);
                    addPendingDownload(fromUri);
                    final Intent intent2 = new Intent("com.example.lguacehterbaruoffln.AudioCache.broadcast.DOWNLOADING");
                    intent2.addCategory(Intent.CATEGORY_DEFAULT);
                    intent2.putExtra("com.example.lguacehterbaruoffln.extra.FROM_URI", fromUri);
                    intent2.putExtra("com.example.lguacehterbaruoffln.extra.TO_PATH", toUri);
                    localBroadcastManager.sendBroadcast(intent2);
                }
            }
            if ("com.example.lguacehterbaruoffln.FileDownloader.broadcast.DOWNLOADED".equals(action)) {
                String fromUri = intent.getStringExtra("com.example.lguacehterbaruoffln.extra.FROM_URI");
                if (fromUri != null && fromUri.length() > 0) {
                    if (isCurrent || cacheMap.contains(fromUri)) {
                        String toUri = intent.getStringExtra("com.example.lguacehterbaruoffln.extra.TO_PATH");
                        // The flag is set before the state so listeners reacting to DOWNLOADED see
                        // the item flagged.
                        cacheMap.setFlag(fromUri, true);
                        cacheMap.setState(fromUri, CacheItem.CacheStatus.DOWNLOADED);
                        boolean isAutoPlay =
                                intent.getBooleanExtra("com.example.lguacehterbaruoffln.extra.AUTOPLAY", false);
                        // Playback is triggered only when AUTOPLAY is set; an already cancelled
                        // play intent is skipped.
                        if (isAutoPlay) {
                            PendingIntent playIntent =
                                    intent.getParcelableExtra("com.example.lguacehterbaruoffln.extra.AUTOPLAY_INTENT");
                            if (playIntent != null) {
                                try {
                                    playIntent.send();
                                } catch (PendingIntent.CanceledException e) {
                                    // ignore
                                }
                            }
                        }
                        // Evaluated before the URI leaves the pending set, since the decrement
                        // below depends on it.
                        boolean isPending = isCurrent || isDownloadPending(fromUri);
                        if (pendingDownloads != null) {
                            pendingDownloads.remove(fromUri);
                            if (pendingDownloads.isEmpty()) {
                                pendingDownloads = null;
                            }
                        }
                        broadcastDownloaded(fromUri, toUri);
                        // When the last counted download ends, pending changes are saved and the
                        // foreground notification is removed.
                        if (isPending) {
                            --activeDownloads;
                            if (activeDownloads <= 0) {
                                activeDownloads = 0;
                                saveIfChanged();
                                stopForeground(true);
                            }
                        }
                    }
                    // A result for another cache file is passed to AudioCacheUpdater with all
                    // downloader extras plus the file name, KEY and PATH. This can run after the
                    // block above when the current map also holds the URI. The updater's SAVED
                    // broadcast later ends the pending download if it is still counted.
                    if (!isCurrent) {
                        // Let the background updater record the download in its cache file.
                        String toUri = intent.getStringExtra("com.example.lguacehterbaruoffln.extra.TO_PATH");
                        if (file != null && file.length() > 0 &&
                                fromUri != null && fromUri.length() > 0 &&
                                toUri != null && toUri.length() > 0) {
                            Intent intent2 = new Intent(
                                    "com.example.lguacehterbaruoffln.AudioCacheUpdater.action.SET_DOWNLOADED", null,
                                    getApplicationContext(), AudioCacheUpdater.class);
                            if (intent != null) {
                                intent2.putExtras(intent.getExtras());
                            }
                            intent2.putExtra("com.example.lguacehterbaruoffln.extra.AUDIO_CACHE_FILENAME", file);
                            intent2.putExtra("com.example.lguacehterbaruoffln.extra.KEY", fromUri);
                            intent2.putExtra("com.example.lguacehterbaruoffln.extra.PATH", toUri);
                            ContextCompat.startForegroundService(AudioCacheService.this, intent2);
                        }
                    }
                }
            } else if ("com.example.lguacehterbaruoffln.FileDownloader.broadcast.PROGRESS".equals(action)) {
                String fromUri = intent.getStringExtra("com.example.lguacehterbaruoffln.extra.FROM_URI");
                if (fromUri != null && fromUri.length() > 0 &&
                        (isCurrent || cacheMap.contains(fromUri))) {
                    long progress = intent.getLongExtra("com.example.lguacehterbaruoffln.extra.PROGRESS_BYTES", 0);
                    long size = intent.getLongExtra("com.example.lguacehterbaruoffln.extra.TOTAL_BYTES", 0);
                    String toUri = intent.getStringExtra("com.example.lguacehterbaruoffln.extra.TO_PATH");
                    String fileName = "";
                    int slash;
                    // Shows only the last path segment. Example: "/data/cache/song.mp3" gives
                    // "song.mp3"; with no separator the whole string is shown.
                    if (toUri != null) {
                        slash = toUri.lastIndexOf('/');
                        if (slash < 0)
                            slash = toUri.lastIndexOf('\\');
                        if (slash >= 0) {
                            fileName = toUri.substring(slash + 1);
                        } else {
                            fileName = toUri;
                        }
                    }
                    // Both byte counts are cast to int for setProgress; a missing TOTAL_BYTES
                    // defaults to 0.
                    Notification notification = getNotificationBuilder()
                            .setContentText(fileName)
                            .setProgress((int) size, (int) progress, false)
                            .build();
                    notificationManager
                            .notify(R.id.audio_download_notification, notification);
                }
            }
            // A cancelled download is marked CANCELLED and releases its count like a finished one.
            if ("com.example.lguacehterbaruoffln.FileDownloader.broadcast.CANCELLED".equals(action)) {
                String fromUri = intent.getStringExtra("com.example.lguacehterbaruoffln.extra.FROM_URI");
                if (fromUri != null && fromUri.length() > 0 &&
                        (isCurrent || cacheMap.contains(fromUri))) {
                    cacheMap.setState(fromUri, CacheItem.CacheStatus.CANCELLED);
                    boolean isPending = isCurrent || isDownloadPending(fromUri);
                    if (isPending) {
                        if (pendingDownloads != null) {
                            pendingDownloads.remove(fromUri);
                            if (pendingDownloads.isEmpty()) {
                                pendingDownloads = null;
                            }
                        }
                        --activeDownloads;
                        if (activeDownloads <= 0) {
                            activeDownloads = 0;
                            saveIfChanged();
                            stopForeground(true);
                        }
                    }
                }
            } else if ("com.example.lguacehterbaruoffln.FileDownloader.broadcast.ERROR".equals(action)) {
                // A downloader message is forwarded with the URI as FILE; without a message a
                // generic error is sent.
                String fromUri = intent.getStringExtra("com.example.lguacehterbaruoffln.extra.FROM_URI");
                if (fromUri != null && fromUri.length() > 0 && (isCurrent || cacheMap.contains(fromUri))) {
                    cacheMap.setState(fromUri, CacheItem.CacheStatus.ERROR);
                    String errorMessage = intent.getStringExtra("com.example.lguacehterbaruoffln.extra.ERROR_MESSAGE");
                    if (errorMessage != null && errorMessage.length() > 0) {
                        Intent intent2 = new Intent("com.example.lguacehterbaruoffln.AudioCache.broadcast.ERROR");
                        intent2.addCategory(Intent.CATEGORY_DEFAULT);
                        intent2.putExtra("com.example.lguacehterbaruoffln.extra.ERROR_MESSAGE", errorMessage);
                        intent2.putExtra("com.example.lguacehterbaruoffln.extra.FILE", fromUri);
                        localBroadcastManager.sendBroadcast(intent2);
                    } else {
                        broadcastError();
                    }
                    // Same release as for DOWNLOADED and CANCELLED: leave the pending set,
                    // decrement, and on reaching zero save and leave the foreground.
                    boolean isPending = isCurrent || isDownloadPending(fromUri);
                    if (isPending) {
                        if (pendingDownloads != null) {
                            pendingDownloads.remove(fromUri);
                            if (pendingDownloads.isEmpty()) {
                                pendingDownloads = null;
                            }
                        }
                        --activeDownloads;
                        if (activeDownloads <= 0) {
                            activeDownloads = 0;
                            saveIfChanged();
                            stopForeground(true);
                        }
                    }
                }
            }
        } 
    }

    /**
     * Completes downloads that AudioCacheUpdater recorded into a non-current cache file. The KEY
     * extra holds the source URI, and only keys still in pendingDownloads release a foreground
     * count. DOWNLOADED is rebroadcast whether or not the key was pending.
     */
    public class AudioCacheUpdaterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.example.lguacehterbaruoffln.AudioCacheUpdater.broadcast.SAVED".equals(action)) {
                String key = intent.getStringExtra("com.example.lguacehterbaruoffln.extra.KEY");
                if (key != null && key.length() > 0) {
                    String path = intent.getStringExtra("com.example.lguacehterbaruoffln.extra.PATH");
                    boolean isAutoPlay =
                            intent.getBooleanExtra("com.example.lguacehterbaruoffln.extra.AUTOPLAY", false);
                    // The play intent arrives here because the downloader's extras were copied
                    // into the updater request.
                    if (isAutoPlay) {
                        PendingIntent playIntent =
                                intent.getParcelableExtra("com.example.lguacehterbaruoffln.extra.AUTOPLAY_INTENT");
                        if (playIntent != null) {
                            try {
                                playIntent.send();
                            } catch (PendingIntent.CanceledException e) {
                                // ignore
                            }
                        }
                    }
                    // The key may already have been released by the FileDownloader receiver when
                    // the current map held the URI, so the count is decremented only if it is
                    // still pending.
                    boolean isPending = isDownloadPending(key);
                    if (isPending) {
                        if (pendingDownloads != null) {
                            pendingDownloads.remove(key);
                            if (pendingDownloads.isEmpty()) {
                                pendingDownloads = null;
                            }
                        }
                        broadcastDownloaded(key, path);
                        --activeDownloads;
                        if (activeDownloads <= 0) {
                            activeDownloads = 0;
                            saveIfChanged();
                            stopForeground(true);
                        }
                    } else {
                        broadcastDownloaded(key, path);
                    }
                }
            } else if ("com.example.lguacehterbaruoffln.AudioCacheUpdater.broadcast.CANCELLED".equals(action)) {
                String key = intent.getStringExtra("com.example.lguacehterbaruoffln.extra.KEY");
                if (key != null && key.length() > 0) {
                    // A cancelled update releases a pending key without any broadcast.
                    boolean isPending = isDownloadPending(key);
                    if (isPending) {
                        if (pendingDownloads != null) {
                            pendingDownloads.remove(key);
                            if (pendingDownloads.isEmpty()) {
                                pendingDownloads = null;
                            }
                        }
                        --activeDownloads;
                        if (activeDownloads <= 0) {
                            activeDownloads = 0;
                            saveIfChanged();
                            stopForeground(true);
                        }
                    }
                }
            } else if ("com.example.lguacehterbaruoffln.AudioCacheUpdater.broadcast.ERROR".equals(action)) {
                String key = intent.getStringExtra("com.example.lguacehterbaruoffln.extra.KEY");
                if (key != null && key.length() > 0) {
                    // A failed update releases a pending key without any broadcast.
                    boolean isPending = isDownloadPending(key);
                    if (isPending) {
                        if (pendingDownloads != null) {
                            pendingDownloads.remove(key);
                            if (pendingDownloads.isEmpty()) {
                                pendingDownloads = null;
                            }
                        }
                        --activeDownloads;
                        if (activeDownloads <= 0) {
                            activeDownloads = 0;
                            saveIfChanged();
                            stopForeground(true);
                        }
                    }
                }
            }
        }
    }
}
