/*
 * Shows a single picture whose URL arrives in the INTENT_PIC_URL extra. It closes with a toast
 * when the URL is empty; otherwise it loads the image as a bitmap through Glide and puts the
 * bitmap into the ImageView itself once it is decoded.
 */
package com.welnotix.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.welnotix.android.GlideApp;
import com.welnotix.android.R;
import com.welnotix.android.base.BaseActivity;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;

public class BrowserPhotoActivity extends BaseActivity {

    /**
     * Extra key under which callers must put the picture URL.
     */
    public static final String INTENT_PIC_URL = "pic_url";
    private String mPicUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser_photo);

        Intent intent = getIntent();
        mPicUrl = intent.getStringExtra(INTENT_PIC_URL);
        // finish() does not end onCreate, so the return is what stops the view setup and image
        // load from running for an empty or missing URL.
        if (StringUtils.isEmpty(mPicUrl)) {
            PromptUtils.showToast("头像加载失败");
            this.finish();
            return;
        }
        ImageView imageView = (ImageView) findViewById(R.id.img_browser_photo);
        imageView.setTag(mPicUrl);

        if (!StringUtils.isEmpty(mPicUrl)) {
            // Glide hands the decoded bitmap to this SimpleTarget callback instead of setting the
            // view itself, so the activity decides in onResourceReady whether to show it.
            GlideApp.with(this).asBitmap().load(mPicUrl).placeholder(R.drawable.default_user_bg).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // A recycled bitmap cannot be drawn, so it is skipped and the view keeps what
                    // it already shows.
                    if (!resource.isRecycled()) {
                        imageView.setImageBitmap(resource);
                    }
                }
            });
        } else {
            ImageUtils.loadImageResource(imageView, R.drawable.default_user_bg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // System.gc() is only a request after the viewer closes; the VM may ignore it.
        System.gc();
    }
}
