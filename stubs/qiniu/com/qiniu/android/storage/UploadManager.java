// Stand-in for Qiniu's UploadManager: the file store can't be reached here, so put copies the file under its key into one
// folder of this machine (qiniu/ in the app's files dir) and answers on the main thread: 200 with the key and the stored
// file's SHA-1 hash, or a failed ResponseInfo when the file can't be read or the key or token is missing.
package com.qiniu.android.storage;

import android.app.ActivityThread;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class UploadManager {
    private static final ExecutorService uploads = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Configuration configuration;

    public UploadManager(Configuration configuration) {
        this.configuration = configuration;
    }

    public void put(String filePath, String key, String token, UpCompletionHandler handler, UploadOptions options) {
        if (handler == null) {
            return;
        }
        uploads.execute(() -> {
            ResponseInfo info;
            JSONObject response = null;
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(token)) {
                info = new ResponseInfo(ResponseInfo.INVALID_ARGUMENT, "no key or token");
            } else if (filePath == null) {
                info = new ResponseInfo(ResponseInfo.FILE_ERROR, "no file");
            } else {
                try {
                    response = new JSONObject().put("key", key).put("hash", store(new File(filePath), key));
                    info = new ResponseInfo(200, null);
                } catch (IOException | JSONException e) {
                    info = new ResponseInfo(ResponseInfo.FILE_ERROR, e.toString());
                }
            }
            ResponseInfo answer = info;
            JSONObject body = response;
            mainHandler.post(() -> handler.complete(key, answer, body));
        });
    }

    /** Copies file to key in the store's folder and gives the copy's SHA-1 in hex. */
    private static String store(File file, String key) throws IOException {
        File stored = new File(new File(ActivityThread.currentApplication().getFilesDir(), "qiniu"), key);
        File folder = stored.getParentFile();
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("can't make " + folder);
        }
        MessageDigest sha1;
        try {
            sha1 = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(stored)) {
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
                sha1.update(buffer, 0, read);
            }
        }
        StringBuilder hash = new StringBuilder();
        for (byte b : sha1.digest()) {
            hash.append(String.format("%02x", b));
        }
        return hash.toString();
    }
}
