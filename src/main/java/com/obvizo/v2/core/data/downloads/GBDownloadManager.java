package com.obvizo.v2.core.data.downloads;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBSound;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads podcast files into the app's files dir, one at a time on a background thread. Each
 * download gets a reference whose progress callers poll (0 to 100, -2 when it failed or was
 * cancelled, -1 for an unknown reference). An item counts as downloaded when its file is in the
 * downloads directory, so that survives restarts.
 */
public class GBDownloadManager {
    private static final String TAG = GBDownloadManager.class.getSimpleName();

    private static final int PROGRESS_UNKNOWN = -1;
    private static final int PROGRESS_FAILED = -2;
    private static final int PROGRESS_DONE = 100;

    private static final String DOWNLOADS_DIRECTORY = "downloads";
    // The file is written under this suffix and renamed once complete, so a file without it is whole.
    private static final String PARTIAL_SUFFIX = ".part";
    private static final int TIMEOUT_MS = 30000;

    private static GBDownloadManager sInstance;

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /** References of the items waiting or downloading, by item id. */
    private final Map<String, Long> mQueue = new HashMap<>();
    /** Last progress of every reference given since the start. */
    private final Map<Long, Integer> mProgress = new HashMap<>();
    private long mNextReference = 1;

    private GBDownloadManager() {
    }

    public static synchronized GBDownloadManager instance() {
        if (sInstance == null) {
            sInstance = new GBDownloadManager();
        }
        return sInstance;
    }

    /**
     * Queues the download of the sound's file. Returns false, and queues nothing, while another
     * download is running.
     */
    public synchronized boolean beginDownload(GBSound sound, String sectionId) {
        // Cancelling removes the entry, so a new download can be queued while the cancelled task
        // still finishes its current chunk. The single-thread executor starts the new task only
        // after the old one has deleted its partial file, which has the same path when the item is
        // the same.
        if (!mQueue.isEmpty()) {
            GBLog.d(TAG, "A download is already running, " + sound.getId() + " is not queued");
            return false;
        }
        // References start at 1, so the -1 from getReferenceOfItemIfInQueue never matches a real
        // one.
        final long reference = mNextReference++;
        final String itemId = sound.getId();
        final String url = DataManager.instance().getItemsAbsoluteUrl(sound.getDownloadUrl());
        mQueue.put(itemId, reference);
        mProgress.put(reference, 0);
        GBLog.d(TAG, "Download " + reference + " of item " + itemId + " (section " + sectionId + "): " + url);

        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                download(reference, itemId, url);
            }
        });
        return true;
    }

    public synchronized boolean isItemDownloadedOrDownloading(GBItem item) {
        return mQueue.containsKey(item.getId()) || getItemFile(item.getId()).exists();
    }

    /**
     * Returns the reference of the item's download while it waits or runs, else -1.
     */
    public synchronized long getReferenceOfItemIfInQueue(GBItem item) {
        Long reference = mQueue.get(item.getId());
        return reference != null ? reference : -1;
    }

    public synchronized int getDownloadProgress(long reference) {
        Integer progress = mProgress.get(reference);
        return progress != null ? progress : PROGRESS_UNKNOWN;
    }

    /**
     * Deletes the item's file, cancelling its download if it is still running.
     */
    public synchronized void deleteItemFromDownloadsDirectory(GBItem item) {
        Long reference = mQueue.remove(item.getId());
        if (reference != null) {
            GBLog.d(TAG, "Download " + reference + " cancelled");
            // The running task sees its reference gone at its next chunk and stops. Its finish
            // leaves this value alone and deletes the partial file.
            mProgress.put(reference, PROGRESS_FAILED);
        }
        File file = getItemFile(item.getId());
        // Only the finished file goes here; the partial file is left to the running task.
        if (file.exists() && !file.delete()) {
            GBLog.w(TAG, "Could not delete " + file);
        }
    }

    private void download(long reference, String itemId, String url) {
        final File target = getItemFile(itemId);
        final File partial = new File(target.getPath() + PARTIAL_SUFFIX);
        boolean completed = false;
        HttpURLConnection connection = null;
        try {
            // A failed mkdirs shows up as an IOException from the FileOutputStream below.
            target.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int code = connection.getResponseCode();
            // Any answer outside 2xx, 304 included, counts as a failure.
            if (code / 100 != 2) {
                GBLog.w(TAG, "Download " + reference + " answered " + code);
            } else {
                long total = connection.getContentLength();
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(partial);
                try {
                    byte[] buffer = new byte[8192];
                    long read = 0;
                    int count;
                    // Stops at the next chunk once the download is cancelled.
                    while (isQueued(itemId, reference) && (count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                        read += count;
                        // getContentLength gives -1 when the server sends no length, and progress
                        // then stays at 0 until the end.
                        if (total > 0) {
                            // 100 is kept for the end, after the file is in place.
                            setProgress(reference, (int) Math.min(PROGRESS_DONE - 1, read * PROGRESS_DONE / total));
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                completed = true;
            }
        } catch (IOException e) {
            GBLog.e(TAG, "Download " + reference + " failed", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // This runs in the finally, so the item leaves the queue whatever the outcome.
            // Exceptions other than IOException still propagate after it.
            finish(reference, itemId, completed, partial, target);
        }
    }

    /**
     * Moves the complete file in place and takes the item out of the queue, unless its download
     * was cancelled meanwhile; whatever is left of the partial file is deleted.
     */
    private synchronized void finish(long reference, String itemId, boolean completed, File partial, File target) {
        if (isQueued(itemId, reference)) {
            mQueue.remove(itemId);
            // A completed copy still counts as failed if the rename fails. An error status or an
            // IOException leaves completed false.
            boolean succeeded = completed && partial.renameTo(target);
            mProgress.put(reference, succeeded ? PROGRESS_DONE : PROGRESS_FAILED);
            GBLog.d(TAG, "Download " + reference + (succeeded ? " done: " + target : " failed"));
        }
        // After a successful rename no partial file is left, so this only removes what a failed or
        // cancelled download left.
        if (partial.exists()) {
            partial.delete();
        }
    }

    private synchronized boolean isQueued(String itemId, long reference) {
        Long queued = mQueue.get(itemId);
        // queued is unboxed here, so values are compared, not Long objects. A cancelled reference
        // no longer matches, nor does one replaced by a newer download of the item.
        return queued != null && queued == reference;
    }

    private synchronized void setProgress(long reference, int progress) {
        mProgress.put(reference, progress);
    }

    private File getItemFile(String itemId) {
        File directory = new File(GBApplication.getAppContext().getFilesDir(), DOWNLOADS_DIRECTORY);
        // Characters other than letters, digits, dot, underscore and hyphen become underscores,
        // e.g. "ab/cd ef" gives "ab_cd_ef".
        return new File(directory, itemId.replaceAll("[^A-Za-z0-9._-]", "_"));
    }
}
