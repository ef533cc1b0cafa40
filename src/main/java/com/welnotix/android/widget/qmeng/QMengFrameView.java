/*
 * Plays a fixed sequence of PNG frames onto a transparent SurfaceView that sits on top of other
 * views, using two threads per pass. A reader decodes frames into a concurrent queue, and a player
 * draws one frame every frameDelay ms. startPlayback creates a latch shared by both threads: the
 * reader counts it down when its queue is full or reading ends, and the player waits on it before
 * drawing. A pass ends when reading has finished and the queue is empty, or when the surface is
 * destroyed. The player then starts another pass or, after loopCount passes, resets the count and
 * notifies the listener. When Utils.a() is true, drawn bitmaps go into a small pool so a later
 * decode can reuse their memory through inBitmap.
 */
package com.welnotix.android.widget.qmeng;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.welnotix.android.utils.constant.ShowConfig;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class QMengFrameView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String basePath = ShowConfig.j() + File.separator;

    public static String[] frameFiles = {
            basePath + "qmeng_00011.png", basePath + "qmeng_00012.png", basePath + "qmeng_00013.png", basePath + "qmeng_00014.png", basePath + "qmeng_00015.png", basePath + "qmeng_00016.png",
            basePath + "qmeng_00017.png", basePath + "qmeng_00018.png", basePath + "qmeng_00019.png", basePath + "qmeng_00020.png", basePath + "qmeng_00021.png", basePath + "qmeng_00022.png"
    };

    /**
     * Also the length of the sleep in surfaceDestroyed.
     */
    private long frameDelay = 100;//ms
    /**
     * With a value of 1, the reader's queue and the reuse pool each hold at most one bitmap.
     */
    private int maxCachedFrames = 1;
    /**
     * Running total of bytes of decoded frames still queued: added on decode and subtracted when a
     * frame is drawn or recycled, always under cachedBytesLock because += on a volatile is not
     * atomic.
     */
    private volatile long cachedBytes;
    private final Object cachedBytesLock = new Object();
    private long maxCacheBytes;
    private boolean playing = true;
    private boolean stopped = false;
    /**
     * Passes left to play. The player decrements it after each pass, so a value of 2 gives two
     * passes before the listener fires.
     */
    private volatile int loopCount = 2;
    private String[] currentFrames;

    public QMengFrameView(Context context) {
        this(context, null);
    }

    @SuppressLint("NewApi")
    public QMengFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceHolder.addCallback(this);
        setZOrderOnTop(true);
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        currentFrames = frameFiles;
        // One quarter of the heap limit; for example, a 256MB heap allows 64MB of queued frames.
        maxCacheBytes = (int) Runtime.getRuntime().maxMemory() / 4;
        if(com.welnotix.android.utils.Utils.a()) {
            // The reuse pool exists only when Utils.a() is true; otherwise every frame is decoded
            // into a new bitmap.
            this.recycledBitmaps = Collections.synchronizedSet(new HashSet<Bitmap>());
        }
    }

    private Set<Bitmap> recycledBitmaps;
    private boolean luxy = true;

    public void setLuxy(boolean luxy) {
        this.luxy = luxy;
        if(luxy) {
            currentFrames = frameFiles;
        } else {
            currentFrames = frameFiles;
        }
    }

    /**
     * The first decode reads only the image size into options, which findReusableBitmap needs to
     * match a pool bitmap. A sample size of 1 keeps full resolution.
     */
    private Bitmap decodeSampled(String pathName) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inMutable = true;
        BitmapFactory.decodeFile(pathName, options);

        options.inSampleSize = 1;
        options.inJustDecodeBounds = false;
        if(com.welnotix.android.utils.Utils.a()) {
            Log.e("GifView", "decodeSampledBitmapFromRes() add option inBitmap Option");
            setInBitmap(options);
        }

        return BitmapFactory.decodeFile(pathName, options);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setInBitmap(BitmapFactory.Options options) {
        options.inMutable = true;
        Bitmap bitmap = findReusableBitmap(options);
        if(bitmap != null) {
            options.inBitmap = bitmap;
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private Bitmap findReusableBitmap(BitmapFactory.Options options) {
        // Reads the field once, because surfaceDestroyed can set it to null from the UI thread.
        Set<Bitmap> pool = recycledBitmaps;
        if(pool == null || pool.isEmpty()) {
            return null;
        }

        synchronized (pool) {
            Bitmap bitmap = null;
            Iterator<Bitmap> iterator = pool.iterator();
            while(iterator.hasNext()) {
                bitmap = iterator.next();
                // inBitmap needs a mutable bitmap, so null or immutable entries are dropped.
                if(bitmap == null || !bitmap.isMutable()) {
                    iterator.remove();
                    continue;
                }

                if(com.welnotix.android.utils.Utils.canUseForInBitmap(bitmap, options)) {
                    // Removing the bitmap before returning it keeps two decodes from writing into
                    // the same memory.
                    iterator.remove();
                    return bitmap;
                }
            }

            bitmap = null;
        }
        return null;
    }

    /**
     * Each call resets the read state and starts a fresh reader and player that share a new latch.
     * readIndex starts at -1, so the first addAndGet yields index 0. The player thread also calls
     * this to start later passes.
     */
    public void startPlayback(boolean type) {
        setLuxy(type);
        readFinished = new AtomicBoolean(false);
        readIndex = new AtomicInteger(-1);
        CountDownLatch latch = new CountDownLatch(1);
        ReadBitmapRunnable readBitmapRunnable = new ReadBitmapRunnable(latch);
        new Thread(readBitmapRunnable).start();

        PlayBitmapRunnable playBitmapRunnable = new PlayBitmapRunnable(latch);
        new Thread(playBitmapRunnable).start();
    }

    private final SurfaceHolder surfaceHolder = getHolder();

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if(frameFiles != null) {
            stopped = false;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing playing and setting stopped ends both loops; the pool is dropped and queued
        // frames are recycled before a sleep of one frame delay.
        playing = false;
        stopped = true;
        if(recycledBitmaps != null) {
            recycledBitmaps.clear();
            recycledBitmaps = null;
        }
        recycleCachedBitmaps();
        try {
            Thread.sleep(frameDelay);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private BitmapDrawable drawable;

    private void drawNextFrame() {
        // lockCanvas returns null when the surface is not ready; the frame is then skipped and
        // nothing is polled, so the queued bitmap stays.
        final Canvas canvas = surfaceHolder.lockCanvas();
        if(canvas == null) {
            return;
        }
        try {
            // poll returns null on an empty queue, in which case the canvas is still cleared to
            // transparent.
            currentBitmap = bitmapQueue.poll();
            drawable = new BitmapDrawable(getResources(), currentBitmap);
            drawable.setBounds(0, 0, getWidth(), getHeight());
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            drawable.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(currentBitmap != null) {
                addCachedBytes(-getBitmapSize(currentBitmap));
            }
            if(canvas != null) {
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
            // The pass ends once the reader is done and nothing is left to draw.
            if(readFinished.get() && bitmapQueue.size() <= 0) {
                playing = false;
            }
            // keep the drawn frame so a later decode can reuse its memory
            Set<Bitmap> pool = recycledBitmaps;
            if(currentBitmap != null && !currentBitmap.isRecycled() && pool != null) {
                // The pool is capped at maxCachedFrames entries, and a bitmap beyond the cap is
                // simply not kept.
                if(pool.size() < maxCachedFrames) {
                    pool.add(currentBitmap);
                }
            }

        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static int getBitmapSize(Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return bitmap.getAllocationByteCount();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount();
        }

        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    private void addCachedBytes(long delta) {
        synchronized (cachedBytesLock) {
            cachedBytes += delta;
        }
    }

    /**
     * Recycles only frames still queued, and removes them from the queue.
     */
    private void recycleCachedBitmaps() {
        // The iterator of a ConcurrentLinkedQueue tolerates removal during iteration. Bytes are
        // subtracted only when this call removed the frame, so a frame the player polled meanwhile
        // is not counted twice.
        Iterator<Bitmap> iterator = bitmapQueue.iterator();
        while (iterator.hasNext()) {
            Bitmap bitmap = iterator.next();
            if(bitmapQueue.remove(bitmap)) {
                addCachedBytes(-getBitmapSize(bitmap));
            }
            if(!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    private ConcurrentLinkedQueue<Bitmap> bitmapQueue = new ConcurrentLinkedQueue<Bitmap>();
    private AtomicBoolean readFinished = new AtomicBoolean(false);
    private AtomicInteger readIndex;
    private Bitmap currentBitmap;

    class ReadBitmapRunnable implements Runnable {

        private final CountDownLatch latch;

        ReadBitmapRunnable(CountDownLatch latch) {
            this.latch = latch;
        }

        @Override
        public void run() {
            Bitmap bitmap;
            long time = 0;
            while(true) {
                // The loop also stops when the surface is destroyed.
                if(currentFrames.length == readIndex.get() || stopped) {
                    break;
                }
                // Decodes only while the queue is below its frame limit and the byte total is
                // below the cap; otherwise it releases the player.
                if(bitmapQueue.size() < maxCachedFrames && cachedBytes < maxCacheBytes) {
                    int index = readIndex.addAndGet(1);
                    if(index >= currentFrames.length) {
                        readFinished.set(true);
                        break;
                    }
                    Set<Bitmap> pool = recycledBitmaps;
                    if(pool != null && pool.size() > 0) {
                        // When the pool has a bitmap, the decode goes through decodeSampled so it
                        // can reuse that memory; otherwise a new mutable bitmap is decoded.
                        bitmap = decodeSampled(currentFrames[index]);
                    } else {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inMutable = true;
                        options.inSampleSize = 1;
                        options.inJustDecodeBounds = false;
                        bitmap = BitmapFactory.decodeFile(currentFrames[index], options);
                    }
                    long length = System.currentTimeMillis() - time;
                    time = System.currentTimeMillis();
                    if(bitmap != null) {
                        addCachedBytes(getBitmapSize(bitmap));
                        bitmapQueue.add(bitmap);
                    }
                } else {
                    // cache is full: let the player start
                    playing = true;
                    latch.countDown();
                }
            }
            // If the queue never filled, for example because the view was stopped, this countDown
            // still releases the waiting player.
            readFinished.set(true);
            latch.countDown();
        }
    }

    class PlayBitmapRunnable implements Runnable {

        private final CountDownLatch latch;

        PlayBitmapRunnable(CountDownLatch latch) {
            this.latch = latch;
        }

        @Override
        public void run() {
            try {
                // Blocks until the reader has filled the queue or finished.
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            while (playing && !stopped) {
                try {
                    drawNextFrame();
                    Thread.sleep(frameDelay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // With loopCount 2, the first pass decrements it to 1 and restarts; the second
            // decrements it to 0, resets it to 2 and notifies. The listener runs on this worker
            // thread.
            if (--loopCount > 0) {
                startPlayback(luxy);
            } else {
                loopCount = 2;
                if (playCompleteListener != null) {
                    playCompleteListener.onPlayComplete();
                }
            }
        }
    }

    private OnPlayCompleteListener playCompleteListener;

    public void setListener(OnPlayCompleteListener listener) {
        playCompleteListener = listener;
    }

    public interface OnPlayCompleteListener {
        void onPlayComplete();
    }
}
