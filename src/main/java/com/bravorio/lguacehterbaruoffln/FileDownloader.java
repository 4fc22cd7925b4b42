/*
 * Downloads files over HTTP on the single worker thread of an IntentService, so requests run one
 * at a time in arrival order. A CANCEL is handled in two places. It is marked on the main thread
 * as soon as it arrives, so a running or queued download of that URI stops or is skipped. The mark
 * is cleared only when the worker itself reaches the CANCEL. Every outcome is sent as a local
 * broadcast that copies the request's extras.
 */
package com.bravorio.lguacehterbaruoffln;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Downloads FROM_URI to TO_PATH over HTTP, one request at a time, and broadcasts DOWNLOADING,
 * PROGRESS, then DOWNLOADED, CANCELLED or ERROR. Every broadcast carries the request's extras. A
 * cancelled or failed download keeps no file.
 */
public class FileDownloader extends IntentService {
    private static final String ACTION_CANCEL = "com.example.lguacehterbaruoffln.FileDownloader.action.CANCEL";
    private static final String BROADCAST = "com.example.lguacehterbaruoffln.FileDownloader.broadcast.";
    private static final String EXTRA = "com.example.lguacehterbaruoffln.extra.";
    /** At most this often a PROGRESS broadcast. */
    private static final long PROGRESS_INTERVAL_MILLISECS = 500;

    /**
     * URIs a CANCEL asked to stop. Added on the main thread as the CANCEL arrives, so a running
     * download sees it; dropped when the worker reaches the CANCEL itself.
     */
    private final Set<String> cancelled = Collections.synchronizedSet(new HashSet<String>());

    public FileDownloader() {
        super("FileDownloader");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand runs on the main thread before the intent is queued, so a running
        // download sees the mark between reads. A null intent is simply passed on.
        if (intent != null && ACTION_CANCEL.equals(intent.getAction()))
            cancelled.add(intent.getStringExtra(EXTRA + "FROM_URI"));
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String fromUri = intent.getStringExtra(EXTRA + "FROM_URI");
        // Once the worker reaches the CANCEL, every request queued before it has been handled.
        // Dropping the mark here lets a later request for the same URI download again.
        if (ACTION_CANCEL.equals(intent.getAction())) {
            cancelled.remove(fromUri);
            return;
        }
        File file = new File(intent.getStringExtra(EXTRA + "TO_PATH"));
        String error = null;
        // A URI cancelled before its turn sends no DOWNLOADING and opens no connection. It goes
        // straight to CANCELLED.
        if (!cancelled.contains(fromUri)) {
            send(result("DOWNLOADING", intent));
            try {
                error = download(intent, fromUri, file);
            } catch (IOException e) {
                error = "Unable to download " + fromUri + ": " + e.getMessage();
            }
        }
        // Cancel is checked again because the read loop stops without an exception and download
        // returns null. Cancel takes precedence over an error, and either way the partial file is
        // deleted.
        if (cancelled.contains(fromUri)) {
            file.delete();
            send(result("CANCELLED", intent));
        } else if (error != null) {
            file.delete();
            send(result("ERROR", intent).putExtra(EXTRA + "ERROR_MESSAGE", error));
        } else {
            send(result("DOWNLOADED", intent));
        }
    }

    /** Returns why the response was refused, or null once the file is written (or cancelled). */
    private String download(Intent intent, String fromUri, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(fromUri).openConnection();
        try {
            String accept = intent.getStringExtra(EXTRA + "ACCEPT_HEADER");
            if (accept != null)
                connection.setRequestProperty("Accept", accept);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK)
                return "HTTP " + code + " for " + fromUri;
            String type = connection.getContentType();
            ArrayList<String> unacceptable = intent.getStringArrayListExtra(EXTRA + "UNACCEPTABLE_MIME_TYPES");
            if (type != null && unacceptable != null &&
                    unacceptable.contains(type.split(";")[0].trim().toLowerCase(Locale.US)))
                return "Unacceptable type " + type + " for " + fromUri;

            // getContentLength is -1 when the length is unknown, so TOTAL_BYTES can be -1.
            long total = connection.getContentLength();
            long progress = 0;
            long lastProgressTime = 0;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                // The mark is checked before each read, so a cancel takes effect within one
                // 8192-byte read.
                while (!cancelled.contains(fromUri) && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    progress += n;
                    long now = System.currentTimeMillis();
                    // Because lastProgressTime starts at 0, the first chunk always sends PROGRESS.
                    // Later chunks send at most once per 500 ms, so the final byte count may never
                    // be broadcast.
                    if (now - lastProgressTime >= PROGRESS_INTERVAL_MILLISECS) {
                        lastProgressTime = now;
                        send(result("PROGRESS", intent)
                                .putExtra(EXTRA + "PROGRESS_BYTES", progress)
                                .putExtra(EXTRA + "TOTAL_BYTES", total));
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            return null;
        } finally {
            connection.disconnect();
        }
    }

    private Intent result(String name, Intent request) {
        Intent intent = new Intent(BROADCAST + name);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Copying the request's extras lets a receiver match a broadcast to its request by
        // FROM_URI or TO_PATH.
        intent.putExtras(request);
        return intent;
    }

    private void send(Intent intent) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
