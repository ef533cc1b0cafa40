/*
 * Wraps Glide so image views can be filled from drawable resources, GIFs, local files or URLs with
 * one call, mostly through the generated GlideApp entry point. Each loader follows the same path:
 * it builds a RequestOptions with placeholder, error, animation, cache and transformation
 * settings, then passes the model through
 * GlideApp.with(imageView.context).load(...).apply(options).into(imageView). The short overloads
 * fill in the shared holder constants and delegate to a fuller overload. Helpers for preloading,
 * cache clearing, rounded placeholder drawables and a bitmap lookup share the same Glide instance
 * for the given Context.
 */
package com.welnotix.android.utils.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.welnotix.android.GlideApp
import com.welnotix.android.framework.R
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.glide.transformation.BorderTransformation
import com.welnotix.android.utils.glide.transformation.CircleWithBorderTransformation
import com.welnotix.android.utils.glide.transformation.MemeBlurTransformation
import com.welnotix.android.utils.glide.transformation.RoundedCornersTransformation
import com.noober.background.drawable.DrawableCreator

import java.io.File

object GlideImageLoader {

    /**
     * The placeholder and the error holder point at the same color resource, so a failed load
     * looks the same as one still in progress.
     */
    val PLACE_HOLDER: Int = R.color.color_EEEEEE
    val ERROR_HOLDER: Int = R.color.color_EEEEEE
    /**
     * Solid fill used only by getPlaceHolderDrawable and getErrorHolderDrawable, which pair it
     * with an 8f.dp corner radius.
     */
    val DEFAULT_DRAWABLE_COLOR = Color.parseColor("#EEEEEE")


    // ---------- Drawable 加载（Java 调用建议加 @JvmStatic） ----------

    /** 加载图片（-> @JvmStatic loadImage(ImageView,int) ） */
    @JvmStatic
    fun loadImage(imageView: ImageView, drawableId: Int) {
        // dontAnimate turns off Glide's transition, so the resource replaces the placeholder at
        // once instead of fading in.
        val options = RequestOptions()
                .placeholder(PLACE_HOLDER)
                .error(ERROR_HOLDER)
                .dontAnimate()
        GlideApp.with(imageView.context)
                .load(drawableId)
                .apply(options)
                .into(imageView)
    }

    /** 加载GIF (-> @JvmStatic loadGifImage(ImageView,int) ) */
    @JvmStatic
    fun loadGifImage(imageView: ImageView, drawableId: Int) {
        // Unlike the static loader above, there is no dontAnimate here, so Glide's default
        // transition still applies.
        val options = RequestOptions()
                .placeholder(PLACE_HOLDER)
                .error(ERROR_HOLDER)
        GlideApp.with(imageView.context)
                .asGif()
                .load(drawableId)
                .apply(options)
                .into(imageView)
    }

    /** 加载GIF (-> @JvmStatic loadGifImage(ImageView,String) ) */
    @JvmStatic
    fun loadGifImage(imageView: ImageView, url: String) {
        // DiskCacheStrategy.ALL keeps both the downloaded GIF data and the decoded result on disk,
        // so later loads of the same URL can skip the network.
        val options = RequestOptions()
                .placeholder(PLACE_HOLDER)
                .error(ERROR_HOLDER)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
        GlideApp.with(imageView.context)
                .asGif()
                .load(url)
                .apply(options)
                .into(imageView)
    }

    /** 加载本地文件 (-> @JvmStatic loadImageFile(ImageView,String) ) */
    @JvmStatic
    fun loadImageFile(imageView: ImageView, path: String) {
        // The source is already on the device, so disk caching is turned off with NONE;
        // center-crop fills the view's bounds.
        val options = RequestOptions()
                .placeholder(PLACE_HOLDER)
                .error(ERROR_HOLDER)
                .dontAnimate()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
        GlideApp.with(imageView.context)
                .load(File(path))
                .apply(options)
                .into(imageView)
    }

    // ---------- URL + 占位/错误 ----------

    /** (-> @JvmStatic loadImage(ImageView,String,int,int) ) */
    @JvmStatic
    fun loadImage(imageView: ImageView, url: String?, placeHolder: Int, errorHolder: Int) {
        // This is the base overload for URL loads with resource holders; the two shorter loadImage
        // overloads below delegate here with PLACE_HOLDER and ERROR_HOLDER.
        val options = RequestOptions()
                .placeholder(placeHolder)
                .error(errorHolder)
                .dontAnimate()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
        GlideApp.with(imageView.context)
                .load(url)
                .apply(options)
                .into(imageView)
    }

    /** (-> @JvmStatic loadImage(ImageView,String,Drawable,Drawable) ) */
    @JvmStatic
    fun loadImage(imageView: ImageView, url: String, placeHolder: Drawable, errorHolder: Drawable) {
        // Same as the resource-ID overload, but it takes ready-made Drawables, for example from
        // getPlaceHolderDrawable, and a non-null url.
        val options = RequestOptions()
                .placeholder(placeHolder)
                .error(errorHolder)
                .dontAnimate()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
        GlideApp.with(imageView.context)
                .load(url)
                .apply(options)
                .into(imageView)
    }

    /** (-> @JvmStatic loadImage(ImageView,String,int) ) */
    @JvmStatic
    fun loadImage(imageView: ImageView, url: String?, errorHolder: Int) {
        loadImage(imageView, url, PLACE_HOLDER, errorHolder)
    }

    /** (-> @JvmStatic loadImage(ImageView,String) ) */
    @JvmStatic
    fun loadImage(imageView: ImageView, url: String?) {
        loadImage(imageView, url, PLACE_HOLDER, ERROR_HOLDER)
    }

    /** (-> @JvmStatic loadResizeXYImage(ImageView,String,int,int,int,int) ) */
    @JvmStatic
    fun loadResizeXYImage(
        imageView: ImageView,
        url: String,
        resizeX: Int,
        resizeY: Int,
        placeHolder: Int,
        errorHolder: Int
    ) {
        // override makes Glide decode at exactly resizeX by resizeY instead of the view size;
        // center-crop then fills that box, for example a 400x300 source with override(200, 200) is
        // scaled and trimmed to 200x200.
        val options = RequestOptions()
                .placeholder(placeHolder)
                .error(errorHolder)
                .dontAnimate()
                .centerCrop()
                .override(resizeX, resizeY)
        GlideApp.with(imageView.context)
                .load(url)
                .apply(options)
                .into(imageView)
    }

    // ---------- 变换 ----------

    /** (-> @JvmStatic loadRoundCornerImage(ImageView,String,int,int,int) ) */
    @JvmStatic
    fun loadRoundCornerImage(
        imageView: ImageView,
        url: String?,
        radius: Int,
        placeHolder: Int = -1,
        errorHolder: Int = -1
    ) {
        // The placeholder and error defaults of -1 go straight into RequestOptions. CenterCrop
        // runs before RoundedCornersTransformation, so the corners are cut on the already-cropped
        // bitmap; the second argument is the margin, which is 0 here.
        val options = RequestOptions()
                .placeholder(placeHolder)
                .error(errorHolder)
                .dontAnimate()
                .transform(CenterCrop(), RoundedCornersTransformation(radius, 0))
        GlideApp.with(imageView.context)
                .load(url)
                .apply(options)
                .into(imageView)
    }

    /** (-> @JvmStatic loadRoundCornerImage(ImageView,String,int,Drawable,Drawable) ) */
    @JvmStatic
    fun loadRoundCornerImage(
        imageView: ImageView,
        url: String?,
        radius: Int,
        placeHolder: Drawable,
        errorHolder: Drawable
    ) {
        // This is the Drawable-holder form of the rounded-corner loader, with the same
        // crop-then-round order.
        val options = RequestOptions()
                .placeholder(placeHolder)
                .error(errorHolder)
                .dontAnimate()
                .transform(CenterCrop(), RoundedCornersTransformation(radius, 0))
        GlideApp.with(imageView.context)
                .load(url)
                .apply(options)
                .into(imageView)
    }

    /** (-> @JvmStatic loadCircleWithBorderImage(ImageView,String,int,int,int,int,int,int) ) */
    @JvmStatic
    fun loadCircleWithBorderImage(
        imageView: ImageView,
        url: String,
        radius: Int,
        margin: Int,
        borderWidth: Int,
        borderColor: Int,
        placeHolder: Int,
        errorHolder: Int
    ) {
        // The transforms run in the listed order: the image is center-cropped first, then the
        // border is added, then the rounded corners with margin are applied to the bordered bitmap.
        val options = RequestOptions()
                .placeholder(placeHolder)
                .error(errorHolder)
                .dontAnimate()
                .transform(
                    CenterCrop(),
                    BorderTransformation(borderWidth, borderColor),
                    RoundedCornersTransformation(radius, margin)
                )
        GlideApp.with(imageView.context)
                .load(url)
                .apply(options)
                .into(imageView)
    }

    /** (-> @JvmStatic loadCircleImage(String,ImageView,int,int) ) */
    @JvmStatic
    fun loadCircleImage(url: String, imageView: ImageView, placeHolder: Int = -1, errorHolder: Int = -1) {
        // Builds a circular image by applying CircleWithBorderTransformation with both arguments
        // set to 0; the -1 defaults are passed through unchanged as resource IDs.
        val options = RequestOptions()
                .placeholder(placeHolder)
                .error(errorHolder)
                .dontAnimate()
                .centerCrop()
                .transform(CircleWithBorderTransformation(0, 0))
        GlideApp.with(imageView.context)
                .load(url)
                .apply(options)
                .into(imageView)
    }

    // 重载（无默认参数）——供 Java 方法引用使用
    @JvmStatic
    fun loadCircleImage(url: String, imageView: ImageView) {
        // Passes -1 explicitly for both holders, which matches what the default arguments of the
        // full overload give.
        loadCircleImage(url, imageView, -1, -1)
    }

    @JvmStatic
    fun loadCircleImage(url: String, imageView: ImageView, placeHolder: Int) {
        // This is the Java-facing form with a placeholder only; the error holder falls back to -1.
        loadCircleImage(url, imageView, placeHolder, -1)
    }

    @JvmStatic
    fun loadRoundCornerImage(imageView: ImageView, url: String?, radius: Int) {
        // This is the Java-facing form of the rounded-corner loader, with -1 for both holders.
        loadRoundCornerImage(imageView, url, radius, -1, -1)
    }

    @JvmStatic
    fun loadRoundCornerImage(imageView: ImageView, url: String?, radius: Int, placeHolder: Int) {
        // This is the Java-facing form with a placeholder only; the error holder falls back to -1.
        loadRoundCornerImage(imageView, url, radius, placeHolder, -1)
    }

    /** (-> @JvmStatic loadBorderImage(ImageView,String,int,int,int,int) ) */
    @JvmStatic
    fun loadBorderImage(
        imageView: ImageView,
        url: String,
        borderWidth: Int,
        borderColor: Int,
        placeHolder: Int,
        errorHolder: Int
    ) {
        // Only the border transformation is applied, with no crop first, so the border is drawn
        // around the bitmap Glide produces for the view.
        val options = RequestOptions()
                .placeholder(placeHolder)
                .error(errorHolder)
                .dontAnimate()
                .transform(BorderTransformation(borderWidth, borderColor))
        GlideApp.with(imageView.context)
                .load(url)
                .apply(options)
                .into(imageView)
    }

    /** (-> @JvmStatic loadBlurImage(ImageView,String,int,int,int) ) */
    @JvmStatic
    fun loadBlurImage(
        imageView: ImageView,
        url: String,
        radius: Int,
        placeHolder: Int,
        errorHolder: Int
    ) {
        // CenterCrop runs first, so the blur works on a bitmap already cut to the view's shape;
        // radius is the caller's value and the second argument is fixed.
        val options = RequestOptions()
                .placeholder(placeHolder)
                .error(errorHolder)
                .dontAnimate()
                .transform(CenterCrop(), MemeBlurTransformation(radius, 2))
        GlideApp.with(imageView.context)
                .load(url)
                .apply(options)
                .into(imageView)
    }

    /** (-> @JvmStatic loadImageWithTransformation(ImageView,String,Array<BitmapTransformation>,int,int) ) */
    @JvmStatic
    fun loadImageWithTransformation(
        imageView: ImageView,
        url: String,
        bitmapTransformations: Array<BitmapTransformation>,
        placeHolder: Int,
        errorHolder: Int
    ) {
        // The transformations are applied in array order, each one taking the previous one's
        // output; an empty array gives a transform call with no transformations.
        val options = RequestOptions()
                .placeholder(placeHolder)
                .error(errorHolder)
                .dontAnimate()
                // 注意：RequestOptions.transform(...) 在 Java/Kotlin 均为 varargs
                .transform(*bitmapTransformations)
        GlideApp.with(imageView.context)
                .load(url)
                .apply(options)
                .into(imageView)
    }

    /** (-> @JvmStatic loadImageWithTransformation(ImageView,String,varargs BitmapTransformation) ) */
    @JvmStatic
    fun loadImageWithTransformation(
        imageView: ImageView,
        url: String,
        vararg bitmapTransformations: BitmapTransformation
    ) {
        // This is the vararg form for Kotlin callers, using the shared PLACE_HOLDER and
        // ERROR_HOLDER instead of caller-supplied holders.
        val options = RequestOptions()
                .placeholder(PLACE_HOLDER)
                .error(ERROR_HOLDER)
                .dontAnimate()
                .transform(*bitmapTransformations)
        GlideApp.with(imageView.context)
                .load(url)
                .apply(options)
                .into(imageView)
    }

    // ---------- 预取/清理 ----------

    @JvmStatic
    fun preloadImage(context: Context, url: String?) {
        // preload() fetches and decodes the URL into Glide's caches without a target, so a later
        // load of the same URL with matching options can be served from cache.
        GlideApp.with(context).load(url).preload()
    }

    fun clearDiskCache(context: Context) {
        GlideApp.get(context).clearDiskCache()
    }

    /**
     * Glide requires this to be called on the main thread.
     */
    @JvmStatic
    fun clearMemory(context: Context) {
        // 此处清理的是内存缓存
        GlideApp.get(context).clearMemory()
    }

    /** (-> @JvmStatic clearImage(Context,ImageView) ) */
    @JvmStatic
    fun clearImage(context: Context, imageView: ImageView) {
        // Gets the RequestManager for this context and cancels any load bound to the view,
        // releasing its resource; the cast to View selects the clear(View) overload rather than
        // clear(Target).
        GlideApp.get(context).requestManagerRetriever.get(context).clear(imageView as View)
    }

    // ---------- Drawable 生成 ----------

    fun getPlaceHolderDrawable(): Drawable = setDrawable(DEFAULT_DRAWABLE_COLOR, 8f.dp)

    /**
     * It builds the same drawable as getPlaceHolderDrawable; each call returns a new instance.
     */
    fun getErrorHolderDrawable(): Drawable = setDrawable(DEFAULT_DRAWABLE_COLOR, 8f.dp)

    /**
     * DrawableCreator builds a solid-color drawable with all four corners rounded by
     * cornersRadius.
     */
    fun setDrawable(color: Int, cornersRadius: Float): Drawable {
        return DrawableCreator.Builder()
                .setCornersRadius(cornersRadius)
                .setSolidColor(color)
                .build()
    }

    /**
     * Loads the URL into a throwaway ImageView at width by height and returns the bitmap only if
     * that view already holds a drawable right after into() returns; otherwise the result is null.
     */
    fun getBitmapForCache(context: Context, url: String, width: Int, height: Int): Bitmap? {
        try {
            val imageView = ImageView(context)
            Glide.with(context)
                    .load(url)
                    .override(width, height)
                    .into(imageView)

            val drawable = imageView.drawable
            // The cast assumes a BitmapDrawable; any other drawable type throws
            // ClassCastException, which the catch below turns into a null result.
            if (drawable != null) return (drawable as BitmapDrawable).bitmap
        } catch (e: Exception) {
            // Any exception, including one Glide raises when into() is called off the main thread,
            // is printed and the method falls through to null.
            e.printStackTrace()
        }
        return null
    }

}
