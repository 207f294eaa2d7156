/*
 * Measures the bytes under a path and formats the total with a binary unit. getAutoFileOrFilesSize
 * sums the size with sizeOf, which recurses through folders, then formatFileSize picks B, KB, MB
 * or GB.
 */
package com.seldeno.mls.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Size of a file or a folder tree, as text for the cache line in settings.
 */
public class FileSizeUtil {

    /** For example "0B", "512B", "1.5KB", "12.34MB". */
    public static String getAutoFileOrFilesSize(String path) {
        return formatFileSize(sizeOf(new File(path)));
    }

    private static long sizeOf(File file) {
        // A missing path counts as 0, so the text is "0B".
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles gives null for a folder it cannot read; that folder then counts as empty.
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#.##");
        // Thresholds step by 1024; for example 1536 bytes is at least 1024 but below 1048576, so
        // 1536 / 1024 gives "1.5KB".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024d) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024d * 1024)) + "MB";
        }
        return df.format(size / (1024d * 1024 * 1024)) + "GB";
    }
}
