/*
 * Stores strings on disk, one UTF-8 file per key, with each key URL-encoded into a file name.
 * Every read, write, delete and trim holds one lock that all instances share. A missing file or a
 * read error both read as null. A failed write is logged and otherwise ignored.
 */
package com.drateno.common.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A string cache kept as one file per key in {@code cacheDir/Yodo1Cache}.
 */
public class FileCache {

    /**
     * Static because of() makes a new instance on every call, so an instance lock would not keep
     * those instances from racing on the same files.
     */
    private static final Object LOCK = new Object();

    private final File dir;

    private FileCache(File dir) {
        this.dir = dir;
    }

    /**
     * Returns the cache over the context's {@code cacheDir/Yodo1Cache} folder.
     */
    public static FileCache of(Context context) {
        // The folder is not created here; the first put creates it.
        return new FileCache(new File(context.getCacheDir(), "Yodo1Cache"));
    }

    /**
     * Returns the value stored under the key, or null when there is none.
     */
    public String get(String key) {
        synchronized (LOCK) {
            File file = fileFor(key);
            // Covers a key never stored as well as a folder that does not exist yet.
            if (!file.isFile()) {
                return null;
            }
            try {
                return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            } catch (IOException e) {
                // A read failure looks the same as a missing key to callers.
                return null;
            }
        }
    }

    public void put(String key, String value) {
        synchronized (LOCK) {
            // The mkdirs result is ignored; if the folder cannot be made, the write below throws
            // and the error is logged.
            dir.mkdirs();
            try {
                // Replaces any earlier value for the key in full.
                Files.write(fileFor(key).toPath(), value.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                Logger.w("FileCache, put failed: " + e.getMessage());
            }
        }
    }

    public void remove(String key) {
        synchronized (LOCK) {
            // The delete result is ignored, so removing an absent key does nothing.
            fileFor(key).delete();
        }
    }

    /**
     * Empties the cache.
     */
    public void trim() {
        synchronized (LOCK) {
            // listFiles gives null when the folder is missing, which leaves nothing to delete.
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }

    private File fileFor(String key) {
        // Encoding keeps any key to a single file name inside dir, e.g. "a/b c" becomes "a%2Fb+c".
        return new File(dir, URLEncoder.encode(key, StandardCharsets.UTF_8));
    }
}
