/*
 * Streams a URL into a file, extracts zip archives and prunes a folder by file suffix, all
 * checking one stop flag shared by every instance. cancel() sets the flag and the constructor
 * clears it. Both the read loop in downloadFile and the entry loop in unzip check it, so a new
 * instance re-arms downloading after a stop. Progress goes out as localized text through
 * ProgressListener, and DownloadListener is the completion callback callers use.
 */
package com.OBDALIO.MYJW.util;

import com.OBDALIO.MYJW.Central;
import com.OBDALIO.MYJW.settings.Localizer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileDownloader {
    /**
     * Set from the main thread by cancel() and read by worker loops, hence volatile.
     */
    private static volatile boolean cancelled = false;

    public FileDownloader() {
        cancelled = false;
    }

    public interface DownloadListener {
        void onSuccess();

        void onError(String message);
    }

    public interface ProgressListener {
        void onProgress(String message);
    }

    public static void cancel() {
        cancelled = true;
    }

    // do download
    public File downloadFile(File targetDir, String link, boolean report, int index, ProgressListener listener) throws IOException {
        URL url = new URL(link);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.connect();
        // The name keeps the leading "/", e.g. ".../b.zip" gives "/b.zip", which File(parent,
        // child) still places inside targetDir.
        String filename = link.substring(link.lastIndexOf("/"));
        // Download to
        File target = new File(targetDir, filename);

        // input & output, closed with the connection even when a read or write fails
        try (InputStream input = connection.getInputStream();
             FileOutputStream fos = new FileOutputStream(target)) {

            // some vars
            int total = connection.getContentLength();
            int progress;
            long escrito = 0;
            byte[] data = new byte[1024];
            int count;

            // The chunk is read before the flag is checked, so after a stop that chunk is dropped
            // and the partial file stays; an existing file of the same name is overwritten.
            while ((count = input.read(data)) != -1 && !cancelled) {
                fos.write(data, 0, count);
                try {
                    // An interrupt from cancelling the task is caught here and the loop goes on;
                    // only the static flag ends it early.
                    Thread.sleep(0, 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                escrito += count;
                // Percentage of Content-Length, e.g. 512 bytes written of 2048 gives 25; 0 while
                // the server sends no length (-1).
                progress = total > 0 ? (int) (escrito * 100.0 / total) : 0;

                if (report) {
                    // Index -1 means no part number; otherwise parts count from one, e.g. index 0
                    // shows part 1.
                    if (index != -1) {
                        listener.onProgress(Localizer.getLocalizedString("progreso", Central.context) + " " + progress + "% " + Localizer.getLocalizedString("parte", Central.context) + " " + (index + 1));
                    } else {
                        listener.onProgress(Localizer.getLocalizedString("progreso", Central.context) + " " + progress + " %");
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
        // The file is returned even after an early stop, so callers can get a partial download.
        return target;

    }

    /**
     * Writes each entry under targetDir by its name, overwriting existing files. A stop is seen
     * only between entries, so the entry being copied is finished.
     */
    public void unzip(File source, File targetDir) throws IOException {

        // load file to input; closed even when an entry fails
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(source))) {
            ZipEntry ze;
            while ((ze = zis.getNextEntry()) != null && !cancelled) {
                // create a file for every entry and extract it
                File file = new File(targetDir, ze.getName());
                // An entry whose canonical path falls outside targetDir, e.g. "../x", throws
                // IOException and stops extraction of the rest of the archive.
                if (!isInsideDirectory(targetDir, file)) {
                    zis.close();
                    throw new IOException("Invalid zip entry: " + ze.getName());
                }
                // Folder entries are made as folders, and a file's folders before the file.
                if (ze.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();

                try (FileOutputStream fos = new FileOutputStream(file)) {
                    byte[] buffer = new byte[1024];
                    int count;
                    while ((count = zis.read(buffer)) != -1) {
                        fos.write(buffer, 0, count);
                    }
                }
                zis.closeEntry();
            }
        }


    }

    private static boolean isInsideDirectory(File directory, File file) throws IOException {
        String basePath = directory.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // The trailing separator stops a sibling such as ".../es2" from matching base ".../es",
        // and keeps the base folder itself from matching.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.startsWith(prefix);
    }

    /**
     * Works one level deep; File.delete fails on non-empty folders, so such folders stay. Delete
     * results are ignored and true is always returned; directory must be a folder, or the loop
     * throws.
     */
    public boolean deleteFilesNotEndingWith(File directory, String e) {
        File[] fs = directory.listFiles();
        for (File file : fs) {
            if (!file.getName().endsWith(e)) {
                file.delete();
            }
        }

        return true;
    }


}
