/*
 * Hosts the local and remote texture views of a live room and decides which of them receives the
 * ZegoApiManager camera preview. It registers for two IssueKey notifications while it inflates.
 * Single-mode events switch it to the common mode, and co-host events switch it to LianMai using
 * the seat id carried by the event. Each switch also dispatches a screen-size change to other
 * observers. release() must be called to unregister and detach the preview, because detaching from
 * the window does neither.
 */
package com.welnotix.android.widget.live.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.welnotix.android.R;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.live.Screen;
import com.welnotix.android.utils.ZegoApiManager;

import java.util.HashMap;

@Instrumented
public class LianmaiVideoView extends RelativeLayout implements OnDataChangeObserver {

    @BindView(R.id.camera_video_view)
    TextureView mCameraPreView;

    @BindView(R.id.remote_video_view)
    TextureView mRemoteVideoView;

    @BindView(R.id.layout_video)
    LinearLayout mVideoLayout;

    /**
     * Holds 0 in single mode; otherwise it holds the seat id from the latest LIANMAI_MODE event,
     * which getDispVideoMode returns.
     */
    private int dispVideoMode = 0;

    public LianmaiVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new HashMap<>();
        new HashMap<>();
        initView(context);
    }

    private void initView(Context context) {
        // The layout must be inflated into this view first, because ButterKnife.bind looks up the
        // three ids among the children that inflation adds.
        XMLParseInstrumentation.inflate(context, R.layout.lianmai_video_view, this);
        ButterKnife.bind(this);
        // Registration happens during construction and is undone only in release, so the hub keeps
        // a reference to this view until then.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LIVE_LIANMAI_MODE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LIVE_SINGLE_MODE, this);
        mVideoLayout.setVisibility(VISIBLE);
        Integer keep = 1;
        mCameraPreView.setTag(R.id.tag_keep, keep);
        mRemoteVideoView.setTag(R.id.tag_keep, keep);
    }

    public void release() {
        DataChangeNotification.getInstance().removeObserver(this);
        // Passing null detaches the preview from whichever texture view last had it.
        ZegoApiManager.getInstance().getZegoLiveRoom().setPreviewView(null);
    }


    /**
     * @param seatId 连麦时麦位
     */
    public void setVideoMode(VideoMode mode, int seatId) {
        // The common mode hides the remote view, reports SCREEN_FULL and draws the preview in the
        // camera view.
        if (mode.equals(VideoMode.common)) {
            mRemoteVideoView.setVisibility(GONE);
            DataChangeNotification.getInstance().dispatchDataChanged(IssueKey.ISSUE_ROOM_SCREENSIZE_CHANGE,
                    Screen.SCREEN_FULL);
            ZegoApiManager.getInstance().getZegoLiveRoom().setPreviewView(mCameraPreView);
        } else if (mode.equals(VideoMode.LianMai)) {
            DataChangeNotification.getInstance().dispatchDataChanged(IssueKey.ISSUE_ROOM_SCREENSIZE_CHANGE,
                    Screen.SCREEN_PK);
            mRemoteVideoView.setVisibility(VISIBLE);
            // Seat 0 previews in the camera view; any other seat, such as 2, previews in the
            // remote view.
            if (seatId == 0) {
                ZegoApiManager.getInstance().getZegoLiveRoom().setPreviewView(mCameraPreView);
            } else {
                ZegoApiManager.getInstance().getZegoLiveRoom().setPreviewView(mRemoteVideoView);
            }
        }
    }

    public View getCameraPreView() {

        return mCameraPreView;
    }

    public int getDispVideoMode() {
        return dispVideoMode;
    }

    public View getRemoteVideoView() {

        return mRemoteVideoView;
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        // Keys other than these two are ignored and leave dispVideoMode unchanged.
        if (key.equals(IssueKey.ISSUE_LIVE_SINGLE_MODE)) {
            dispVideoMode = 0;
            setVideoMode(VideoMode.common, 0);
        } else if (key.equals(IssueKey.ISSUE_LIVE_LIANMAI_MODE)) {
            // The event value must be an Integer. A null value fails when unboxed and any other
            // type fails the cast, and in both cases this happens before the mode changes.
            dispVideoMode = (Integer) value;
            setVideoMode(VideoMode.LianMai, dispVideoMode);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * In setVideoMode, common maps to the full screen size and LianMai maps to the PK size.
     */
    public enum VideoMode {
        common,
        LianMai,
    }


}
