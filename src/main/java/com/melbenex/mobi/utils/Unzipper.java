/*
 * Streams zip entries one at a time into files under the target folder and rejects any entry whose
 * canonical path leaves that folder. A running byte count drives both the timeout check and the
 * stepped percentage reports. Every path ends with the stream closed and exactly one call to
 * onComplete or onError.
 */
package com.melbenex.mobi.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip archive into a folder on the calling thread and closes the stream.
 */
public class Unzipper {

    /**
     * @param size         expected size of the unpacked content in bytes; 0 reports no percentages
     * @param timeout      seconds the unpacking may take; 0 for no limit
     * @param progressStep report a percentage each time it passes another multiple of this; 0 for
     *                     none
     * @param callback     gets onProgress(-1) first, then the percentages, then onComplete() or
     *                     onError() with the failure
     */
    public static void unzip(InputStream archive, String directory, int size, int timeout, int progressStep,
                             ProgressCallback callback) {
        long started = System.currentTimeMillis();
        long written = 0;
        // The last percentage sent. It starts at 0 and is always a multiple of progressStep, so
        // reports only ever rise.
        int reported = 0;
        ZipInputStream zip = new ZipInputStream(archive);
        try {
            callback.onProgress(-1);
            File target = new File(directory);
            target.mkdirs();
            // The trailing separator stops a sibling folder whose name only starts with the
            // target's name (out2 next to out) from passing the prefix check below.
            String targetPath = target.getCanonicalPath() + File.separator;
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(target, entry.getName());
                // An entry may not leave the target folder ("../x").
                if (!file.getCanonicalPath().startsWith(targetPath)) {
                    throw new IOException("Zip entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are created here because a file entry may come without a
                // directory entry for its folder.
                file.getParentFile().mkdirs();
                OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
                try {
                    int read;
                    while ((read = zip.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        written += read;
                        // Elapsed time counts from the start of the whole archive, not the current
                        // entry, and 1000L makes the product a long.
                        if (timeout > 0 && System.currentTimeMillis() - started > timeout * 1000L) {
                            throw new IOException("Unzip took longer than " + timeout + " s");
                        }
                        if (size > 0 && progressStep > 0) {
                            // Example: size 1000, step 10, written 357 gives percent 35; 35 >= 0 +
                            // 10, so reported becomes 30 and 30 is sent, and the next report waits
                            // for 40; the cap keeps any report below 100.
                            int percent = (int) Math.min(99, written * 100 / size);
                            if (percent >= reported + progressStep) {
                                reported = percent - percent % progressStep;
                                callback.onProgress(reported);
                            }
                        }
                    }
                } finally {
                    out.close();
                }
            }
        } catch (Exception e) {
            LogUtils.logException("Unzipper", e);
            close(zip);
            callback.onError(e);
            return;
        }
        close(zip);
        callback.onComplete();
    }

    /**
     * A close failure is only logged, so it never changes the outcome the caller is told.
     */
    private static void close(InputStream stream) {
        try {
            stream.close();
        } catch (IOException e) {
            LogUtils.logException("Unzipper", e);
        }
    }
}
