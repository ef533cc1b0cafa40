/*
 * Asks the system media scanner to index one file: connect opens the connection, the connected
 * callback scans the file, and the completion callback broadcasts a scan request for the returned
 * uri and disconnects.
 */
package com.welnotix.android.utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public class MediaScannerConnectionClient implements android.media.MediaScannerConnection.MediaScannerConnectionClient {  

    private final MediaScannerConnection mediaScannerConnection;
    private File file;
    private Context context;
    public MediaScannerConnectionClient(Context context, File file) {
        // Holding the application context keeps the pending scan from retaining a caller Activity.
        this.context = context.getApplicationContext();
        this.file = file;
        mediaScannerConnection = new MediaScannerConnection(this.context, this);
    }

    public void connect() {
        mediaScannerConnection.connect();
    }

    @Override  
    public void onMediaScannerConnected() {
        // With no file nothing is scanned, so onScanCompleted and its disconnect never run.
        if (file == null) return;
        mediaScannerConnection.scanFile(file.getAbsolutePath(), null);
    }  

    /** 
     * 扫描完成后自动调用，发送广播并断开连接
     */  
    @Override  
    public void onScanCompleted(String path, Uri uri) {  
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(uri);
        context.sendBroadcast(mediaScanIntent);

        mediaScannerConnection.disconnect();  
    }  
}
