/*
 * Shows one overlay state on top of the live video by toggling child layouts that must already
 * exist in the inflated XML. In the loading state a star head rotates; in the audio state an
 * animated GIF plays; there are also wifi-off and closed-room states. The public state methods set
 * the visibility of these layouts. loadStarHead puts the star's head image into whichever image
 * view the current state uses and copies it into the audio head view, and the starImageLoaded flag
 * stops repeat loads. While attached, the view listens for star-switch and star-info notifications
 * so the head image follows the current star.
 */
package com.welnotix.android.widget.live.top;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.result.RoomStarResult;
import com.welnotix.android.utils.constant.ShowConfig;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.framework.utils.ImageCacheUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.sdk.core.cache.ImageCache;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import pl.droidsonroids.gif.GifImageView;

public class VideoStatePromptView extends FrameLayout implements OnDataChangeObserver {
    private LinearLayout loadingLayout;
    private LinearLayout wifiOffLayout;
    private LinearLayout requestFailLayout;
    private RelativeLayout roomCloseLayout;
    private ImageView loadingStarHead, starHead, starAudioHead;

    /**
     * Set true once a head bitmap has been placed, and while true loadStarHead returns without
     * doing anything. showRoomClosed and a star switch clear it, so the next call fetches again.
     */
    private boolean starImageLoaded = false;

    private LinearLayout audioBackgroundLayout;

    public VideoStatePromptView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void onFinishInflate(){
    	super.onFinishInflate();
    	
    	// Children exist only after inflation finishes, so they are looked up here. The layout
    	// must contain every one of these ids, because later methods use the fields directly.
    	this.loadingLayout = (LinearLayout) findViewById(R.id.layout_video_loading);
        this.wifiOffLayout = (LinearLayout) findViewById(R.id.layout_video_wifi_off);
        this.requestFailLayout = (LinearLayout) findViewById(R.id.layout_video_request_fail);
        this.roomCloseLayout = (RelativeLayout) findViewById(R.id.layout_video_room_close);
        this.loadingStarHead = (ImageView) findViewById(R.id.img_star_head_loading);
        this.starHead = (ImageView) findViewById(R.id.id_star_head);
        starAudioHead = (ImageView) findViewById(R.id.id_star_audio_head);
        this.audioBackgroundLayout = (LinearLayout) findViewById(R.id.audio_background);

        // Starts fetching the star head into the loading layout's image as soon as the views
        // exist.
        this.loadStarHead(this.loadingStarHead);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached; both keys arrive in onDataChanged.
        DataChangeNotification.getInstance().addObserver(IssueKey.SWITCH_STAR_IN_LIVE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters on detach so the notification centre stops calling a view that has left the
        // window.
        DataChangeNotification.getInstance().removeObserver(this);
    }

    public void setAudioPlaying(boolean playing) {
        // The true branch is the audio state: the audio background and GIF are shown and every
        // prompt layout is hidden.
        if (playing) {
            audioBackgroundLayout.setVisibility(View.VISIBLE);
            GifImageView gifImageView = (GifImageView) findViewById(R.id.id_audio_gif_playing);
            gifImageView.setGifResource(R.raw.gif_live_audio_playing);
            loadingLayout.setVisibility(View.INVISIBLE);
            wifiOffLayout.setVisibility(View.INVISIBLE);
            requestFailLayout.setVisibility(View.INVISIBLE);
            roomCloseLayout.setVisibility(View.INVISIBLE);
        } else {
            // The false branch is the loading state. startAnimation replaces any running
            // animation, so the spinner restarts from the beginning on each call.
            audioBackgroundLayout.setVisibility(View.INVISIBLE);
            loadingLayout.setVisibility(View.VISIBLE);
            wifiOffLayout.setVisibility(View.INVISIBLE);
            requestFailLayout.setVisibility(View.INVISIBLE);
            roomCloseLayout.setVisibility(View.INVISIBLE);

            loadingStarHead.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.unlimited_star_head_rotate));
            ImageUtils.setBackgroundResourceSafely(this, R.drawable.loading_video_bg);
        }
    }

    public void hideLoading(boolean isAudioMode) {
        // In audio mode the call does nothing, so the current layouts stay as they are. In video
        // mode every layout is hidden, the spinner stops and the background becomes transparent so
        // the video shows through.
        if (!isAudioMode) {
            audioBackgroundLayout.setVisibility(View.INVISIBLE);
            loadingLayout.setVisibility(View.INVISIBLE);
            wifiOffLayout.setVisibility(View.INVISIBLE);
            requestFailLayout.setVisibility(View.INVISIBLE);
            roomCloseLayout.setVisibility(View.INVISIBLE);

            loadingStarHead.clearAnimation();
            setBackgroundResource(R.drawable.transparent);
        }
    }

    public void setRoomClosed(boolean isAudioMode) {
        // Delegates with the same flag.
        showRoomClosed(isAudioMode);
    }

    public void showWifiOff() {
        loadingLayout.setVisibility(View.INVISIBLE);
        wifiOffLayout.setVisibility(View.VISIBLE);
        requestFailLayout.setVisibility(View.INVISIBLE);
        roomCloseLayout.setVisibility(View.INVISIBLE);
        ImageUtils.setBackgroundResourceSafely(this, R.drawable.img_audio_bg);
    }

    public void showRoomClosed(boolean isAudioMode) {
        audioBackgroundLayout.setVisibility(View.INVISIBLE);
        loadingLayout.setVisibility(View.INVISIBLE);
        wifiOffLayout.setVisibility(View.INVISIBLE);
        requestFailLayout.setVisibility(View.INVISIBLE);
        roomCloseLayout.setVisibility(View.VISIBLE);
        // The message comes from the room when LiveCommonData.f() is true, and otherwise from the
        // family room's greetings.
        RoomStarResult.Room room = LiveCommonData.P().getData().getRoom();
        String roomMessage = LiveCommonData.f() ? room.getMessage() : LiveCommonData.l().getFamilyRoom().getGreetings();
        TextView roomMessageView = (TextView) findViewById(R.id.id_room_message);
        roomMessageView.setText(roomMessage);
        // The timestamp is in milliseconds: the family room's live end time when
        // LiveCommonData.h() is true, otherwise the room's leave-message time. SimpleDateFormat
        // uses the device's default time zone, so a value of 0 reads 1970-01-01 00:00:00 on a UTC
        // device.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String leaveMessageTime = simpleDateFormat.format(new Date(LiveCommonData.h() ? LiveCommonData.l().getFamilyRoom()
                .getLiveEndTime() : room.getLeaveMessageTime()));
        TextView roomDateText = (TextView) findViewById(R.id.id_room_date_text);
        roomDateText.setText(leaveMessageTime);
        TextView loadPrompt = (TextView) findViewById(R.id.id_load_prompt);
        loadPrompt.setText(isAudioMode ? R.string.room_not_play : R.string.live_is_closed);
        // Clearing the flag makes loadStarHead fetch again into starHead even if the loading view
        // already holds the image.
        starImageLoaded = false;
        this.loadStarHead(this.starHead);
    }

    /**
     * Picks the URL: LiveCommonData.y(), replaced by LiveCommonData.H() when StringUtils.b reports
     * the first one.
     */
    private void loadStarHead(final ImageView imageView) {
        if (!starImageLoaded) {
            String starHeadUrl = LiveCommonData.y();
            String bigUrl = LiveCommonData.H();
            if (StringUtils.b(starHeadUrl)) {
                starHeadUrl = bigUrl;
            }
            if (!StringUtils.b(starHeadUrl)) {
                int size = DisplayUtils.dp2px(76);
                // The cache is asked first for a 76dp square bitmap. A hit is applied immediately;
                // a miss falls through to an asynchronous load.
                Bitmap bitmap = ImageCacheUtils.a().a(starHeadUrl, null, size, size);
                if (bitmap == null) {
                    imageView.setTag(starHeadUrl);
                    // The asynchronous request takes its dimensions from ShowConfig.v() and
                    // ShowConfig.w(), not from the 76dp size used for the cache lookup.
                    ImageCacheUtils.a().a(starHeadUrl, ShowConfig.v(), ShowConfig.w(), new ImageCache.Callback() {

                        @Override
                        public void a(String url, int width, int height, Bitmap bitmap) {
                            // The result is applied only if the view is still tagged with this
                            // URL, so a newer request for a different URL on the same view wins.
                            if (imageView.getTag().equals(url)) {
                                try {
                                    // The crop size is the shorter edge, so a 300x200 bitmap is
                                    // cut to 200 wide and high. The same crop is copied into
                                    // starAudioHead.
                                    imageView.setImageBitmap(ImageUtils.centerCorpBitmap(bitmap, Math.min(bitmap.getWidth(), bitmap.getHeight())));
                                    starAudioHead.setImageBitmap(ImageUtils.centerCorpBitmap(bitmap, Math.min(bitmap.getWidth(), bitmap.getHeight())));
                                    starImageLoaded = true;
                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();
                                    ImageCacheUtils.a().c();
                                    Cache.a();
                                    System.gc();
                                }
                            }
                        }
                    });
                } else {
                    // The tag is set here too, so a pending callback for an older URL no longer
                    // matches and cannot overwrite this image.
                    imageView.setTag(starHeadUrl);
                    try {
                        imageView.setImageBitmap(ImageUtils.centerCorpBitmap(bitmap, Math.min(bitmap.getWidth(), bitmap.getHeight())));
                        starAudioHead.setImageBitmap(ImageUtils.centerCorpBitmap(bitmap, Math.min(bitmap.getWidth(), bitmap.getHeight())));
                        starImageLoaded = true;
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        ImageCacheUtils.a().c();
                        Cache.a();
                        System.gc();
                    }

                }
            } else {
                // With no usable URL, both head views get the default image but the flag stays
                // false, so a later star-info notification can still load the real head.
                ImageUtils.setImageResourceSafely(imageView, R.drawable.default_user_bg);
                ImageUtils.setImageResourceSafely(starAudioHead, R.drawable.default_user_bg);
            }
        }
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        if (IssueKey.SWITCH_STAR_IN_LIVE.equals(key)) {
            // A new star makes the loaded head stale. Placeholders go in at once so the previous
            // star's face is not shown while the new one loads.
            starImageLoaded = false;
            ImageUtils.setImageResourceSafely(this.loadingStarHead, R.drawable.default_user_bg);
            ImageUtils.setImageResourceSafely(this.starAudioHead, R.drawable.default_user_bg);
            this.loadStarHead(this.loadingStarHead);
        } else if (IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS.equals(key)) {
            // If the head is already loaded, starImageLoaded makes this call do nothing.
            this.loadStarHead(this.loadingStarHead);
        }
    }
}
