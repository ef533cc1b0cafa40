/*
 * Builds Glide requests through GlideApp for image views, plain views, raw bitmaps and cached
 * files. Several public ImageView loaders only fix some arguments and pass through
 * loadImageWithFlag into loadImageInternal, which holds the shared rules for finishing activities,
 * placeholders, rounding and sizing; the other helpers build their own request chains. Blocking
 * helpers wait on a Glide future, while downloadImagePath moves that wait onto the Manager
 * executor and posts its answer back to the current activity's main thread. The one piece of
 * shared state is the static bitmapUtils decoder, read by loadCachedBitmap.
 */
package com.welnotix.android.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.welnotix.android.GlideApp;
import com.welnotix.android.GlideRequest;
import com.welnotix.android.framework.ShowConfig;
import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.sdk.core.download.Manager;
import com.welnotix.android.sdk.lib.util.BitmapUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.utils.glide.transformation.MemeBlurTransformation;
import com.welnotix.android.sdk.lib.util.SDKVersionUtils;
import com.welnotix.android.sdk.lib.util.SecurityUtils;

import java.io.File;
import java.util.concurrent.Future;

/**
 * Static helpers that start image loads through GlideApp. Most return at once and fill the view
 * later. loadBitmap, loadBitmapSized and loadBitmapSync block until the bitmap is decoded; the
 * file helpers hand back whatever is ready when they return, or null.
 */
public class ImageUtils {

    /**
     * Shared decoder for the files that loadCachedBitmap finds; within this class no other method
     * reads it.
     */
    static BitmapUtils bitmapUtils = new BitmapUtils();

    /**
     * Same as loadImageCached: cached = true, so the request keeps Glide's default transition,
     * with no listener and no rounding.
     */
    public static void loadImageDefault(ImageView imageView, String path,
                                        int width, int height, int defaultImgRes) {
        loadImageCached(imageView, path, width, height, defaultImgRes);
    }

    /**
     * Goes straight to loadImageInternal with cached = true, no listener and radius 0, so the size
     * rules there apply to width and height.
     */
    public static void loadImageSized(ImageView imageView, String path,
                                      boolean animate, int width, int height, int defaultImgRes) {
        loadImageInternal(imageView, path, width, height, defaultImgRes,
                true, animate, null, 0);
    }

    /**
     * Passes cached = false, which makes loadImageInternal call dontAnimate() on the request.
     */
    public static void loadImageNoAnimation(final ImageView imageView, String path,
                                            int width, int height, int defaultImgRes) {

        loadImageWithFlag(imageView, path, width, height,
                defaultImgRes, false);
    }

    /**
     * An OutOfMemoryError while setting the resource is caught instead of crashing; the memory
     * cache is cleared and a collection requested, but the background is not set again.
     */
    public static void setBackgroundSafely(View view, int resId) {
        try {
            view.setBackgroundResource(resId);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            Cache.clearMemoryCache();
            System.gc();
        }
    }

    /**
     * Same recovery as setBackgroundSafely, applied to the image resource of an ImageView; the
     * image is not retried.
     */
    public static void setImageSafely(ImageView imageView, int resId) {
        try {
            imageView.setImageResource(resId);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            Cache.clearMemoryCache();
            System.gc();
        }
    }

    /**
     * Glide's clear cancels any pending load for the view and releases the resource it shows, so
     * call it before reusing the view for other content.
     */
    public static void clearImage(ImageView imageView) {
        GlideApp.with(imageView.getContext()).clear(imageView);
    }

    /**
     * Cuts out the central square, whose side is the shorter edge, and scales it so the side is at
     * most destWidth; it never scales up. Example: a 400x300 source with destWidth 150 gives
     * srcWidth 300, scale 0.5, x = 200 - 150 = 50 and y = 0, so the 300x300 square at (50, 0)
     * becomes 150x150. A null source or any Throwable gives null.
     */
    public static Bitmap centerCropBitmap(Bitmap source, int destWidth) {
        if (source == null) return null;
        Bitmap bitmap = null;
        try {
            int srcWidth = Math.min(source.getWidth(), source.getHeight());
            int newWidth = Math.min(srcWidth, destWidth);
            float size = (float) newWidth / srcWidth;
            Matrix matrix = new Matrix();
            matrix.setScale(size, size);
            int x = 0, y = 0;
            if (source.getWidth() >= source.getHeight()) {
                x = source.getWidth() / 2 - source.getHeight() / 2;
            } else {
                y = source.getHeight() / 2 - source.getWidth() / 2;
            }
            bitmap = Bitmap.createBitmap(source, x, y, srcWidth, srcWidth, matrix, true);
            // Copies the source's alpha flag onto the new bitmap, but only when SDKVersionUtils
            // reports that the call is supported.
            if (SDKVersionUtils.supportsBitmapHasAlpha()) {
                bitmap.setHasAlpha(source.hasAlpha());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * get() blocks the calling thread until the decode finishes at the requested size.
     * skipMemoryCache true makes Glide bypass its memory cache for this load. Any exception,
     * including an interrupted wait, is logged and gives null.
     */
    public static Bitmap loadBitmapSync(
            Context context, String path, int width,
            int height, boolean skipMemoryCache) {
        Bitmap bitmap = null;
        try {
            bitmap = GlideApp.with(context).asBitmap()
                    .skipMemoryCache(skipMemoryCache)
                    .load(path)
                    .submit(width, height).get();
        } catch (Exception e) {
            LogUtils.exceptionStackTrace("ImageUtils", e, false);
        }
        return bitmap;
    }

    /**
     * SIZE_ORIGINAL for both sides decodes at the source's full size, so a large image costs its
     * full memory.
     */
    public static Bitmap loadBitmap(Context context, String path) {
        return loadBitmapSized(context, path, Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    }

    /**
     * Blocks until the bitmap is decoded, like loadBitmapSync, so call it off the main thread for
     * an image that is not in memory yet. Any failure gives null.
     */
    public static Bitmap loadBitmapSized(Context context, String path, int width, int height) {
        try {
            return GlideApp.with(context).asBitmap().load(path).submit(width, height).get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 从缓存中同步加载Bitmap
     */
    public static Bitmap loadCachedBitmap(String url) {
        // The file name is the MD5 hash of the URL, under the image directory. Only that file is
        // read, with no Glide lookup, and a missing file gives null.
        String filePath = ShowConfig.getImageDir() + "/"
                + SecurityUtils.MD5.hash(url);
        File f = new File(filePath);
        Bitmap bitmap = null;
        if (f.exists()) {
            bitmap = bitmapUtils.decodeFile(f.getAbsolutePath());
        }
        return bitmap;
    }

    /**
     * The download waits on a Manager worker thread, never on the caller's. The callback runs on
     * the main thread of whichever activity is current when the wait ends, with the file path, or
     * with null on failure. If no activity is current or it is finishing, the callback is never
     * called. If execute itself throws, the callback gets null at once on the calling thread.
     */
    public static void downloadImagePath(
            final Context context, final String imgUrl, final ImagePathCallback imagePathCallback) {
        try {
            Manager.instance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        final File file = GlideApp.with(context).asFile()
                                .load(imgUrl)
                                .submit()
                                .get();
                        // Looked up after the download finishes, so this activity can differ from
                        // the one that started the call.
                        Activity currentActivity = ActivityManager.instance().getCurrentActivity();
                        if (currentActivity == null || currentActivity.isFinishing()) {
                            return;
                        }
                        currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (imagePathCallback != null) {
                                    imagePathCallback.setImagePath(file.getPath());
                                }
                            }
                        });
                    } catch (Exception e) {
                        Activity currentActivity = ActivityManager.instance().getCurrentActivity();
                        if (currentActivity == null || currentActivity.isFinishing()) {
                            return;
                        }
                        currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (imagePathCallback != null) {
                                    imagePathCallback.setImagePath(null);
                                }
                            }
                        });
                    }
                }
            });
        } catch (Exception e1) {
            if (imagePathCallback != null) {
                imagePathCallback.setImagePath(null);
            }
        }
    }


    /**
     * Receives a local file path, or null when the download failed or could not be started.
     */
    public interface ImagePathCallback {
        void setImagePath(String path);
    }

    /**
     * Fills Glide's caches for the URL without a target view and returns at once; nothing reports
     * when the load ends.
     */
    public static void preloadImage(final Context context, String url) {
        GlideApp.with(context).load(url).preload();
    }

    /**
     * Same as preloadImage, with DiskCacheStrategy.ALL set on the request.
     */
    public static void cacheImageToDisk(final Context context, String url) {
        GlideApp.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).preload();
    }

    /**
     * Loads a drawable resource as a GIF, asking for ARGB_8888 decoding and center-cropping it to
     * the view.
     */
    public static void loadGifResource(final ImageView imageView, @DrawableRes final int resourceId) {
        GlideApp.with(imageView.getContext()).asGif()
                .load(resourceId)
                .apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888))
                .centerCrop()
                .into(imageView);
    }

    public static void loadViewImage(
            View imageView, String imgUrl, int width, int height, int defaultImgRes, boolean unbounded) {
        // A null view does nothing. Any other View than an ImageView gets the image as background.
        if (imageView == null) return;
        // with(view) ties the request to the lifecycle of the view's fragment or activity, so it
        // stops when that ends.
        GlideRequest<Drawable> requestBuilder = GlideApp.with(imageView).load(imgUrl);
        requestBuilder.override(width, height).placeholder(defaultImgRes).centerCrop();
        if (imageView instanceof ImageView) {
            requestBuilder.into((ImageView) imageView);
        } else {
            // Other views get the drawable as their background. A failed load leaves the current
            // background in place, and clearing the request puts the placeholder back.
            requestBuilder.into(new CustomViewTarget<View, Drawable>(imageView) {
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

    public static void loadResourceImage(final ImageView imageView, @DrawableRes final int resourceId) {
        // Activity.isDestroyed exists from API 17 on, and Glide refuses to start a load for a
        // destroyed activity, so such a call returns early. Older versions load without the check.
        if (Build.VERSION.SDK_INT >= 17) {
            Activity activity = ActivityManager.findActivity(imageView.getContext());
            if (activity != null && activity.isDestroyed()) return;
        }
        // skipMemoryCache(true) decodes the resource again on each call. The same resource serves
        // as placeholder and error drawable, so the view shows it while loading and if the load
        // fails.
        GlideApp.with(imageView.getContext()).load(resourceId).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .centerCrop().placeholder(resourceId).error(resourceId).into(imageView);
    }

    /**
     * Applies fitCenter and draws no circular crop here; otherwise it matches loadResourceImage,
     * including the destroyed-activity check.
     */
    public static void loadCircleResource(final ImageView imageView, @DrawableRes final int resourceId) {
        if (Build.VERSION.SDK_INT >= 17) {
            Activity activity = ActivityManager.findActivity(imageView.getContext());
            if (activity != null && activity.isDestroyed()) return;
        }
        GlideApp.with(imageView.getContext()).load(resourceId).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .fitCenter().placeholder(resourceId).error(resourceId).into(imageView);
    }

    public static void loadCircleResourceSized(
            final ImageView imageView, @DrawableRes final int resourceId, int width, int height) {
        // Unlike loadCircleResource, there is no destroyed-activity check here and no placeholder or
        // error call.
        GlideApp.with(imageView.getContext()).load(resourceId).skipMemoryCache(true)
                .fitCenter().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).override(width, height).into(imageView);
    }

    /**
     * A roundRadius of 0 or less leaves the corners square. Example: 12 rounds each corner with a
     * 12-pixel radius through RoundedCorners. unbounded = true only turns off the transition.
     */
    public static void loadRoundedImage(ImageView imageView, String url,
                                        int width, int height, int defaultImgRes,
                                        boolean unbounded, int roundRadius) {
        RequestOptions radiusOptions = null;
        if (roundRadius > 0) {
            radiusOptions = RequestOptions.bitmapTransform(new RoundedCorners(roundRadius));
        }
        GlideRequest<Drawable> requestBuilder = GlideApp.with(imageView).load(url);
        if (unbounded) {
            requestBuilder.dontAnimate();
        }
        requestBuilder.override(width, height).placeholder(defaultImgRes);
        if (radiusOptions != null) {
            requestBuilder.apply(radiusOptions);
        }
        requestBuilder.into(imageView);
    }

    /**
     * Runs through loadImageInternal with cached = true and radius 0; the listener is attached in
     * both of its size branches.
     */
    public static void loadImageWithListener(
            ImageView imageView, String path, int width, int height,
            int defaultImgRes, RequestListener<Drawable> listener) {

        loadImageInternal(imageView, path, width, height,
                defaultImgRes, true, false, listener, 0);
    }

    public static void loadImageCached(
            ImageView imageView, String path, int width, int height, int defaultImgRes) {

        loadImageWithFlag(imageView, path, width, height,
                defaultImgRes, true);
    }

    /**
     * Passes both sides as Integer.MAX_VALUE, the pair that loadImageInternal treats as no size,
     * so Glide measures the view itself.
     */
    public static void loadImageUnbounded(final ImageView imageView, String path, int defaultImgRes) {
        loadImageWithFlag(imageView, path, Integer.MAX_VALUE, Integer.MAX_VALUE,
                defaultImgRes, true);
    }

    /**
     * Works for any View: an ImageView gets the image, other views get it as background, decoded
     * at the source's full size.
     */
    public static void loadBackgroundImage(
            final View view, String imgUrl, int defaultImgRes) {

        loadViewImage(view, imgUrl, Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL,
                defaultImgRes, true);
    }

    /**
     * cached = false adds dontAnimate in loadImageInternal; true keeps the default transition.
     */
    public static void loadImageWithFlag(ImageView imageView, String path, int width, int height,
                                         int defaultImgRes, boolean cached) {

        loadImageInternal(imageView, path, width, height, defaultImgRes, cached,
                false, null, 0);
    }

    /**
     * Returns without loading for a null view or a finishing activity. A null activity still
     * loads. A defaultImgRes of -1 skips placeholder/error. A radius of 0 skips rounding;
     * otherwise the rounding options carry override(width, height), even when both sizes are
     * MAX_VALUE. Exceptions are logged by message only.
     */
    private static void loadImageInternal(ImageView imageView, String path, int width, int height,
                                          int defaultImgRes, boolean cached, boolean animate,
                                          RequestListener<Drawable> requestListener, int radius) {
        if (imageView == null) return;
        try {
            Activity activity = ActivityManager.findActivity(imageView.getContext());
            if (activity != null && activity.isFinishing()) {
                return;
            }
            // Both branches load the same path; only the non-cached one calls dontAnimate, so
            // cached decides the transition, not the caching.
            GlideRequest<Drawable> requestBuilder;
            if (cached) {
                requestBuilder = GlideApp.with(imageView).load(path);
            } else {
                requestBuilder = GlideApp.with(imageView).load(path);
                requestBuilder.dontAnimate();
            }
            if (radius != 0) {
                requestBuilder.apply(RequestOptions.bitmapTransform(new RoundedCorners(radius)).override(width, height));
            }
            if (defaultImgRes != -1) {
                requestBuilder.placeholder(defaultImgRes).error(defaultImgRes);
            }
            // Integer.MAX_VALUE for both sizes means no explicit size is applied
            if (width == Integer.MAX_VALUE && height == Integer.MAX_VALUE) {
                if (requestListener != null) {
                    // fitCenter scales the image to fit inside the view or the override box,
                    // keeping its aspect ratio.
                    requestBuilder.fitCenter().listener(requestListener).into(imageView);
                } else {
                    requestBuilder.fitCenter().into(imageView);
                }
            } else {
                if (requestListener != null) {
                    // Example: width 200 and height 100 limit the decode to a 200x100 box, and
                    // fitCenter then scales the picture to fit inside it.
                    requestBuilder.override(width, height).fitCenter().listener(requestListener).into(imageView);
                } else {
                    requestBuilder.override(width, height).fitCenter().into(imageView);
                }
            }
        } catch (Exception e) {
            LogUtils.e("ImageUtils", e.getMessage());
        }
    }

    /**
     * asBitmap shows a still image, which is the first frame for a GIF. The caller's disk strategy
     * replaces Glide's default, and placeholder and error share resId.
     */
    public static void loadImageWithCacheStrategy(ImageView imageView, String url,
                                                  @DrawableRes int resId,
                                                  @NonNull DiskCacheStrategy cacheStrategy) {
        GlideApp.with(imageView.getContext()).asBitmap().load(url).diskCacheStrategy(cacheStrategy)
                .centerCrop().placeholder(resId).error(resId).into(imageView);
    }

    /**
     * isAnim goes to skipMemoryCache: true bypasses the memory cache and changes nothing else
     * here.
     */
    public static void loadImageWithStrategyAndAnimation(ImageView imageView, String url,
                                                         @DrawableRes int resId,
                                                         @NonNull DiskCacheStrategy cacheStrategy,
                                                         boolean isAnim) {
        GlideApp.with(imageView.getContext()).asBitmap().load(url).skipMemoryCache(isAnim).diskCacheStrategy(cacheStrategy).fitCenter()
                .placeholder(resId).error(resId).into(imageView);
    }

    /**
     * Blurs a center-cropped copy of the image. sizeMultiplier(0.1f) loads at a tenth of the
     * target size, so a 1000x600 view gets about a 100x60 bitmap to crop and blur. The same
     * destroyed-activity check as in loadResourceImage applies.
     */
    public static void loadBlurredCroppedImage(ImageView imageView, String url,
                                               int radius,
                                               @DrawableRes int defaultImgRes,
                                               int width,
                                               int height) {
        if (Build.VERSION.SDK_INT >= 17) {
            Activity activity = ActivityManager.findActivity(imageView.getContext());
            if (activity != null && activity.isDestroyed()) return;
        }
        MultiTransformation multiTransformation = new MultiTransformation<>(
                new CenterCrop(),
                new MemeBlurTransformation(radius, 2));
        GlideApp.with(imageView).asBitmap()
                .load(url)
                .sizeMultiplier(0.1f)
                .placeholder(defaultImgRes)
                .error(defaultImgRes)
                .transform(multiTransformation)
                .into(imageView);
    }

    /**
     * Starts a file download with the application context, so it is tied to no screen. submit()
     * does not block. The file is returned only if the future is already done at the isDone check;
     * otherwise the method returns null while the download goes on, and the listener reports the
     * result later.
     */
    public static File fetchImageFile(String imgUrl, final ImageListener<File> imageListener) {
        File imageFile = null;
        try {
            LogUtils.v("ImageUtils", "loadImage imgUrl = " + imgUrl);
            Future<File> future = GlideApp.with(BaseApplication.context).asFile()
                    .load(imgUrl)
                    .centerCrop()
                    .listener(new RequestListener<File>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                            if (imageListener != null) {
                                imageListener.onImageLoadFailed();
                            }
                            LogUtils.v("ImageUtils", "loadImage onResourceReady---");
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                            if (imageListener != null) {
                                imageListener.onImageLoaded(resource);
                            }
                            LogUtils.v("ImageUtils", "loadImage onResourceReady---" + resource.getAbsolutePath());
                            return false;
                        }
                    }).submit();
            // Checking isDone first keeps get() from waiting, so the method can be called from the
            // main thread.
            if (future.isDone()) {
                imageFile = future.get();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return imageFile;
    }

    /**
     * Decodes as a bitmap with ARGB_8888 preferred, center-cropped, with defaultImgRes as both
     * placeholder and error drawable.
     */
    public static void loadImageDecodeArgb(ImageView imageView, String url, @DrawableRes int defaultImgRes) {
        GlideApp.with(imageView.getContext()).asBitmap()
                .apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888))
                .load(url)
                .centerCrop()
                .placeholder(defaultImgRes)
                .error(defaultImgRes)
                .into(imageView);
    }

    /**
     * Result callback for fetchImageFile: onImageLoaded gets the downloaded file, and
     * onImageLoadFailed is called for a failed load.
     */
    public interface ImageListener<T> {
        void onImageLoaded(T imgCache);

        void onImageLoadFailed();
    }
}
