/*
 * Base for view checks that flag large bitmaps: a subclass's detect finds the bitmap and calls
 * markScaleView, which logs bitmaps under MAX and marks larger ones on the view itself, colored by
 * how far the bitmap outgrows the view.
 */
package com.welnotix.android.utils.watcher;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.view.ViewOverlay;

import com.welnotix.android.sdk.lib.util.LogUtils;

public abstract class Detector<T extends View> {

    /** 超过5M以上是比较严重的 */
    public static final int MAX = 5 * 1024;
    /**
     * 标记图片相对视图的缩放比例
     */
    protected void markScaleView(Bitmap bitmap, T item) {
        try {
            float scale = 0;// 缩放的比例
            scale = bitmap.getHeight() * 1.0f / item.getHeight();
            float scale2 = bitmap.getWidth() * 1.0f / item.getWidth();
            // The larger axis ratio wins: a 2000x1000 bitmap in a 500x500 view gives 2 and 4, so
            // scale is 4.
            scale = Math.max(scale, scale2);
            // A 2000x1000 ARGB_8888 bitmap is 8,000,000 bytes, giving 7812, which is over MAX, so
            // it is marked.
            int bitmapSize = bitmap.getByteCount() / 1024;
            if(bitmapSize < MAX){
                LogUtils.d("bitmap", "bitmap total = " + bitmapSize+"  id = " +  item.getContext().getResources().getResourceEntryName(item.getId()));
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {// ViewOverlay 需要 API 18
                ViewOverlay viewOverlay = item.getOverlay();
                // Clearing first stops repeated calls from stacking labels.
                viewOverlay.clear();
                DrawableDetectUtil.TextDetectDrawable drawable = new DrawableDetectUtil.TextDetectDrawable();
                drawable.setText(String.valueOf(bitmapSize));
                drawable.setBgColor(DrawableDetectUtil.getTipColorByScale(scale));
                drawable.setBounds(0, 0, item.getWidth(), item.getHeight());
                viewOverlay.add(drawable);
            }else{
                item.setBackgroundColor(DrawableDetectUtil.getTipColorByScale(scale));
            }
        } catch (Exception e) {
        }
    }

    public  abstract void detect(T item) ;
}
