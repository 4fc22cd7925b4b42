package com.bravorio.lguacehterbaruoffln;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import org.json.JSONException;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * SET_DOWNLOADED records a finished download (KEY, the stream URI, stored at PATH) in the cache
 * file AUDIO_CACHE_FILENAME, which is not the current one: in its registered map if it has one,
 * else in the file itself. Broadcasts SAVED, CANCELLED or ERROR with the request's extras.
 */
public class AudioCacheUpdater extends IntentService {
    private static final String ACTION_SET_DOWNLOADED = "com.example.lguacehterbaruoffln.AudioCacheUpdater.action.SET_DOWNLOADED";
    private static final String BROADCAST = "com.example.lguacehterbaruoffln.AudioCacheUpdater.broadcast.";
    private static final String EXTRA = "com.example.lguacehterbaruoffln.extra.";

    /** Set when the service is stopped while a request may still be running. */
    private volatile boolean cancelled;

    public AudioCacheUpdater() {
        super("AudioCacheUpdater");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startForeground(R.id.audio_cache_notification, AudioCacheSaver.workNotification(this));
    }

    @Override
    public void onDestroy() {
        cancelled = true;
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (!ACTION_SET_DOWNLOADED.equals(intent.getAction()))
            return;
        String fileName = intent.getStringExtra(EXTRA + "AUDIO_CACHE_FILENAME");
        String key = intent.getStringExtra(EXTRA + "KEY");
        String result = "ERROR";
        if (cancelled) {
            result = "CANCELLED";
        } else {
            try {
                AudioCacheMap map = AudioCacheService.getCacheMap(fileName);
                if (map == null) {
                    try {
                        map = AudioCacheLoader.read(this, fileName);
                    } catch (FileNotFoundException e) {
                        map = new AudioCacheMap(AudioCacheService.getDefaultCacheSize(), null);
                    }
                }
                map.setPath(key, intent.getStringExtra(EXTRA + "PATH"));
                map.setFlag(key, true);
                map.setState(key, CacheItem.CacheStatus.DOWNLOADED);
                AudioCacheSaver.write(this, fileName, map);
                result = "SAVED";
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
        }
        Intent broadcast = new Intent(BROADCAST + result);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtras(intent);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }
}
