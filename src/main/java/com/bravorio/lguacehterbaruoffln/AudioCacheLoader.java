/*
 * Runs requests one at a time on the IntentService worker thread. read loads and parses the whole
 * file into a new map with the default capacity and no delete listener. onHandleIntent registers
 * that map unless the service was stopped meanwhile, and the outcome word becomes the suffix of
 * the broadcast action. read is static, so other services can load a file that has no registered
 * map.
 */
package com.bravorio.lguacehterbaruoffln;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the cache file FILENAME that AudioCacheSaver wrote, registers its map in
 * AudioCacheService under that name, and broadcasts LOADED, FILE_NOT_FOUND, CANCELLED or ERROR
 * with FILENAME and MERGE_AND_DELETE as given.
 */
public class AudioCacheLoader extends IntentService {
    /**
     * The result word is appended to this prefix, e.g. "...AudioCacheLoader.broadcast.LOADED".
     */
    private static final String BROADCAST = "com.example.lguacehterbaruoffln.AudioCacheLoader.broadcast.";
    private static final String EXTRA_FILENAME = "com.example.lguacehterbaruoffln.extra.FILENAME";
    private static final String EXTRA_MERGE_AND_DELETE = "com.example.lguacehterbaruoffln.extra.MERGE_AND_DELETE";

    /** Set when the service is stopped while a request may still be running. */
    private volatile boolean cancelled;

    public AudioCacheLoader() {
        super("AudioCacheLoader");
    }

    @Override
    public void onDestroy() {
        // Set before super.onDestroy. onHandleIntent checks it only after the read, so a stopped
        // load still reads the file but registers nothing.
        cancelled = true;
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String fileName = intent.getStringExtra(EXTRA_FILENAME);
        String result;
        try {
            AudioCacheMap map = read(this, fileName);
            if (cancelled) {
                result = "CANCELLED";
            } else {
                AudioCacheService.putCacheMap(fileName, map);
                result = "LOADED";
            }
        } catch (FileNotFoundException e) {
            // Caught before IOException, its superclass, so a missing file is told apart from a
            // read or parse failure.
            result = "FILE_NOT_FOUND";
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            result = "ERROR";
        }
        Intent broadcast = new Intent(BROADCAST + result);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra(EXTRA_FILENAME, fileName);
        // Passed back unchanged, or false if absent, so the receiver knows what the requester
        // wanted done with the loaded map.
        broadcast.putExtra(EXTRA_MERGE_AND_DELETE, intent.getBooleanExtra(EXTRA_MERGE_AND_DELETE, false));
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    /** The map in the file, with no listeners; FileNotFoundException when there is no file. */
    static AudioCacheMap read(Context context, String fileName) throws IOException, JSONException {
        // The whole file is buffered first, since JSONArray parses from one string.
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        InputStream in = context.openFileInput(fileName);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1)
                text.write(buffer, 0, n);
        } finally {
            in.close();
        }
        JSONArray items = new JSONArray(text.toString("UTF-8"));
        // Items are put in file order, least recently used first, which rebuilds the access order;
        // past capacity, each put drops the eldest.
        AudioCacheMap map = new AudioCacheMap(AudioCacheService.getDefaultCacheSize(), null);
        for (int i = 0; i < items.length(); i++) {
            JSONObject json = items.getJSONObject(i);
            // A missing field or a wrong type throws JSONException, which is reported as ERROR.
            CacheItem item = new CacheItem(json.getString("uri"), json.getString("key"));
            item.path = json.getString("path");
            item.flag = json.getBoolean("flag");
            item.priority = json.getInt("priority");
            item.status = CacheItem.CacheStatus.valueOf(json.getString("status"));
            map.put(item);
        }
        return map;
    }
}
