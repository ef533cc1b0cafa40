/*
 * Passes raw pixel bytes from any caller to the main thread and saves them there as a JPEG.
 * sendImage copies the bytes into a ByteBuffer and sends a message tagged 0x96 carrying the
 * buffer, the tried count in arg1 and the dimensions in a Bundle. The main-thread handler unpacks
 * these, builds an ARGB_8888 bitmap from the buffer and hands it to saveBitmap, which compresses
 * it into the file from FileUtils.getImageFile.
 */
package com.sensetime.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class HandlerUtils {

    private static Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only messages with this tag are acted on; arg1 is never read here.
            if (msg.what == 0x96) {

                ByteBuffer buffer = (ByteBuffer)msg.obj;

                Bundle b = msg.getData();
                int imageWidth = b.getInt("imageWidth");
                int imageHeight = b.getInt("imageHeight");


                saveBufferAsImage(buffer, FileUtils.getImageFile(), imageWidth, imageHeight);

            }
        }
    };

    public static Handler getHandler() {
        return mainHandler;
    }

    private static void saveBufferAsImage(ByteBuffer buffer, File file, int imageWidth, int imageHeight) {
        // Zero or negative dimensions skip saving, since createBitmap would reject them.
        if (imageWidth <= 0 || imageHeight <= 0) {
            return;
        }

        // ARGB_8888 takes 4 bytes per pixel, so a 640x480 image needs 640*480*4 = 1,228,800 bytes;
        // copyPixelsFromBuffer throws if the buffer holds fewer.
        Bitmap mBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        // put in sendImage left the position at the end, and copying starts at the current
        // position, so it is reset to 0 first.
        buffer.position(0);
        mBitmap.copyPixelsFromBuffer(buffer);

        saveBitmap(file, mBitmap);

        // Frees the pixel memory once the JPEG has been written.
        mBitmap.recycle();
    }

    public static void sendImage(int tried, byte[] sourceData , int imageWidth , int  imageHeight ){
        if(sourceData==null)return;
        Handler handler=getHandler();
        // Copying into a new buffer lets the caller reuse sourceData as soon as this returns.
        ByteBuffer buffer = ByteBuffer.allocate(sourceData.length);
        buffer.put(sourceData);
        Message handlerMsg = Message.obtain(handler);
        handlerMsg.what = 0x96;
        handlerMsg.obj = buffer;
        handlerMsg.arg1 = tried;
        Bundle bd = new Bundle();
        bd.putInt("imageWidth", imageWidth);
        bd.putInt("imageHeight", imageHeight);
        handlerMsg.setData(bd);
        handlerMsg.sendToTarget();
    }

    private static void saveBitmap(File file, Bitmap mBitmap) {
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // JPEG quality 90 on the 0 to 100 scale; any alpha channel is lost.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
    }
}
