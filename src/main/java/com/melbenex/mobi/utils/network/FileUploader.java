/*
 * Uploads files to a per-device address, each file in its own Volley request, and reports back to
 * a subclass when a whole batch has finished. uploadAll picks the files, sets baseUrl and the
 * pending counter, and calls upload once per file. Each upload call starts its own thread, which
 * holds lock while it reads the file, builds the multipart body into requestBody and queues an
 * UploadRequest. A FileListener per file sends the outcome to onUploadFinished, which counts down
 * under the instance monitor and calls onUploadsDone once the count reaches zero.
 */
package com.melbenex.mobi.utils.network;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.utils.DeviceUtils;
import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.UploadFileFilter;
import com.melbenex.mobi.utils.network.upload.UploadRequest;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

/**
 * Builds a single-part multipart body on a background thread and queues it on the app's Volley
 * queue. uploadAll sends a folder's files this way, one request per file.
 */
abstract public class FileUploader {
    protected Response.Listener<JSONObject> listener;
    protected Response.ErrorListener errorListener;

    private String baseUrl = "";
    private int pendingUploads = 0;
    private boolean allSent;

    /**
     * Example: base "http://host/um/", device "abc" and file "en.um" give "http://host/um/abc/en.um".
     */
    protected String buildUploadUrl(String fileName) {
        String deviceId = DeviceUtils.getDeviceId(KiboApplication.getInstance());
        try {
            // URLEncoder uses form encoding, so a space becomes '+'; for example "my file.um"
            // becomes "my+file.um".
            fileName = URLEncoder.encode(fileName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8 support, so this branch is not expected to run; if it did, the
            // raw file name would be used.
            LogUtils.logException("UploadingFileManager", e);
        }
        // A slash is added only when baseUrl lacks one. If upload is called directly while baseUrl
        // is still "", the result is a relative path such as "/abc/en.um".
        return baseUrl + (baseUrl.endsWith("/") ? "" : "/") + deviceId + "/" + fileName;
    }

    /**
     * Starts one gzipped upload to buildUploadUrl per file of fileDir that the filter passes. When
     * the last one has ended, or at once without an upload address or files, onUploadsDone tells
     * whether all were sent. While a run is still going a new one is not started.
     */
    protected synchronized void uploadAll(String url, String fileDir, UploadFileFilter filter) {
        // This check and the counter updates in onUploadFinished use the same instance monitor, so
        // they cannot interleave.
        if (pendingUploads > 0) {
            Log.d("AAA_mm", "uploadAll: " + pendingUploads + " uploads still running");
            return;
        }
        // upload reads at most 20 MiB and skips bigger files without telling the listeners, so
        // they are left out here.
        List<File> files = listUploadFiles(fileDir,
                file -> file.length() > 0 && file.length() <= 20 * 1024 * 1024 && filter.acceptFile(file));
        Log.d("AAA_mm", "uploadAll: url = '" + url + "', files = " + files.size());
        if (url.isEmpty() || files.isEmpty()) {
            onUploadsDone(true);
            return;
        }
        // buildUploadUrl reads this field on the upload threads, so it must be set before any
        // upload starts.
        baseUrl = url;
        allSent = true;
        // The counter is set to the full batch size before the first upload. Finished callbacks
        // block on this monitor until uploadAll returns, so the count cannot reach zero early.
        pendingUploads = files.size();
        for (File file : files) {
            // One object serves as both the success listener and the error listener, so each
            // request ends up in onUploadFinished.
            FileListener fileListener = new FileListener(file);
            upload(file, fileListener, fileListener, true);
        }
    }

    /** Called once per file uploadAll sent, when its request has ended. */
    protected void onFileUploaded(File file, boolean sent) {
    }

    /**
     * A single failure clears allSent for the rest of the batch. For example, with 3 files where
     * the second fails, the third callback brings the count to 0 and onUploadsDone(false) runs.
     */
    private synchronized void onUploadFinished(File file, boolean sent) {
        onFileUploaded(file, sent);
        allSent &= sent;
        pendingUploads--;
        if (pendingUploads == 0) {
            onUploadsDone(allSent);
        }
    }

    /**
     * Holds the file so the result can be reported for that file.
     */
    private class FileListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        private final File file;

        FileListener(File file) {
            this.file = file;
        }

        @Override
        public void onResponse(JSONObject response) {
            Log.d("AAA_mm", "uploaded " + file.getName() + ": " + response);
            onUploadFinished(file, true);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            Log.e("AAA_mm", "upload of " + file.getName() + " failed: " + error);
            onUploadFinished(file, false);
        }
    }

    /**
     * Uses the filter passed in, not acceptFile. If the directory is missing or is not a
     * directory, listFiles returns null and an empty list comes back. Subdirectories are skipped,
     * not searched.
     */
    protected List<File> listUploadFiles(String fileDir, UploadFileFilter filter) {
        Log.d("AAA_mm", "getListFiles parentDir = " + fileDir);

        List<File> filelist = new ArrayList<File>();
        File file = new File(fileDir);
        File[] files = file.listFiles();
        if (files == null || files.length == 0) {
            Log.d("AAA_mm", "UPLOAD : files is null");
        } else
            for (File f : files) {
                Log.d("AAA_mm", "UPLOAD : file = " + f.getName());
                if (!f.isDirectory() && filter.acceptFile(f))
                    filelist.add(f);
            }

        return filelist;
    }

    /**
     * Hook that runs on the upload thread, while lock is held, before the file is read.
     */
    protected void onBeforeUpload(File f) {

    }

    protected boolean acceptFile(File f) {
        return true;
    }

    /**
     * Runs while the instance monitor is held. It is called either from uploadAll directly or from
     * the callback of the last finished request.
     */
    abstract protected void onUploadsDone(boolean allSent);

    private final String boundaryPrefix = "--";
    private final String lineEnd = "\r\n";
    /**
     * The boundary is fixed from the clock when the instance is created, so every body this
     * uploader builds shares one boundary with contentType.
     */
    private final String boundary = "apiclient-" + System.currentTimeMillis();
    private final String contentType = "multipart/form-data;boundary=" + boundary;
    /**
     * Serializes upload threads, so that each thread writes requestBody and reads it back for its
     * request without another thread overwriting it.
     */
    private Object lock = new Object();

    /**
     * Returns at once. Reading, encoding and queueing all happen on a new thread, one per call.
     */
    protected void upload(final File f, final Response.Listener<JSONObject> listener, final Response.ErrorListener errorListener, final boolean compressed) {

        Thread tr = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    onBeforeUpload(f);
                    ByteArrayOutputStream ostrm = new ByteArrayOutputStream();
                    DataOutputStream oStrm = new DataOutputStream(ostrm);
                    // If readFile throws, fileData stays this empty array, and a request whose
                    // part has no file bytes is still queued.
                    byte[] fileData = new byte[0];


                /* Получаем данные файла */
                    String fileName = f.getName();
                    try {
                        fileData = readFile(f);
                    } catch (Exception e) {
                        LogUtils.logException("UploadingFileManager",e);
                        Log.d("AAA_mm", "Upload file sendFile 111 ERROR fileData = " + fileData);
                        Log.d("AAA_mm", "Upload file sendFile 111 ERROR = " + e.getMessage());
                    }
                    // readFile returns null only for files over 20 MiB. In that case nothing is
                    // queued and neither listener is called.
                    if (fileData != null) {
                    /* Записываем в поток */
                        try {
                            writeMultipart(oStrm, fileData, fileName, compressed);
                            // requestBody is shared by all calls. It is safe to read it below only
                            // because the thread still holds lock.
                            requestBody = ostrm.toByteArray();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Log.d("AAA_mm", "Upload file 222 sendFile ERROR = " + e.getMessage());
                        }

                        String url = buildUploadUrl(fileName);

                        UploadRequest uploadRequest = new UploadRequest(url, null, contentType, requestBody, listener, errorListener, fileName);
                        KiboApplication.getInstance().getVolleyQueue().add(uploadRequest);
                    }
                }
            }
        });
        tr.start();

    }

    private byte[] requestBody;

    /**
     * Writes one part: the boundary line, a Content-Disposition header, a blank line, the raw or
     * gzipped bytes, a CRLF, then the closing "--boundary--" line. In the compressed branch the
     * part's filename carries an added ".zip" suffix.
     */
    private void writeMultipart(DataOutputStream oStrm, byte[] fileData, String fileName, boolean compressed) throws IOException {
        ByteArrayInputStream input = new ByteArrayInputStream(fileData);
        final int MAX_BUFFER_SIZE = 20 * 1024 * 1024;
        // The 20 MiB cap matches readFile, which already refuses anything larger.
        int fileLen = Math.min(input.available(), MAX_BUFFER_SIZE);
        byte[] bytesToWrite = new byte[fileLen];


        input.read(bytesToWrite, 0, fileLen);
        if (compressed) {
            oStrm.writeBytes(boundaryPrefix + boundary + lineEnd);
            // Append file data
            oStrm.writeBytes("Content-Disposition: form-data; name=\"uploaded_file\"; filename=\""
                    + fileName + ".zip" + "\"" + lineEnd);
            oStrm.writeBytes(lineEnd);
            // write the actual file bytes
            GZIPOutputStream gz = new GZIPOutputStream(new BufferedOutputStream(oStrm));
            try {
                gz.write(bytesToWrite, 0, fileLen);
            } finally {
                gz.close();
            }
        } else {
            // Prepare header
            oStrm.writeBytes(boundaryPrefix + boundary + lineEnd);
            // Append file data
            oStrm.writeBytes("Content-Disposition: form-data; name=\"uploaded_file\"; filename=\""
                    + fileName + "\"" + lineEnd);
            oStrm.writeBytes(lineEnd);
            // write the actual file bytes
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(oStrm);
            try {
                bufferedOutputStream.write(bytesToWrite, 0, fileLen);
            } finally {
                bufferedOutputStream.close();
            }
        }
        // The CRLF ends the part body before the closing delimiter.
        oStrm.writeBytes(lineEnd);
        // Prepare end marker
        oStrm.writeBytes(boundaryPrefix + boundary + boundaryPrefix + lineEnd);
    }

    /**
     * Читает файл в массив байт
     */
    public static byte[] readFile(File file) throws IOException {
        // Open file
        RandomAccessFile f = new RandomAccessFile(file, "r");
        try {
            // Get and check length
            int longlength = (int) f.length();
            final int MAX_BUFFER_SIZE = 20 * 1024 * 1024;
            if (longlength > MAX_BUFFER_SIZE) {
                return null;
            }
            int length = (int) longlength;

            // Read file and return data
            byte[] data = new byte[length];
            // readFully throws EOFException if the file turns out shorter than its reported
            // length.
            f.readFully(data);
            return data;
        } finally {
            f.close();
        }

    }
}
