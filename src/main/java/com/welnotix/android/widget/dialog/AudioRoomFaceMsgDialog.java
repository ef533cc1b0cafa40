/*
 * Shows a bottom sheet of face stickers for the audio room and holds the static name-to-resource
 * tables those stickers use. Three SVGA items and sixteen GIF items are kept as parallel arrays
 * that share the same index. initResourceHashMap turns these arrays into one lookup map, and the
 * show listener builds the pager's item list from them. The pager reports its page count and
 * current page through a listener, which rebuilds and repaints the dot indicator. Showing the
 * dialog broadcasts a clean-screen notification, and dismissing it broadcasts the close
 * notification only while mCloseCleanMode is true.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welnotix.android.R;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.dialog.BaseDialog;
import com.welnotix.android.widget.live.audio_room.FaceMsgViewPager;
import com.welnotix.android.widget.live.audio_room.FaceMsgViewPager.FaceMsgInfo;
import com.welnotix.android.widget.live.audio_room.FaceMsgViewPager.FaceMsgPageListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 音頻房表情對話框
 */
public class AudioRoomFaceMsgDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Names of the sixteen GIF faces. Position i here pairs with position i in drawablePngIndex
     * and gifDrawableIndex, so all three arrays must keep the same length and order.
     */
    public static final String[] FaceItemName = new String[]{
            "666", "爱你哟", "发爱心", "哈哈", "好嗨哟", "哼", "来追我呀", "路过",
            "么么哒", "求包养", "热烈欢迎", "嘻嘻", "谢谢老板", "心碎", "要抱抱", "赞"
    };
    /**
     * Static preview images that the pager shows for each name in FaceItemName.
     */
    public static final int[] drawablePngIndex = {
            R.drawable.qm_voice_seat_emoji_png_00,
            R.drawable.qm_voice_seat_emoji_png_01,
            R.drawable.qm_voice_seat_emoji_png_02,
            R.drawable.qm_voice_seat_emoji_png_03,
            R.drawable.qm_voice_seat_emoji_png_04,
            R.drawable.qm_voice_seat_emoji_png_05,
            R.drawable.qm_voice_seat_emoji_png_06,
            R.drawable.qm_voice_seat_emoji_png_07,
            R.drawable.qm_voice_seat_emoji_png_08,
            R.drawable.qm_voice_seat_emoji_png_09,
            R.drawable.qm_voice_seat_emoji_png_10,
            R.drawable.qm_voice_seat_emoji_png_11,
            R.drawable.qm_voice_seat_emoji_png_12,
            R.drawable.qm_voice_seat_emoji_png_13,
            R.drawable.qm_voice_seat_emoji_png_14,
            R.drawable.qm_voice_seat_emoji_png_15
    };

    /**
     * Animated resource ids that initResourceHashMap stores as Integer values under the
     * FaceItemName at the same position.
     */
    public static final int[] gifDrawableIndex = {
            R.drawable.qm_voice_seat_emoji_0,
            R.drawable.qm_voice_seat_emoji_1,
            R.drawable.qm_voice_seat_emoji_2,
            R.drawable.qm_voice_seat_emoji_3,
            R.drawable.qm_voice_seat_emoji_4,
            R.drawable.qm_voice_seat_emoji_5,
            R.drawable.qm_voice_seat_emoji_6,
            R.drawable.qm_voice_seat_emoji_7,
            R.drawable.qm_voice_seat_emoji_8,
            R.drawable.qm_voice_seat_emoji_9,
            R.drawable.qm_voice_seat_emoji_10,
            R.drawable.qm_voice_seat_emoji_11,
            R.drawable.qm_voice_seat_emoji_12,
            R.drawable.qm_voice_seat_emoji_13,
            R.drawable.qm_voice_seat_emoji_14,
            R.drawable.qm_voice_seat_emoji_15
    };

    /**
     * Names of the three SVGA items. They pair by position with drawableSvgPngIndex for the
     * preview image and with svgaAssertIndex for the asset path.
     */
    public static final String[] SvgFaceItemName = new String[]{
            "猜拳", "摇骰子", "爆灯"
    };

    public static final int[] drawableSvgPngIndex = {
            R.drawable.rock_paper_scissors,
            R.drawable.dice,
            R.drawable.explosion_lights
    };

    public static final String[] svgaAssertIndex = {
            "svga/rock_paper_scissors", "svga/dice", "svga/explosion_lights"
    };

    /**
     * A key from FaceItemName maps to an Integer drawable id, while a key from SvgFaceItemName
     * maps to a String asset path, so a reader must check the value's type. The map stays empty
     * until initResourceHashMap runs.
     */
    public static HashMap<String, Object> animMap = new HashMap<>();

    private boolean mCloseCleanMode = true;//是否关闭清屏模式


    private LinearLayout mPageIndicator;
    private FaceMsgViewPager mFaceMsgViewPager;
    private Context mContext;

    /**
     * Rebuilds animMap from scratch, and the clear drops any keys put there from elsewhere. If a
     * name appeared in both name arrays, the second loop's asset path would replace the drawable
     * id.
     */
    public static void initResourceHashMap() {
        animMap.clear();
        for (int i = 0; i < FaceItemName.length; i++) {
            animMap.put(FaceItemName[i], gifDrawableIndex[i]);
        }
        for (int i = 0; i < SvgFaceItemName.length; i++) {
            animMap.put(SvgFaceItemName[i], svgaAssertIndex[i]);
        }
    }

    public AudioRoomFaceMsgDialog(Context context) {
        // Full-width window sized to its content and anchored to the bottom of the screen.
        super(context, R.layout.layout_audio_room_facemsg_dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        mContext = context;
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.mobileGiftDialogWindowAnim);

        WindowManager.LayoutParams lp = window.getAttributes();
        // A dim amount of zero leaves the content behind the dialog undimmed.
        lp.dimAmount = 0.0F;
        window.setAttributes(lp);

        findViewById(R.id.game_dialog_close).setOnClickListener(this);

        mFaceMsgViewPager = (FaceMsgViewPager) findViewById(R.id.facemsg_viewpager);
        mPageIndicator = (LinearLayout) this.findViewById(R.id.game_page_indicator_view);

        // The pager drives the dots: setPageNum rebuilds them, and onPage highlights the current
        // one.
        mFaceMsgViewPager.setOnPageListener(new FaceMsgPageListener() {

            @Override
            public void onPage(int index) {
                drawPageIndicatorPoint(mPageIndicator, index);
            }

            @Override
            public void setPageNum(int pageNumCount) {
                resetPageIndicator(mPageIndicator, pageNumCount);
            }
        });
        this.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                // Reset to true on every show, so a setCloseCleanMode(false) made before show is
                // overwritten. It has to be called while the dialog is showing to skip the close
                // notification on the next dismiss.
                mCloseCleanMode = true;
                // The face list is loaded only when UserUtils.isAlreadyLogin() is true. Otherwise the pager
                // keeps whatever it had.
                if (UserUtils.isAlreadyLogin()) {
                    // Posted to the pager's message queue, so the list is loaded after the current
                    // show pass rather than inside it.
                    mFaceMsgViewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            // Built fresh each time: the three SVGA items come first, then the
                            // sixteen GIF items, 19 entries in all, each with a name and a preview
                            // image.
                            List<FaceMsgInfo> faceMsgInfoList = new ArrayList<>();

                            for (int i = 0; i < SvgFaceItemName.length; i++) {
                                FaceMsgInfo faceMsgInfo = new FaceMsgInfo();
                                faceMsgInfo.setName(SvgFaceItemName[i]);
                                faceMsgInfo.setDrawablePngIndex(drawableSvgPngIndex[i]);
                                faceMsgInfoList.add(faceMsgInfo);
                            }
                            for (int i = 0; i < FaceItemName.length; i++) {
                                FaceMsgInfo faceMsgInfo = new FaceMsgInfo();
                                faceMsgInfo.setName(FaceItemName[i]);
                                faceMsgInfo.setDrawablePngIndex(drawablePngIndex[i]);
                                faceMsgInfoList.add(faceMsgInfo);
                            }
                            mFaceMsgViewPager.loadFaceMsgs(AudioRoomFaceMsgDialog.this, faceMsgInfoList);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Sent after the window is up, on every show.
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_CLEAN_SCREEN_MODE);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Notifies only while the flag is still true, which depends on the reset in the show
        // listener.
        if (mCloseCleanMode) {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_CLOSE_CLEAN_SCREEN_MODE);
        }
    }

    public void setHeight(int mHeight) {

    }

    public void setCloseCleanMode(boolean closeCleanMode) {
        mCloseCleanMode = closeCleanMode;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the close button is handled, and any other view id falls through to the tracking
        // call.
        switch (v.getId()) {
            case R.id.game_dialog_close:
                dismiss();
                break;
        }
        // Runs for every click, including the click that dismissed the dialog.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void resetPageIndicator(LinearLayout parentView, int pageNumCount) {
        // Old dots are removed first, so a repeated page count never doubles them.
        parentView.removeAllViews();
        // A single page, or none, gets no dots, while 3 pages get three dots.
        if (pageNumCount <= 1) {
            pageNumCount = 0;
        }

        for (int i = 0; i < pageNumCount; i++) {
            ImageView indicatorView = new ImageView(getContext());
            indicatorView.setScaleType(ImageView.ScaleType.FIT_XY);
            indicatorView.setBackgroundResource(R.drawable.img_expression_point_normal);

            // Each dot is 7dp square with 4dp on both sides, so it takes 15dp of the row, and
            // three dots take 45dp.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtils.dp2px(7), DisplayUtils.dp2px(7));
            layoutParams.leftMargin = DisplayUtils.dp2px(4);
            layoutParams.rightMargin = DisplayUtils.dp2px(4);
            parentView.addView(indicatorView, layoutParams);
        }
    }

    /**
     * Highlights the child at index and gives every other child the normal image. An index outside
     * 0..count-1 leaves all dots normal.
     */
    private static void drawPageIndicatorPoint(LinearLayout parentView, int index) {
        int count = parentView.getChildCount();

        for (int i = 0; i < count; ++i) {
            View child = parentView.getChildAt(i);
            if (index == i) {
                child.setBackgroundResource(R.drawable.img_mobile_expression_point_selected);
            } else {
                child.setBackgroundResource(R.drawable.img_mobile_expression_point_normal);
            }
        }
    }
}
