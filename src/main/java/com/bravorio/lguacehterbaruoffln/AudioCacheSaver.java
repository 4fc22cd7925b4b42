package com.bravorio.lguacehterbaruoffln;

import android.app.IntentService;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the cache map registered in AudioCacheService under FILENAME to that file in the app's
 * files dir (a JSON array of the items, least recently used first), and broadcasts SAVED,
 * CANCELLED or ERROR with FILENAME.
 */
public class AudioCacheSaver extends IntentService {
    private static final String BROADCAST = "com.example.lguacehterbaruoffln.AudioCacheSaver.broadcast.";
    private static final String EXTRA_FILENAME = "com.example.lguacehterbaruoffln.extra.FILENAME";

    /** Set when the service is stopped while a request may still be running. */
    private volatile boolean cancelled;

    public AudioCacheSaver() {
        super("AudioCacheSaver");
    }

    /**
     * AudioCacheService starts the saver and the updater with startForegroundService, so they go
     * foreground while they work, on its "audio_cache" channel.
     */
    static Notification workNotification(Context context) {
        return new NotificationCompat.Builder(context, "audio_cache")
                .setContentTitle(context.getString(R.string.status_saving))
                .setSmallIcon(android.R.drawable.stat_notify_sync)
                .build();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startForeground(R.id.audio_cache_notification, workNotification(this));
    }

    @Override
    public void onDestroy() {
        cancelled = true;
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String fileName = intent.getStringExtra(EXTRA_FILENAME);
        AudioCacheMap map = AudioCacheService.getCacheMap(fileName);
        String result = "ERROR";
        if (cancelled) {
            result = "CANCELLED";
        } else if (map != null) {
            try {
                write(this, fileName, map);
                result = "SAVED";
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
        }
        Intent broadcast = new Intent(BROADCAST + result);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra(EXTRA_FILENAME, fileName);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    /** One writer at a time, so the saver and the updater do not interleave on a file. */
    static synchronized void write(Context context, String fileName, AudioCacheMap map)
            throws IOException, JSONException {
        JSONArray items = new JSONArray();
        for (CacheItem item : map.items()) {
            items.put(new JSONObject()
                    .put("uri", item.uri)
                    .put("key", item.key)
                    .put("path", item.path)
                    .put("flag", item.flag)
                    .put("priority", item.priority)
                    .put("status", item.status.name()));
        }
        OutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
        try {
            out.write(items.toString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
