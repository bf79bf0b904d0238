package com.drateno.common.utils;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * Returns the total size of the folder's files, in whole megabytes (0 when it is missing).
     */
    public static long size(File dir) {
        return bytes(dir) / (1024L * 1024L);
    }

    private static long bytes(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += bytes(child);
            }
        }
        return total;
    }
}
