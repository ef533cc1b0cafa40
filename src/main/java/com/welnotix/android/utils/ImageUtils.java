/*
 * Wraps Glide, through the generated GlideApp requests, into static helpers that load network
 * URLs, resource ids, files and URIs into image views, view backgrounds, files or bitmaps. They
 * offer scaling, rounded corners, blur, circle-cropped GIF and priority options. Most view loaders
 * first find the hosting activity and return early when it is finishing or destroyed, then build
 * one Glide request and hand it to into(). A second group blocks on Glide futures to return
 * bitmaps or cached files, and getCacheImageDir moves that blocking work to a background executor
 * and posts the result to the current activity's UI thread. Global pausing and resuming of loads
 * is tracked in the shared mAlreadyStart flag.
 */
package com.welnotix.android.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.welnotix.android.GlideApp;
import com.welnotix.android.GlideRequest;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.base.BaseApplication;
import com.welnotix.android.framework.R;
import com.welnotix.android.sdk.core.download.Manager;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.utils.glide.transformation.MemeBlurTransformation;
import com.welnotix.android.sdk.lib.util.SDKVersionUtils;
import com.welnotix.android.sdk.lib.util.SecurityUtils;
import com.welnotix.android.utils.constant.ShowConfig;
import com.welnotix.android.utils.glidegif.GifLibDrawableTransformation;
import com.welnotix.android.widget.common.RoundImageView;

import java.io.File;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 图片工具类
 *
 */
public class ImageUtils {


    /**
     * Scale mode for loadImageRes that crops the image to fill the view; any value other than
     * these two constants falls back to fit-center.
     */
    public static final int SCALE_MODE_CENTERCROP = 0;

    public static final int SCALE_MODE_FIT_CENTER = 1;
    private static final String TAG = "ImageUtils";
    /**
     * Shared decoder used by both getBitmapFormFile overloads to read cached image files from
     * disk.
     */
    public static BitmapUtils bitmapUtils = new BitmapUtils();
    /**
     * True while image requests run; startLoadImage flips it only when the requested state
     * differs, so repeated calls with the same value never pause or resume twice.
     */
    private static boolean mAlreadyStart = true;

    /**
     * Passing Integer.MAX_VALUE for both sizes tells the private requestImage to skip override()
     * and let Glide size the bitmap from the view, fitted centrally.
     */
    public static void requestImage(ImageView imageView, String url, int defaultImage) {
        requestImage(imageView, url, Integer.MAX_VALUE, Integer.MAX_VALUE, defaultImage, true);
    }

    public static void requestImage(ImageView imageView, String url, int width, int height, int defaultImage) {
        requestImage(imageView, url, width, height, defaultImage, true);
    }

    /**
     * The listener is attached to the Bitmap request, so it sees the decoded bitmap, or the
     * failure, before the view is updated.
     */
    public static void requestImage(ImageView imageView, String url, int width, int height, int defaultImage, RequestListener<Bitmap> requestListener) {
        requestImage(imageView, url, width, height, defaultImage, true, false, requestListener, 0);
    }


    public static void requestImage(ImageView imageView, String url, boolean isDefaultAnimation, int width, int height, int defaultImage) {
        requestImage(imageView, url, width, height, defaultImage, true, isDefaultAnimation, null, 0);
    }


    /**
     * An OutOfMemoryError while inflating the resource is swallowed: the stack trace is printed, a
     * garbage collection is requested, and the view keeps whatever it showed before.
     */
    public static void setImageResourceSafely(ImageView view, int resourceId) {
        try {
            view.setImageResource(resourceId);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        }
    }


    /**
     * Same out-of-memory handling as setImageResourceSafely, applied to the view's background.
     */
    public static void setBackgroundResourceSafely(View view, int resourceId) {
        try {
            view.setBackgroundResource(resourceId);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        }
    }


    /**
     * Turns off Glide's default transition, so the image appears at once when it is ready.
     */
    public static void requestImageWithoutAnimation(ImageView imageView, String url, int width, int height, int defaultImage) {
        requestImage(imageView, url, width, height, defaultImage, false);
    }


    public static void requestImage(ImageView imageView, String url, int width, int height, int defaultImage, boolean isDefaultAnimation) {
        requestImage(imageView, url, width, height, defaultImage, isDefaultAnimation, false, null, 0);
    }


    /**
     * Unlike the private overload, this loads a Drawable rather than a Bitmap, always calls
     * override() and has no finishing-activity check; a positive cor becomes a RoundedCorners
     * radius in pixels, while zero or a negative value leaves the corners square.
     */
    public static void requestImage(ImageView imageView, String url, int width, int height, int defaultImage, boolean isDefaultAnimation, int cor) {
        RequestOptions options = null;
        if (cor > 0) {
            options = RequestOptions.bitmapTransform(new RoundedCorners(cor));
        }
        GlideRequest<Drawable> glideRequest = GlideApp.with(imageView)
                .load(url);
        // dontAnimate changes the request in place, so the builder does not need to be reassigned.
        if (!isDefaultAnimation) {
            glideRequest.dontAnimate();
        }
        glideRequest.override(width, height)
                .placeholder(defaultImage);
        // The RoundedCorners transformation acts only on the loaded image; the placeholder is
        // drawn unchanged.
        if (options != null) {
            glideRequest.apply(options);
        }
        glideRequest.into(imageView);
    }

    /**
     * Loads the picture as an ARGB_8888 bitmap (full colour depth, for large covers), fitted in
     * the view, with the default image as placeholder and on error.
     */
    public static void loadImageDecodeArgb(ImageView imageView, String url, int defaultImage) {
        // asBitmap means an animated source shows a single still frame here.
        GlideApp.with(imageView.getContext()).asBitmap()
                .apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888))
                .load(url)
                .fitCenter()
                .placeholder(defaultImage)
                .error(defaultImage)
                .into(imageView);
    }

    /**
     * Plain views receive the image as their background, while ImageViews take it as their
     * content; in both cases it is center-cropped to width by height.
     */
    public static void requestBackground(final View imageView, String url, int width, int height, int defaultImage, boolean bSupportRepeat) {
        if (imageView == null) {
            return;
        }
        GlideRequest<Drawable> glideRequest = GlideApp.with(imageView)
                .load(url)
                .override(width, height)
                .placeholder(defaultImage)
                .centerCrop();
        if (imageView instanceof ImageView) {
            glideRequest.into((ImageView) imageView);
        } else {
            // CustomViewTarget ties the request to the view; a failed load leaves the current
            // background in place, and clearing the request puts the placeholder back as
            // background.
            glideRequest.into(new CustomViewTarget<View, Drawable>(imageView) {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    view.setBackgroundDrawable(resource);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                }

                @Override
                protected void onResourceCleared(Drawable placeholder) {
                    view.setBackgroundDrawable(placeholder);
                }
            });
        }
    }

    /**
     * Central loader behind most public requestImage overloads. It returns silently for a null
     * view or a finishing activity, and any exception while building the request is only logged. A
     * defaultImage of -1 means no placeholder or error image. Only when width and height are both
     * Integer.MAX_VALUE is override() skipped; for example (300, 200) becomes override(300,
     * 200).fitCenter(), and so does (Integer.MAX_VALUE, 200).
     */
    private static void requestImage(ImageView imageView, String url, int width, int height, int defaultImage, boolean isDefaultAnimation, boolean isCircle, RequestListener<Bitmap> requestListener, int cor) {
        if (imageView == null) {
            return;
        }
        try {
            Activity activity = ActivityManager.scanForActivity(imageView.getContext());
            // isFinishing exists on every API level, so unlike the loaders further down this check
            // needs no SDK guard.
            if (activity != null && activity.isFinishing()) {
                return;
            }
            GlideRequest<Bitmap> glideRequest;
            // Both branches build the same bitmap request; only the non-animated one adds
            // dontAnimate.
            if (isDefaultAnimation) {
                glideRequest = GlideApp.with(imageView).asBitmap().load(url);
            } else {
                glideRequest = GlideApp.with(imageView).asBitmap().load(url);
                glideRequest.dontAnimate();
            }
            if (cor != 0) {
                glideRequest.apply(RequestOptions.bitmapTransform(new RoundedCorners(cor)).override(width, height));
            }
            // -1 is the marker for no placeholder; any other value, including 0, is passed to
            // placeholder() and error().
            if (defaultImage != -1) {
                glideRequest.placeholder(defaultImage).error(defaultImage);
            }
            if (width == Integer.MAX_VALUE && height == Integer.MAX_VALUE) {
                if (requestListener != null) {
                    glideRequest.fitCenter().listener(requestListener).into(imageView);
                } else {
                    glideRequest.fitCenter().into(imageView);
                }
            } else if (requestListener != null) {
                glideRequest.override(width, height).fitCenter().listener(requestListener).into(imageView);
            } else {
                glideRequest.override(width, height).fitCenter().into(imageView);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }
    }


    /**
     * Integer.MIN_VALUE equals Glide's Target.SIZE_ORIGINAL, so the background is loaded at the
     * source size before center-cropping.
     */
    public static void requestBackground(final View imageView, String url, int defaultImage) {
        requestBackground(imageView, url, Integer.MIN_VALUE, Integer.MIN_VALUE, defaultImage, true);
    }


    public static void requestImageWithoutCache(final ImageView imageView, String url, int width, int height, int defaultImage) {
        requestImage(imageView, url, width, height, defaultImage);
    }

    /**
     * Resolves the local file Glide holds for url without blocking the caller: the download runs
     * on Manager's executor, and the result, the file path or null on failure, is posted to the
     * current activity's UI thread. If no unfinished activity is current at that moment, the
     * callback is never called. If the task cannot be scheduled, the callback gets null straight
     * away on the calling thread.
     */
    public static void getCacheImageDir(final Context context, final String url, final ImagePathCallback imagePathCallback) {
        try {
            Manager.instance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // submit().get() blocks this worker thread until Glide has the file, which
                        // is why this work runs on the executor and not on the caller's thread.
                        final File imageFile = GlideApp.with(context)
                                .asFile()
                                .load(url).submit().get();
                        // The activity is looked up after the download, so it may be a different
                        // one from the activity current when the call started.
                        final Activity activity = ActivityManager.instance().getCurrentActivity();
                        if (activity != null && !activity.isFinishing()) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (imagePathCallback != null) {
                                        imagePathCallback.setImagePath(imageFile.getPath());
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Any failure of the download or of get(), including interruption, is
                        // reported to the callback as a null path.
                        final Activity activity = ActivityManager.instance().getCurrentActivity();
                        if (activity != null && !activity.isFinishing()) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (imagePathCallback != null) {
                                        imagePathCallback.setImagePath(null);

                                    }
                                }
                            });
                        }
                    }
                }
            });
        } catch (Exception e) {
            if (imagePathCallback != null) {
                imagePathCallback.setImagePath(null);
            }
        }
    }

    /**
     * Integer.MIN_VALUE for both sizes equals Target.SIZE_ORIGINAL, asking for the source
     * dimensions.
     */
    public static Bitmap getBitmapForCache(Context context, String url) {
        return getBitmapForCache(context, url, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }


    /**
     * Starts a load into a throwaway ImageView and returns the bitmap only if that view already
     * holds a drawable once into() has returned; otherwise the result is null. A drawable that is
     * not a BitmapDrawable fails the cast, and that exception is caught, printed and also yields
     * null.
     */
    public static Bitmap getBitmapForCache(Context context, String url, int width, int height) {
        Bitmap bitmap = null;
        try {
            ImageView imageView = new ImageView(context);
            GlideApp.with(context)
                    .load(url)
                    .override(width, height)
                    .into(imageView);

            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * 读取下载下来的图片路径
     *
     * @param path
     * @return
     */
    public static Bitmap getBitmapFormFile(String path) {
        // The cache file name is the get16MD5String digest of the given path inside the image
        // cache folder, so the same path always maps to the same file; when that file does not
        // exist the method returns null.
        String filePath = ShowConfig.getImageCacheFolderPath() + "/" + SecurityUtils.MD5.get16MD5String(path);
        File cacheFile = new File(filePath);
        if (cacheFile.exists()) {
            return bitmapUtils.decodeBitmap(cacheFile.getAbsolutePath());
        }
        return null;
    }

    /**
     * 读取下载下来宽高指定的图片路径
     *
     * @param path
     * @param newWidth
     * @param newHeight
     * @return
     */
    public static Bitmap getBitmapFormFile(String path, int newWidth, int newHeight) {
        // Same cache-file lookup as the one-argument overload; decoding is handed to
        // decodeSampledBitmapFromFile with newWidth and newHeight.
        String filePath = ShowConfig.getImageCacheFolderPath() + "/" + SecurityUtils.MD5.get16MD5String(path);
        File cacheFile = new File(filePath);
        if (cacheFile.exists()) {
            return bitmapUtils.decodeSampledBitmapFromFile(cacheFile.getAbsolutePath(), newWidth, newHeight);
        }
        return null;
    }

    /**
     * Integer.MIN_VALUE sizes equal Target.SIZE_ORIGINAL, so the bitmap is requested at full
     * resolution.
     */
    public static Bitmap getBitmapForOriginal(Context context, String url, boolean skipMemoryCache) {
        return getBitmap(context, url, Integer.MIN_VALUE, Integer.MIN_VALUE, skipMemoryCache);
    }

    /**
     * Blocks the calling thread on the Glide future until the bitmap is decoded, so it belongs off
     * the main thread; any failure, including interruption or a failed load, is logged and returns
     * null. skipMemoryCache true makes Glide decode again from disk or network instead of reusing
     * an in-memory copy.
     */
    public static Bitmap getBitmap(Context context, String url, int width, int height, boolean skipMemoryCache) {
        Bitmap bitmap = null;
        try {
            bitmap = GlideApp.with(context)
                    .asBitmap()
                    .skipMemoryCache(skipMemoryCache)
                    .load(url)
                    .submit(width, height).get();

        } catch (Exception e) {
            LogUtils.exceptionStackTrace(TAG, e, false);
        }
        return bitmap;
    }

    /**
     * 把bitmap裁剪成正方形
     *
     * @param b
     * @param edge 期望大小边最大值
     * @return
     */
    public static Bitmap centerCorpBitmap(Bitmap b, int edge) {
        if (b == null) {
            return null;
        }
        Bitmap bitmap = null;
        // width is the shorter side of the source, which becomes the square's edge before scaling.
        int width = Math.min(b.getWidth(), b.getHeight());
        // The scale never exceeds 1, so small bitmaps are cropped but never enlarged. Example: a
        // 400x300 bitmap with edge 150 gives width 300 and scale 150 / 300 = 0.5.
        float scale = (float) Math.min(width, edge) / (float) width;
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        int dx = 0;
        int dy = 0;
        // The offsets center the square along the longer axis: for 400x300, dx = 200 - 150 = 50
        // and dy = 0, so columns 50 to 349 are kept and then scaled to 150x150.
        if (b.getWidth() >= b.getHeight()) {
            dx = b.getWidth() / 2 - b.getHeight() / 2;
        } else {
            dy = b.getHeight() / 2 - b.getWidth() / 2;
        }
        // Any Throwable here, including an out-of-memory error, is printed and the method returns
        // null.
        try {
            bitmap = Bitmap.createBitmap(b, dx, dy, width, width, m, true);
            // Copies the source's alpha flag onto the result on API levels where setHasAlpha is
            // available.
            if (SDKVersionUtils.hasHoneycombMR1()) {
                bitmap.setHasAlpha(b.hasAlpha());
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Starts a file download through the application context and returns the file only if the
     * future has already completed when submit() returns; otherwise it returns null, and the file
     * or the failure arrives through listener. Both Glide callbacks return false, so Glide goes on
     * with its normal handling of the result.
     */
    public static File loadImage(String imgUrl, final ImageListener<File> listener) {

        try {
            LogUtils.v(TAG, "loadImage imgUrl = " + imgUrl);
            FutureTarget<File> future = GlideApp.with(BaseApplication.mContext)
                    .asFile()
                    .load(imgUrl)
                    .centerCrop()
                    .listener(new RequestListener<File>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                            if (listener != null) {
                                listener.onLoadFailed();
                            }
                            LogUtils.v(TAG, "loadImage onResourceReady---");
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                            if (listener != null) {
                                listener.onResourceReady(resource);
                            }
                            LogUtils.v(TAG, "loadImage onResourceReady---" + resource.getAbsolutePath());
                            return false;
                        }
                    }).submit();

            return future.isDone() ? future.get() : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Result callback used by loadImage with a File and by loadImageWithListener with a Bitmap;
     * both loaders skip it when the listener passed in is null.
     */
    public interface ImageListener<T> {
        /**
         * @param resource load image success ,cal this method
         */
        void onResourceReady(T resource);

        void onLoadFailed();

    }

    /**
     * @param imageView
     * @param id
     */
    public static void loadLocalGift(ImageView imageView, int id) {
        // Loads a local animated resource as a GIF drawable, center-cropped to the view and
        // preferring ARGB_8888 decoding.
        GlideApp.with(imageView.getContext()).asGif()
                .load(id)
                .apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888))
                .centerCrop()
                .into(imageView);

    }


    /**
     * @param context
     * @param url
     * @param listener
     */
    public static void loadImageWithListener(Context context, String url, final ImageListener<Bitmap> listener) {
        // Requests the bitmap without any view target, so submit() decodes it at the source size
        // and the result reaches the caller only through listener. The future is not returned, so
        // the caller has no handle to cancel the request.
        GlideApp.with(context)
                .asBitmap()
                .load(url)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        if (listener != null) {
                            listener.onLoadFailed();
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        if (listener != null) {
                            listener.onResourceReady(resource);
                        }
                        return false;
                    }
                }).submit();
    }

    /**
     * 保持图片原始大小
     *
     * @param imageView
     * @param id
     */
    public static void loadImageResource(ImageView imageView, int id) {
        if (imageView == null) {
            return;
        }

        // Activity.isDestroyed only exists from API 17, so on older devices the destroyed-activity
        // check is skipped and the load always starts.
        if (Build.VERSION.SDK_INT >= 17) {
            Activity activity = ActivityManager.scanForActivity(imageView.getContext());
            if (activity != null && activity.isDestroyed()) {
                return;
            }
        }

        // id doubles as placeholder and error image, so the view shows the same resource while
        // loading and on failure; the memory cache is skipped for it.
        GlideApp.with(imageView.getContext())
                .load(id)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .fitCenter()
                .placeholder(id)
                .error(id)
                .into(imageView);
    }

    /**
     * Same request as loadImageResource, but center-cropped; imageView must be non-null because
     * its context is read first.
     */
    public static void loadImageResourceCenterCrop(ImageView imageView, int id) {
        if (Build.VERSION.SDK_INT >= 17) {
            Activity activity = ActivityManager.scanForActivity(imageView.getContext());
            if (activity != null && activity.isDestroyed()) {
                return;
            }
        }
        GlideApp.with(imageView.getContext())
                .load(id)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .centerCrop()
                .placeholder(id)
                .error(id)
                .into(imageView);
    }

    /**
     * Loads resource id with defaultId shown while loading and on failure; scaleMode picks
     * center-crop for SCALE_MODE_CENTERCROP and fit-center for SCALE_MODE_FIT_CENTER or any other
     * value.
     */
    public static void loadImageRes(ImageView imageView, int id, int defaultId, int scaleMode) {
        if (Build.VERSION.SDK_INT >= 17) {
            Activity activity = ActivityManager.scanForActivity(imageView.getContext());
            if (activity != null && activity.isDestroyed()) {
                return;
            }
        }
        GlideRequest<Drawable> glideRequest = GlideApp.with(imageView.getContext())
                .load(id)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(defaultId)
                .error(defaultId);

        switch (scaleMode) {
            case ImageUtils.SCALE_MODE_CENTERCROP:
                glideRequest.centerCrop()
                        .into(imageView);
                break;
            case ImageUtils.SCALE_MODE_FIT_CENTER:
                glideRequest.fitCenter()
                        .into(imageView);
                break;
            default:
                glideRequest.fitCenter()
                        .into(imageView);
                break;
        }

    }

    /**
     * 按指定宽高加载资源图片
     *
     * @param imageView
     * @param id
     */
    public static void loadImageResource(ImageView imageView, int id, int width, int height) {
        if (Build.VERSION.SDK_INT >= 17) {
            Activity activity = ActivityManager.scanForActivity(imageView.getContext());
            if (activity != null && activity.isDestroyed()) {
                return;
            }
        }
        // Fits the resource inside width by height with no placeholder or error image, skipping
        // the memory cache.
        GlideApp.with(imageView.getContext())
                .load(id)
                .skipMemoryCache(true)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .override(width, height)
                .into(imageView);
    }

    /**
     * 取消图片加载
     *
     * @param imageView
     */
    public static void cancelLoadImage(ImageView imageView) {
        // Clears the request Glide holds for this view, cancelling it if it is still running.
        GlideApp.with(imageView.getContext()).clear(imageView);
    }

    /**
     * 图片剧中裁剪
     *
     * @param imageView
     * @param url
     * @param defaultId
     */
    public static void loadImageCenterCrop(ImageView imageView, String url, int defaultId) {
        if (Build.VERSION.SDK_INT >= 17) {
            Activity activity = ActivityManager.scanForActivity(imageView.getContext());
            if (activity != null && activity.isDestroyed()) {
                return;
            }
        }

        // HIGH priority lets this load start ahead of normal-priority requests waiting in Glide's
        // queue.
        GlideApp.with(imageView.getContext())
                .asBitmap()
                .apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888))
                .load(url)
                .centerCrop()
                .placeholder(defaultId)
                .error(defaultId)
                .priority(Priority.HIGH)
                .into(imageView);
    }

    /**
     * 图片剧中裁剪
     *
     * @param imageView
     * @param url
     * @param defaultId
     * @param diskCacheStrategy
     */
    public static void loadImageCenterCrop(ImageView imageView, String url, int defaultId, DiskCacheStrategy diskCacheStrategy) {
        if (Build.VERSION.SDK_INT >= 17) {
            Activity activity = ActivityManager.scanForActivity(imageView.getContext());
            if (activity != null && activity.isDestroyed()) {
                return;
            }
        }

        // The caller chooses the disk caching strategy; unlike the three-argument overload there
        // is no ARGB_8888 preference and no raised priority.
        GlideApp.with(imageView.getContext())
                .asBitmap()
                .load(url)
                .diskCacheStrategy(diskCacheStrategy)
                .centerCrop()
                .placeholder(defaultId)
                .error(defaultId)
                .into(imageView);
    }

    /**
     * 图片居中适应显示
     *
     * @param imageView
     * @param url
     * @param defaultId
     * @param diskCacheStrategy
     */
    public static void loadImageFitCenter(ImageView imageView, String url, int defaultId, DiskCacheStrategy diskCacheStrategy, boolean skipMemoryCache) {
        if (Build.VERSION.SDK_INT >= 17) {
            Activity activity = ActivityManager.scanForActivity(imageView.getContext());
            if (activity != null && activity.isDestroyed()) {
                return;
            }
        }

        // Both cache choices come from the caller, for example DiskCacheStrategy.NONE with
        // skipMemoryCache true to force a fresh download each time.
        GlideApp.with(imageView.getContext())
                .asBitmap()
                .load(url)
                .skipMemoryCache(skipMemoryCache)
                .diskCacheStrategy(diskCacheStrategy)
                .fitCenter()
                .placeholder(defaultId)
                .error(defaultId)
                .into(imageView);
    }

    /**
     * 图片预加载
     *
     * @param context
     * @param url
     */
    public static void imagePreload(Context context, String url) {
        // Warms Glide's caches for url without any view, at the source size.
        GlideApp.with(context)
                .load(url)
                .preload();
    }

    /**
     * 图片预加载,下载原始图片
     *
     * @param context
     * @param url
     */
    public static void imagePreloadInDisk(Context context, String url) {
        // DiskCacheStrategy.ALL stores both the downloaded data and the decoded result on disk, so
        // a later load of url can be served without the network.
        GlideApp.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .preload();
    }

    /**
     * 图片预加载,下载原始图片
     *
     * @param context
     * @param id
     */
    public static void imagePreloadInDisk(Context context, int id) {
        // Same disk preloading for a local resource id.
        GlideApp.with(context)
                .load(id)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .preload();
    }

    /**
     * 图片高斯模糊处理
     */
    public static void imageResourceBlur(ImageView imageView, int id, int radius, int defauldId) {
        if (Build.VERSION.SDK_INT >= 17) {
            Activity activity = ActivityManager.scanForActivity(imageView.getContext());
            if (activity != null && activity.isDestroyed()) {
                return;
            }
        }
        // Center crop runs first, then the blur with the given radius; sizeMultiplier 0.1f shrinks
        // the requested size, so a 1000x600 view gets a 100x60 blurred image that the view then
        // scales up.
        MultiTransformation multiTransformation = new MultiTransformation(new CenterCrop(), new MemeBlurTransformation(radius, 2));
        GlideApp.with(imageView)
                .load(id)
                .sizeMultiplier(0.1f)
                .placeholder(defauldId)
                .transform(multiTransformation)
                .into(imageView);

    }


    /**
     * Returns early for a null view or a destroyed activity, then applies the same crop-and-blur
     * chain as imageResourceBlur to a URL, with defauldId shown while loading and on error.
     */
    public static void imageUrlBlur(ImageView imageView, String url, int radius, int defauldId, int width, int height) {
        if (imageView == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 17) {
            Activity activity = ActivityManager.scanForActivity(imageView.getContext());
            if (activity != null && activity.isDestroyed()) {
                return;
            }
        }

        MultiTransformation multiTransformation = new MultiTransformation(new CenterCrop(), new MemeBlurTransformation(radius, 2));
        GlideApp.with(imageView)
                .asBitmap()
                .load(url)
                .sizeMultiplier(0.1f)
                .placeholder(defauldId)
                .error(defauldId)
                .centerCrop()
                .transform(multiTransformation)
                .into(imageView);
    }

    /**
     * Acts on the Glide request manager of the application context.
     */
    public final static void pauseRequests() {
        Glide.with(BaseApplication.mContext).pauseRequests();
    }

    public final static void resumeRequests() {
        Glide.with(BaseApplication.mContext).resumeRequests();
    }

    /**
     * Pauses on the first false and resumes on the first true after it; repeated values are
     * ignored. Example: true, false, false, true pauses once and resumes once, while a leading
     * true does nothing because mAlreadyStart starts out true. start is unboxed, so it must not be
     * null.
     */
    public final static void startLoadImage(Boolean start) {
        if (mAlreadyStart) {
            if (start) {
                return;
            } else {
                mAlreadyStart = false;
                pauseRequests();
            }
        } else {
            if (start) {
                mAlreadyStart = true;
                resumeRequests();
            } else {
                return;
            }
        }
    }

    /**
     * @param imageView
     * @param id
     * @param radius
     * @param defauldId
     */
    public static void imageUrlBlur(ImageView imageView, int id, int radius, int defauldId) {
        // Same crop-and-blur chain as the URL variant, but with 8 as the blur transformation's
        // second argument and the memory cache skipped.
        MultiTransformation multiTransformation = new MultiTransformation(new CenterCrop(), new MemeBlurTransformation(radius, 8));
        GlideApp.with(imageView)
                .asBitmap()
                .load(id)
                .skipMemoryCache(true)
                .placeholder(defauldId)
                .error(defauldId)
                .transform(multiTransformation)
                .into(imageView);
    }


    /**
     * The caller's target receives the bitmap at whatever size the target asks for; nothing is
     * scaled or cropped here.
     */
    public static void loadBitmap(Context context, String url, SimpleTarget target) {
        GlideApp.with(context)
                .asBitmap()
                .load(url).into(target);
    }


    /**
     * Center-crops the bitmap to the view, with delaultId shown while loading and on failure.
     */
    public static void loadBitmap(ImageView imageView, String url, int delaultId) {
        GlideApp.with(imageView)
                .asBitmap()
                .load(url)
                .centerCrop()
                .placeholder(delaultId)
                .error(delaultId)
                .into(imageView);
    }


    public static void loadFileImage(ImageView imageView, String filePath, int defaultId) {
        loadFileImage(imageView, new File(filePath), defaultId);
    }

    /**
     * Uses R.drawable.transparent as both placeholder and error image.
     */
    public static void loadFileImage(ImageView imageView, String filePath) {
        loadFileImage(imageView, new File(filePath), R.drawable.transparent);
    }


    /**
     * Returns without touching the view when the file does not exist, so any earlier image stays.
     * Target.SIZE_ORIGINAL decodes at the file's full resolution rather than at the view's size.
     */
    public static void loadFileImage(ImageView imageView, File filePath, int defaultId) {
        if (Build.VERSION.SDK_INT >= 17) {
            Activity activity = ActivityManager.scanForActivity(imageView.getContext());
            if (activity != null && activity.isDestroyed()) {
                return;
            }
        }
        if (!filePath.exists()) {
            return;
        }
        GlideApp.with(imageView)
                .load(filePath)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .error(defaultId)
                .placeholder(defaultId)
                .into(imageView);
    }

    /**
     * Full-resolution center-cropped file load with no placeholder and no activity check; a
     * missing file leaves the view as it was.
     */
    public static void loadFileImageCenterCrop(ImageView imageView, File file) {
        if (!file.exists()) {
            return;
        }
        GlideApp.with(imageView)
                .load(file)
                .centerCrop()
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .into(imageView);
    }

    /**
     * 加载不重复
     *
     * @param imageView
     * @param url
     * @param defaultImage
     */
    public static void loadImageUrlNotRepeat(ImageView imageView, String url, int defaultImage) {
        // The URL last requested is stored on the view under R.id.img_load_not_repeat, so calls
        // with "a", "a" load once, while "a", "b", "a" load three times. A null url never matches,
        // since the stored tag is then null, so it reloads each time.
        Object urlTag = imageView.getTag(R.id.img_load_not_repeat);
        if (urlTag != null && urlTag.equals(url)) {
            return;
        }
        imageView.setTag(R.id.img_load_not_repeat, url);
        requestImage(imageView, url, defaultImage);
    }


    /**
     * 加载图片优先度为高
     *
     * @param url
     * @param errorDrawable
     * @param imageView
     */
    public static void loadImageFirst(String url, int errorDrawable, ImageView imageView) {
        // Bitmap load at HIGH priority with an error image but no placeholder.
        GlideApp.with(imageView.getContext())
                .asBitmap()
                .load(url)
                .priority(Priority.HIGH)
                .error(errorDrawable)
                .into(imageView);
    }


    /**
     * 圆形Gif
     *
     * @param imageView
     * @param url
     * @param errorDrawable
     */
    public static void requestCircleGif(ImageView imageView, String url, int errorDrawable) {

        // The first transform applies the circle crop to each frame of a GifDrawable through
        // GifLibDrawableTransformation, the second covers static bitmaps. The one-argument
        // override sets width and height to the same pixel value of 60 dp, and
        // DiskCacheStrategy.DATA caches the downloaded source bytes.
        CircleCrop circleCrop = new CircleCrop();
        GlideApp.with(imageView.getContext())
                .asGif()
                .load(url)
                .transform(GifDrawable.class, new GifLibDrawableTransformation(circleCrop))
                .transform(circleCrop)
                .override(DisplayUtils.dp2px(60))
                .apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888))
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .error(errorDrawable)
                .into(imageView);
    }


    /**
     * Gif
     *
     * @param imageView
     * @param url
     * @param errorDrawable
     */
    public static void requestGif(ImageView imageView, String url, int errorDrawable) {

        // Same 60 dp square request and caching as requestCircleGif, but without any crop
        // transformation.
        GlideApp.with(imageView.getContext())
                .asGif()
                .load(url)
                .override(DisplayUtils.dp2px(60))
                .apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888))
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .error(errorDrawable)
                .into(imageView);
    }


    /**
     * Gif
     *
     * @param imageView
     * @param drawableRes
     * @param errorDrawable
     */
    public static void requestDrawableGif(ImageView imageView, int drawableRes, int errorDrawable) {

        // Fits each GIF frame into the view through GifLibDrawableTransformation with FitCenter;
        // no size override is set.
        GlideApp.with(imageView.getContext())
                .asGif()
                .load(drawableRes)
                .transform(GifDrawable.class, new GifLibDrawableTransformation(new FitCenter()))
                .apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888))
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .error(errorDrawable)
                .into(imageView);
    }

    /**
     * Gif
     *
     * @param imageView
     * @param imageUrl
     * @param errorDrawable
     */
    public static void requestUrlGif(ImageView imageView, String imageUrl, int errorDrawable, int width, int height) {

        // Like requestDrawableGif, but for a URL and with the frames fitted into width by height.
        GlideApp.with(imageView.getContext())
                .asGif()
                .load(imageUrl)
                .override(width, height)
                .transform(GifDrawable.class, new GifLibDrawableTransformation(new FitCenter()))
                .apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888))
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .error(errorDrawable)
                .into(imageView);
    }

    /**
     * The GIF path is chosen only when the URL ends with the exact lowercase ".gif": "a/b.gif"
     * goes to requestUrlGif at width by height, while "a/b.GIF", "a/b.gif?x=1", empty and null
     * URLs go to requestImage, which ignores width and height.
     */
    public static void requestUrlImage(ImageView imageView, String imageUrl, int defaultImage, int width, int height) {
        if (!TextUtils.isEmpty(imageUrl)
                && imageUrl.endsWith(".gif")) {
            requestUrlGif(imageView, imageUrl, defaultImage, width, height);
        } else {
            requestImage(imageView, imageUrl, defaultImage);
        }
    }

    /**
     * GIF avatars are circle-cropped by the request while the RoundImageView's own rounding is
     * switched off with setNotRound(true); other URLs turn that rounding back on and load as plain
     * bitmaps. Views of other types only get the load.
     */
    public static void requestMysticHeadComPatible(ImageView imageView, String url, int defaultImage) {
        if (!TextUtils.isEmpty(url) && url.endsWith(".gif")) {
            if (imageView instanceof RoundImageView) {
                ((RoundImageView) imageView).setNotRound(true);
            }
            requestCircleGif(imageView, url, defaultImage);
        } else {
            if (imageView instanceof RoundImageView) {
                ((RoundImageView) imageView).setNotRound(false);
            }
            requestImage(imageView, url, defaultImage);
        }

    }


    /**
     * Calls onDestroy on the activity's Glide request manager, which stops and clears the requests
     * it tracks.
     */
    public static void clearImageTask(Activity activity) {
        GlideApp.with(activity).onDestroy();
    }

    /**
     * 控制GIF加载
     *
     * @param imageView
     * @param isStart
     */
    public static void controllGifLoad(final ImageView imageView, boolean isStart) {
        if (imageView == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        // Handles both the pl.droidsonroids GifDrawable and Glide's own GifDrawable; any other
        // drawable, or none, is left untouched.
        if (drawable instanceof GifDrawable) {
            GifDrawable gifDrawable = (GifDrawable) drawable;
            if (isStart) {
                gifDrawable.start();
            } else {
                gifDrawable.stop();
            }
        } else if (drawable instanceof com.bumptech.glide.load.resource.gif.GifDrawable) {
            com.bumptech.glide.load.resource.gif.GifDrawable gifLibDrawable = (com.bumptech.glide.load.resource.gif.GifDrawable) drawable;
            if (isStart) {
                gifLibDrawable.start();
            } else {
                gifLibDrawable.stop();
            }
        }

    }

    /**
     * Loads the content at uri with an ARGB_8888 preference and no placeholder, scaling or error
     * image.
     */
    public static void loadUri(ImageView imageView, Uri uri) {
        GlideApp.with(imageView)
                .load(uri)
                .apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888))
                .into(imageView);
    }


    /**
     * Receives the cached file path from getCacheImageDir, or null when the download fails or the
     * task cannot be scheduled.
     */
    public interface ImagePathCallback {
        void setImagePath(String path);
    }

}
