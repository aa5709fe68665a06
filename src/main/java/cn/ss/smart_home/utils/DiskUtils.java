/*
 * Walks the external app files folder recursively and sums the file sizes. When the sum exceeds
 * the limit, it deletes files oldest-modified first until the total fits. init must run first to
 * set the folder; until then checkAndRemove does nothing.
 */
package cn.ss.smart_home.utils;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 磁盘清理：the app's own files (logs and crash files in the external app files folder) are kept
 * under a size limit, the oldest files removed first.
 */
public class DiskUtils {

    private static File filesDir;

    public static void init(Context context) {
        filesDir = context.getExternalFilesDir(null);
    }

    /**
     * @param maxMb the most the app's files may take, in MB
     */
    public static synchronized void checkAndRemove(int maxMb) {
        if (filesDir == null) {
            return;
        }
        // Only files are collected, so folders themselves are never deleted and add nothing to the
        // total.
        List<File> files = new ArrayList<>();
        collect(filesDir, files);
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        // The L suffix makes the multiplication long, so large limits can't overflow int: 50 gives
        // 52,428,800 bytes.
        long limit = maxMb * 1024L * 1024L;
        if (total <= limit) {
            return;
        }
        Collections.sort(files, Comparator.comparingLong(File::lastModified));
        for (File file : files) {
            if (total <= limit) {
                break;
            }
            long length = file.length();
            // A file that fails to delete leaves the total unchanged, so the loop moves on to the
            // next newer file.
            if (file.delete()) {
                total -= length;
                LogCat.e("磁盘清理：" + file.getAbsolutePath());
            }
        }
    }

    private static void collect(File dir, List<File> out) {
        File[] children = dir.listFiles();
        // listFiles returns null for an unreadable folder or a non-folder, and that branch is then
        // skipped.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, out);
            } else {
                out.add(child);
            }
        }
    }
}
