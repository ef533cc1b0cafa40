/*
 * Inflates layouts on one shared background thread and delivers the views on the thread that built
 * the inflater. inflate() takes a pooled request, records it under its layout id and puts it on a
 * bounded queue. The thread takes each request, inflates it and posts it back through the handler.
 * The handler callback retries on its own thread if no view was produced, invokes the listener and
 * returns the request to the pool. stopAsyncInflate sets a flag that both the thread and the
 * handler check before inflating or calling back.
 */
package com.welnotix.android.optkit.asyncview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.util.Pools;
import androidx.core.view.LayoutInflaterCompat;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;

public class GlAsyncLayoutInflater {

    private static final String TAG = "GlAsyncLayoutInflater";
    /**
     * Holds only the latest request per layout id, because a second inflate of the same id
     * overwrites the entry; stopAsyncInflate therefore reaches only the most recent one.
     */
    Map<Integer, InflateRequest> requestInflateMap = new HashMap<>();
    LayoutInflater mInflater;
    Handler mHandler;
    InflateThread mInflateThread;
    /**
     * Static, so every BasicInflater built by any instance, including clones, calls the same
     * listener.
     */
    public static OnInFlateCreateListener onInFlateCreateListener;
    private Handler.Callback mHandlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            InflateRequest request = (InflateRequest) msg.obj;
            if (!request.needStopInflate) {
                // A null view here means the background attempt threw, so the layout is inflated
                // again on this thread; onInflateStart can then have run twice for one request.
                if (request.view == null) {
                    request.callback.onInflateStart(request.resid, request.parent);
                    request.view = request.layoutInflater.inflate(request.resid, request.parent, false);
                }
                request.callback.onInflateFinished(request.view, request.resid, request.parent);
            }
            // The identity check keeps a newer request for the same layout id in the map when an
            // older one completes.
            if (requestInflateMap.get(request.resid) == request) {
                requestInflateMap.remove(request.resid);
            }
            // Clears the request and pools it, so nothing may touch it after this line.
            mInflateThread.releaseRequest(request);
            return true;
        }
    };

    public GlAsyncLayoutInflater(@NonNull Context context) {
        mInflater = new BasicInflater(context);
        // Handler(Callback) binds to the calling thread's Looper, so the constructor needs a
        // Looper thread, and results arrive there.
        mHandler = new Handler(mHandlerCallback);
        // Every instance shares the one thread, so requests from all of them are served strictly
        // in queue order.
        mInflateThread = InflateThread.getInstance();
    }

    @UiThread
    public void inflate(@LayoutRes int resid, @Nullable ViewGroup parent, @NonNull OnInflateFinishedListener callback) {
        if (callback == null) {
            throw new NullPointerException("callback argument may not be null!");
        }
        InflateRequest request = mInflateThread.obtainRequest();
        request.inflater = this;
        request.layoutInflater = mInflater;
        request.resid = resid;
        request.parent = parent;
        request.callback = callback;
        requestInflateMap.put(resid, request);
        // Blocks the caller once 10 requests are pending; an interrupt while waiting becomes a
        // RuntimeException.
        mInflateThread.enqueue(request);
    }

    public void stopAsyncInflate(int resid) {
        InflateRequest request = requestInflateMap.get(resid);
        if (request != null) {
            request.needStopInflate = true;
            requestInflateMap.remove(resid);
        }
    }

    public interface OnInflateFinishedListener {
        void onInflateStart(int resid, @Nullable ViewGroup parent);

        void onInflateFinished(View view, int resid, @Nullable ViewGroup parent);
    }

    private static class InflateRequest {
        GlAsyncLayoutInflater inflater;
        LayoutInflater layoutInflater;
        ViewGroup parent;
        int resid;
        View view;
        OnInflateFinishedListener callback;
        boolean needStopInflate = false;

        InflateRequest() {
        }
    }

    private static class InflateThread extends Thread {
        /**
         * The static block creates and starts the thread when the class is first used.
         */
        private static final InflateThread sInstance;

        static {
            sInstance = new InflateThread();
            sInstance.start();
        }

        public static InflateThread getInstance() {
            return sInstance;
        }

        /**
         * Both hold at most 10 requests; a request released into a full pool is dropped and left
         * to the garbage collector.
         */
        private ArrayBlockingQueue<InflateRequest> mQueue = new ArrayBlockingQueue<>(10);
        private Pools.SynchronizedPool<InflateRequest> mRequestPool = new Pools.SynchronizedPool<>(10);

        public void runInner() {
            InflateRequest request;
            try {
                request = mQueue.take();
            } catch (InterruptedException ex) {
                // Odd, just continue
                Log.w(TAG, ex);
                // Returning just ends this pass; run() calls runInner again straight away.
                return;
            }

            try {
                if (!request.needStopInflate) {
                    // On the first pass myLooper() returns null here; after forceSetMainLoop it
                    // returns the main looper, so later passes skip the call.
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        forceSetMainLoop();
                    }
                    request.callback.onInflateStart(request.resid, request.parent);
                    request.view = request.layoutInflater.inflate(request.resid, request.parent, false);
                }
            } catch (RuntimeException ex) {
                // Probably a Looper failure, retry on the UI thread
                Log.w(TAG, "Failed to inflate resource in the background! Retrying on the UI thread", ex);
            }
            // Posted even when stopped or failed, so the handler always gets the request and can
            // release it.
            Message.obtain(request.inflater.mHandler, 0, request).sendToTarget();
        }

        @Override
        public void run() {
            while (true) {
                runInner();
            }
        }

        public InflateRequest obtainRequest() {
            InflateRequest obj = mRequestPool.acquire();
            if (obj == null) {
                obj = new InflateRequest();
            }
            return obj;
        }

        /**
         * Every field is reset so a reused request cannot carry a stale view, callback or stop
         * flag.
         */
        public void releaseRequest(InflateRequest obj) {
            obj.callback = null;
            obj.inflater = null;
            obj.layoutInflater = null;
            obj.parent = null;
            obj.resid = 0;
            obj.view = null;
            obj.needStopInflate = false;
            mRequestPool.release(obj);
        }

        public void cancelRequest(InflateRequest request) {
            mQueue.remove(request);
            releaseRequest(request);
        }

        public void enqueue(InflateRequest request) {
            try {
                mQueue.put(request);
            } catch (InterruptedException e) {
                throw new RuntimeException("Failed to enqueue async inflate request", e);
            }
        }
    }

    private static class BasicInflater extends LayoutInflater {
        /**
         * Package prefixes tried in order for tag names without a package.
         */
        private static final String[] sClassPrefixList = {
                "android.widget.",
                "android.webkit.",
                "android.app."
        };

        BasicInflater(Context context) {
            super(context);
            if (context instanceof AppCompatActivity) {
                AppCompatDelegate delegate = ((AppCompatActivity) context).getDelegate();
                // Installing the AppCompat delegate as Factory2 lets it create its own widget
                // versions for matching tags.
                if (delegate instanceof LayoutInflater.Factory2) {
                    LayoutInflaterCompat.setFactory2(this, (LayoutInflater.Factory2) delegate);
                }
            }
            if (onInFlateCreateListener != null) {
                onInFlateCreateListener.onInflateCreate(context, this);
            }
        }

        @Override
        public LayoutInflater cloneInContext(Context newContext) {
            // A clone is a fresh BasicInflater, so the factory setup and the listener run again
            // for the new context.
            return new BasicInflater(newContext);
        }

        @Override
        protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
            for (String prefix : sClassPrefixList) {
                try {
                    View view = createView(name, prefix, attrs);
                    if (view != null) {
                        return view;
                    }
                } catch (ClassNotFoundException e) {
                    // In this case we want to let the base class take a crack
                    // at it.
                }
            }
            // Reached only if no prefix matched; the base class then applies its own default
            // prefix.
            return super.onCreateView(name, attrs);
        }
    }

    public interface OnInFlateCreateListener {
        void onInflateCreate(Context context, LayoutInflater inflater);
    }

    /**
     * Uses reflection to read Looper's private static sThreadLocal and stores the main looper in
     * it for the current thread, so Looper.myLooper() there returns the main looper and views that
     * build a Handler without a looper attach to it. Any failure is printed and ignored; a later
     * inflate failure is caught in runInner and retried on the UI thread.
     */
    private static void forceSetMainLoop() {
        try {
            Field sThreadLocalField = Looper.class.getDeclaredField("sThreadLocal");
            sThreadLocalField.setAccessible(true);
            Object sThreadLocalFieldObj = sThreadLocalField.get(Looper.getMainLooper());
            if (sThreadLocalFieldObj instanceof ThreadLocal) {
                //noinspection unchecked
                ((ThreadLocal) sThreadLocalFieldObj).set(Looper.getMainLooper());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
