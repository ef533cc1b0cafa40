/*
 * Shares to WeChat Moments by setting the shared mIsShareFriend flag to true and reusing the
 * parent's senders. For room type 0, doShare points the local image path at a fixed temporary
 * JPEG. doShareComplete then builds an offscreen card with the star's picture, location, a random
 * configured phrase, a random score and the nickname, and requests a mini-program QR code for the
 * room. Once the QR image loads or fails, or the request fails, createSnapshot renders the card
 * into that JPEG and the parent's doShareComplete sends the share. Other room types go straight to
 * the parent.
 */
package com.welnotix.android.wxapi.api;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.result.MiniAppQRCodeResult;
import com.welnotix.android.framework.R;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.utils.BitmapUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.cache.FlintCache;
import com.welnotix.android.utils.constant.ShowConfig;
import com.welnotix.android.wxapi.ShareInfoResult;
import com.welnotix.android.wxapi.ShareResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;

public class WeChatFriendApi extends WeChatApi {
    public static final int PLATFORM = 6;
    /**
     * Separate from the parent's private field of the same name; doShare sets both to the same
     * object.
     */
    private ShareInfoResult mShareInfo;
    private RelativeLayout mShareView;
    private CountDownLatch mCountDown = new CountDownLatch(1);
    /**
     * One fixed file for all instances, overwritten by each snapshot.
     */
    public static final String MINIAPP_SHARE_BITMAP_PATH = ShowConfig.getTmpFolderPath() + File.separator + "tp_shared.jpg";
    private Activity mActivity;

    public WeChatFriendApi(String appId, Activity activity) {
        super(appId, activity);
        mActivity = activity;
        // Set after the parent constructor, which resets the static flag to false.
        mIsShareFriend = true;
    }


    @Override
    public boolean isSupportSendFriend() {
        // Moments shares need WeChat to report at least this supported API level.
        return getMmsApi().getWXAppSupportAPI() >= 553779201;
    }

    /**
     * Lays the detached card out at exactly 225 by 384 dp, since it never goes through a window
     * layout pass. It then copies the drawing cache and saves it to MINIAPP_SHARE_BITMAP_PATH. The
     * copy is made before the cache is turned off, because turning it off discards the cached
     * bitmap.
     */
    private void createSnapshot() {
        mShareView.measure(View.MeasureSpec.makeMeasureSpec(DisplayUtils.dp2px(225), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(DisplayUtils.dp2px(384), View.MeasureSpec.EXACTLY));
        mShareView.layout(0, 0, mShareView.getMeasuredWidth(), mShareView.getMeasuredHeight());
        mShareView.setDrawingCacheEnabled(true);
        mShareView.buildDrawingCache();
        Bitmap viewBby = Bitmap.createBitmap(mShareView.getDrawingCache(true));
        mShareView.setDrawingCacheEnabled(false);
        if(viewBby != null) {
            BitmapUtils.saveBitmap(viewBby, MINIAPP_SHARE_BITMAP_PATH, null);
        }
    }

    @Override
    public ShareResult doShare(ShareInfoResult shareInfo, ApiCallback apiCallback) {
        // The parent stores the info in its own field, which its doShareComplete reads later.
        super.doShare(shareInfo, apiCallback);
        mShareInfo = shareInfo;
        // The snapshot path replaces the local image path, so the parent's image share later reads
        // the rendered card.
        if (mIsShareFriend && mShareInfo.getRoomType() == 0) {
            mShareInfo.setLoacalImagePath(MINIAPP_SHARE_BITMAP_PATH);
        }
        return null;
    }

    @Override
    protected void doShareComplete(final ApiCallback apiCallback, final ShareResult shareResult) {
        // The flag is checked again because it is static and another WeChatApi may have reset it.
        if (mIsShareFriend && mShareInfo.getRoomType() == 0) {
            updateUI(apiCallback, shareResult);
        } else {
            super.doShareComplete(apiCallback, shareResult);
        }
    }

    private void updateUI(final ApiCallback apiCallback, final ShareResult shareResult) {
        LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
        // Inflated without a parent, so the view is never attached and is measured only in
        // createSnapshot.
        View view = layoutInflater.inflate(R.layout.miniapp_share, null);
        mShareView = (RelativeLayout) view.findViewById(R.id.id_miniapp_share_bg);
        final ImageView star_pic = (ImageView) mShareView.findViewById(R.id.id_starpic);
        final TextView comment = (TextView) mShareView.findViewById(R.id.id_comment);
        final TextView score = (TextView) mShareView.findViewById(R.id.id_score);
        final TextView star_nickname = (TextView) mShareView.findViewById(R.id.id_star_nickname);
        final TextView location = (TextView) mShareView.findViewById(R.id.id_location);
        final ImageView qrCode = (ImageView) mShareView.findViewById(R.id.id_share_qrcode);

        location.setText(LiveCommonData.getStarLocation());

        ImageUtils.requestImage(star_pic, mShareInfo.getShareStarPicUrl(), R.drawable.default_img);

        try {
            ArrayList<String> list = new ArrayList<String>();
            // The phrase list comes from cached JSON, defaulting to an empty array.
            JSONArray array = new JSONArray(FlintCache.INSTANCE.get("live_shar_card_words", "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
            // With no configured entry, the layout's own text stays.
            if(list.size() > 0) {
                // A random index from 0 to size-1; with three phrases it is 0, 1 or 2.
                int position = new Random(System.currentTimeMillis()).nextInt(list.size());
                comment.setText(list.get(position));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Same page path as the parent's mini-program share, for example roomId 123 gives
        // "/pages/live/live?roomId=123".
        String path =  String.format(Locale.ENGLISH, "/pages/live/live?roomId=%d", mShareInfo.getRoomId());
        PublicAPI.requestMiniAppQRcode(UserUtils.getAccessToken(), path).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<MiniAppQRCodeResult>() {
            @Override
            public void onRequestSuccess(MiniAppQRCodeResult response) {
                String qrcodeUrl = response.getQRCodeUrl();
                // Only after the QR image is ready is the snapshot taken and the share sent. If
                // the request or the image load fails, the card is shared without the QR code.
                ImageUtils.requestImage(qrCode, qrcodeUrl, DisplayUtils.dp2px(50),  DisplayUtils.dp2px(50),
                        R.drawable.default_img, new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                createSnapshot();
                                // Calls the parent's version directly, because this class's
                                // override would enter updateUI again for the same type-0 share.
                                WeChatFriendApi.super.doShareComplete(apiCallback, shareResult);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                // The 200 ms delay is posted to this thread's looper. Because this
                                // callback returns false, Glide then sets the bitmap into qrCode,
                                // and the delay lets that happen before the card is drawn.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        LogUtils.d("Glide", "begin createSnapshot");
                                        createSnapshot();
                                        WeChatFriendApi.super.doShareComplete(apiCallback, shareResult);
                                    }
                                }, 200);
                                return false;
                            }
                        });
            }

            @Override
            public void onRequestFailure(MiniAppQRCodeResult response) {
                createSnapshot();
                WeChatFriendApi.super.doShareComplete(apiCallback, shareResult);
            }
        });
        // The score is 90 plus a value from 0 to 9, so it runs from 90 to 99; if nextInt returns 7
        // the text is "97".
        score.setText(String.format("%d", 90 + new Random(System.currentTimeMillis()).nextInt(10)));

        star_nickname.setText(mShareInfo.getStarName());
    }
}
