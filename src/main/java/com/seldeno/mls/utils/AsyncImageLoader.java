/*
 * Loads bitmaps by URL through three tiers: a process-wide map of soft references, an optional
 * file cache under cachedDir, then the network. downloadImage checks memory on the caller's thread
 * and, on a miss, runs load on a two-thread pool shared by all instances. load reads the cache
 * file, or else downloads, decodes and writes the file. Every result, found or not, is posted to
 * the main looper, so the callback runs on the main thread and gets null on failure. setCache2File
 * and setCachedDir should be called before downloads, since a worker reads those fields only when
 * it runs.
 */
package com.seldeno.mls.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.seldeno.android.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an image from memory, the file cache or the network off the main thread, and hands it
 * (or null) to the callback on the main thread.
 */
public class AsyncImageLoader {
    /**
     * Static and shared by every loader, and touched by both callers and workers, so each access
     * synchronizes on the map itself. Soft references let the collector reclaim bitmaps under
     * memory pressure.
     */
    private static final Map<String, SoftReference<Bitmap>> memoryCache =
            new HashMap<String, SoftReference<Bitmap>>();
    /**
     * At most two loads run at once across all instances; further requests wait in the pool's
     * queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(2);

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * False by default, so until it is set only the memory tier is used.
     */
    private boolean cache2File;
    private String cachedDir;

    public interface ImageCallback {
        void onImageLoaded(Bitmap bitmap, String imageUrl);
    }

    public AsyncImageLoader(Context context) {
        // Default cache folder under the app's cache directory; it is created lazily when the
        // first file is written.
        this.cachedDir = new File(context.getCacheDir(), "images").getAbsolutePath();
    }

    public void setCache2File(boolean cache2File) {
        this.cache2File = cache2File;
    }

    public void setCachedDir(String cachedDir) {
        this.cachedDir = cachedDir;
    }

    public void downloadImage(final String url, final boolean cache2Memory, final ImageCallback callback) {
        synchronized (memoryCache) {
            SoftReference<Bitmap> ref = memoryCache.get(url);
            // A reference whose bitmap was collected counts as a miss; its map entry stays until a
            // new put replaces it.
            final Bitmap cached = ref == null ? null : ref.get();
            if (cached != null) {
                // A memory hit is also delivered by posting, so the callback never runs inside
                // downloadImage itself.
                deliver(callback, cached, url);
                return;
            }
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = load(url);
                // cache2Memory only decides whether the result is stored; the lookup above happens
                // either way. Two requests for the same URL that both miss each run load, and the
                // later put replaces the earlier entry.
                if (bitmap != null && cache2Memory) {
                    synchronized (memoryCache) {
                        memoryCache.put(url, new SoftReference<Bitmap>(bitmap));
                    }
                }
                deliver(callback, bitmap, url);
            }
        });
    }

    private void deliver(final ImageCallback callback, final Bitmap bitmap, final String url) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The callback must be non-null, or this throws on the main thread.
                callback.onImageLoaded(bitmap, url);
            }
        });
    }

    private Bitmap load(String url) {
        // A null or empty URL gives null, which is still delivered to the callback.
        if (url == null || url.isEmpty()) {
            return null;
        }
        // The file name is the hex of the URL's hash code; for example "a" hashes to 97, giving
        // "img_61".
        File file = new File(cachedDir, "img_" + Integer.toHexString(url.hashCode()));
        if (cache2File && file.exists()) {
            // A cache file that fails to decode falls through to the network, and a successful
            // download then overwrites it.
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap != null) {
                return bitmap;
            }
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream in = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            // The folder is created only when it is missing. If it cannot be made, the bitmap is
            // still returned, just not cached. PNG is lossless, so the cached copy decodes to the
            // same pixels.
            if (bitmap != null && cache2File && (file.getParentFile().exists() || file.getParentFile().mkdirs())) {
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            }
            return bitmap;
        } catch (IOException e) {
            // Connection, read and cache-write failures all land here, and each turns the result
            // into null.
            Logger.e("AsyncImageLoader", url + ": " + e.getMessage());
            return null;
        } finally {
            // Runs on every path, including errors, so the connection is released.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
