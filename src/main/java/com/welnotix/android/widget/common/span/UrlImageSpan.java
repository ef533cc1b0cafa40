/*
 * A CenterVerticalImageSpan that shows a placeholder drawable until the image at url loads through
 * Glide, then swaps in a resized bitmap. Every getDrawable call goes through downLoadPic, which
 * starts at most one request while nothing is shown and tv belongs to a valid activity. The loaded
 * bitmap is resized on an IO thread and installed on the main thread by writing the base classes'
 * drawable fields through reflection. It is also saved to the image cache folder under a name
 * derived from the url. When title is set, the bitmap is first combined with the title through
 * getBitmapFromLayout.
 */
package com.welnotix.android.widget.common.span;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.welnotix.android.GlideApp;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.base.BaseApplication;
import com.welnotix.android.sdk.core.download.Manager;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.SecurityUtils;
import com.welnotix.android.utils.BitmapUtils;
import com.welnotix.android.utils.CheckUtils;
import com.welnotix.android.utils.MiscUtil;
import com.welnotix.android.utils.constant.ShowConfig;
import com.welnotix.android.utils.ext.ViewExtKt;

import java.io.File;
import java.lang.reflect.Field;

public class UrlImageSpan extends CenterVerticalImageSpan {

    private BitmapUtils bitmapUtils;
    private boolean isWaitingDownPic = false;
    private String cachePath = "";
    private String cacheName = "";
    private String url;
    private File file;
    private volatile Bitmap bitmap;
    private int iconWidth;
    private int iconHight;
    private TextView tv;
    private String title;
    /**
     * Becomes true once the image is installed; after that, downLoadPic does nothing.
     */
    private boolean isShow;

    public UrlImageSpan(TextView tv, String url, Drawable d, int width , int hight){
        super(d);
        //保存缓存文件的路径
        this.cachePath = ShowConfig.getImageCacheFolderPath();
        //保存缓存的文件名
        this.cacheName = SecurityUtils.MD5.get16MD5String(url);
        this.url = url;
        this.tv = tv;
        this.iconWidth = width;
        this.iconHight = hight;
    }

    /**
     * No view is kept here, so no load starts until updateView supplies one.
     */
    public UrlImageSpan(String title, String url, Drawable d, int width, int hight){
        super(d);
        //保存缓存文件的路径
        this.cachePath = ShowConfig.getImageCacheFolderPath();
        //保存缓存的文件名
        this.cacheName = SecurityUtils.MD5.get16MD5String(url);
        this.url = url;
        this.title = title;
        this.iconWidth = width;
        this.iconHight = hight;
    }

    /**
     * Binds the view and calls getDrawable at once, so the load starts without waiting for a draw.
     */
    public void updateView(TextView tv){
        this.tv = tv;
        getDrawable();
    }

    @Override
    public int getBitMapWidth() {
        if (bitmap == null) {
            return 0;
        }
        return bitmap.getWidth();
    }

    @Override
    public Drawable getDrawable() {

        downLoadPic();

        // Returns the placeholder until setDrawable replaces the superclass's drawable.
        return super.getDrawable();
    }

    private  void downLoadPic(){

        if (!isShow) {
            if (!isWaitingDownPic) {
                //如果显示显示在当前的view，才进行加载
                if (tv == null) {
                    return;
                }
                if(!CheckUtils.checkActivityByContext(tv.getContext())){
                    return;
                }
                // Set before the request, so repeated getDrawable calls during layout and drawing
                // do not start more loads. It is cleared in setDrawable.
                isWaitingDownPic = true;
                LogUtils.d("UrlImageSpan","UrlImageSpan downLoad pic "+"width:"+iconWidth+" hight:"+iconHight+" url:"+url);
                GlideApp.with(tv.getContext())
                        .asBitmap()
                        .load(url)
                        .placeholder(com.welnotix.android.framework.R.drawable.default_gift_icon)
                        .into(new SimpleTarget<Bitmap>(){

                            @Override
                            public void onResourceReady(Bitmap b, Transition<? super Bitmap> transition) {
                                if (!b.isRecycled()) {
                                    Manager.instance().executeIO(() -> {
                                        Bitmap resizedBitmap = BitmapUtils.zoomImg(b, iconWidth, iconHight);
                                        if(resizedBitmap != null) {
                                            // setDrawable is posted to the main thread because it
                                            // touches the view; saving the file continues on the
                                            // IO thread.
                                            Manager.instance().executeMain(() -> setDrawable(resizedBitmap));
                                            String savePath = MiscUtil.saveBitmap(resizedBitmap, cachePath, cacheName);
                                            LogUtils.d("UrlImageSpan", "savePath:" + savePath);
                                        }
                                    });
                                }
                            }
                        });
            }
        }

    }

    private  void setDrawable(Bitmap b){
        if (!TextUtils.isEmpty(title)){
            // The title is rendered together with the bitmap, and the bounds below take the size
            // of the combined bitmap.
            b = ViewExtKt.getBitmapFromLayout(ActivityManager.getMApp(), b, title);
        }
        BitmapDrawable bd = new BitmapDrawable(BaseApplication.getApplication().getResources(), b);
        // The base getSize returns rect.right, so the span width becomes the bitmap width after
        // the swap.
        bd.setBounds(0, 0, b.getWidth(), b.getHeight());
        try {
            // ImageSpan's private drawable is replaced so its getDrawable returns the new image.
            Field field = ImageSpan.class.getDeclaredField("mDrawable");
            field.setAccessible(true);
            field.set(this, bd);

            // DynamicDrawableSpan caches the drawable in this reference; clearing it makes the
            // next measure or draw fetch the new one.
            field = DynamicDrawableSpan.class.getDeclaredField("mDrawableRef");
            field.setAccessible(true);
            field.set(this, null);
            // The flags change only after both fields are written.
            isShow = true;
            isWaitingDownPic = false;
            // The post form schedules the redraw for the next animation frame.
            tv.postInvalidateOnAnimation();
        } catch (IllegalAccessException e) {
            LogUtils.exceptionStackTrace("exceptionStackTrace",e,true);
        } catch (Exception e) {
            LogUtils.exceptionStackTrace("exceptionStackTrace",e,true);
        }

    }
}
