/*
 * Popup panel that turns a snapshot of a caller-supplied view into a share to one of two WeChat
 * targets, QQ or QZone, a saved image file, or a report popup for the item it was built with. Taps
 * on children of llShare and llSave reach onClick, which picks the action by the SelectButton's
 * bind value. The bitmap is captured at once and written to a file in a job given to
 * Manager.instance().execute, and the share or toast is then posted back through the window's
 * Handler. Share choices also ask the server to count the share, and bump the item's local count
 * on success. Call setTaget before any click, and showAtLocation before a click that opens the
 * report popup.
 */
package com.welnotix.android.widget.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.StarDynamicAPI;
import com.welnotix.android.cloudapi.result.StarDynamicInfoResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.core.download.Manager;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.utils.CheckUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageSaveUtil;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.constant.KeyConfig;
import com.welnotix.android.widget.SelectButton;
import com.welnotix.android.wxapi.ShareApiFactory;
import com.welnotix.android.wxapi.ShareInfoResult;
import com.welnotix.android.wxapi.api.QQApi;
import com.welnotix.android.wxapi.api.WeChatApi;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.File;

@NBSInstrumented
public class SharePopupWindow extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {
    /**
     * Values compared with SelectButton.getBindValue() in onClick to pick the action, so the
     * layout's buttons must carry these same numbers.
     */
    private static final int WECHAT_FRIENDS = 0;
    private static final int WECHAT = 1;
    private static final int QZONE = 2;
    private static final int QQ = 3;
    private static final int SAVE = 4;
    private static final int REPORT = 5;
    @BindView(com.valmenix.rtc.R.id.imgClose)
    ImageView imgClose;
    @BindView(R.id.llSave)
    LinearLayout llSave;
    @BindView(R.id.llTitle)
    LinearLayout llTitle;
    @BindView(R.id.llShare)
    LinearLayout llShare;
    /**
     * Item that is shared or reported; if it is null, requestDynamicShare does nothing.
     */
    private StarDynamicInfoResult.DynamicData dynamicData;
    /**
     * Cast from the constructor's Context, so the window must be built with an Activity or the
     * cast throws ClassCastException.
     */
    private Activity mContext;

    public SharePopupWindow(final Context context, StarDynamicInfoResult.DynamicData dynamicData) {
        super(context);
        mContext = (Activity) context;
        mRoot = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_share_pop, null);
        this.setContentView(mRoot);
        // Binding fills the @BindView fields and must come before the setOnclick calls below,
        // which read llSave and llShare.
        bind = ButterKnife.bind(this, mRoot);
        setOnclick(llSave);
        setOnclick(llShare);
        imgClose.setOnClickListener(this);
        setOnDismissListener(this);
        // Handler bound to the looper of the thread running the constructor; every toast and share
        // call made from a save job is posted through it.
        handler = new Handler();
        this.dynamicData = dynamicData;
    }

    /**
     * Sets this window as the click listener of each direct child only, not of deeper descendants;
     * onClick then tells the children apart by type.
     */
    private void setOnclick(ViewGroup group) {
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            group.getChildAt(i).setOnClickListener(this);
        }
    }

    private final ViewGroup mRoot;
    /**
     * Released in onDismiss, after which the bound view fields are null, so a new instance is
     * needed to show the panel again.
     */
    private final Unbinder bind;
    private Handler handler;
    /**
     * Anchor remembered from showAtLocation so the report popup can be shown over the same parent.
     */
    private View parent;

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        this.parent = parent;
        setWidth(DisplayUtils.widthPixels);
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the height follows the layout while the
        // width spans the screen.
        setHeight(-2);
        setBackgroundDrawable(null);
        // If the activity check fails the window is not shown, but parent and size have already
        // been set.
        if (!CheckUtils.checkActivityByContext(mContext)) {
            return;
        }
        super.showAtLocation(parent, gravity, x, y);
        // llSave takes half the screen width, e.g. 540 px on a 1080 px wide display; this changes
        // the existing layout params after showing.
        llSave.getLayoutParams().width = DisplayUtils.widthPixels / 2;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        // An ImageView click, such as one on imgClose, only dismisses the window.
        if (v instanceof ImageView) {
            this.dismiss();
        } else if (v instanceof SelectButton) {
            SelectButton button = (SelectButton) v;
            int value = button.getBindValue();
            // Offline, the tap is ignored and the window stays open; the tracking exit calls are
            // repeated here so that enter and exit stay paired on this early return.
            if (!EnvironmentUtils.Network.isNetWorkAvailable()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            final ShareInfoResult data = new ShareInfoResult();
            data.setShareImageUrl(LiveCommonData.getAppPicUrl());
            data.setShareStarPicUrl(LiveCommonData.getAppPicUrl());
            data.setRoomId(LiveCommonData.getRoomId());
            data.setStarName(LiveCommonData.getStarName());
            data.setAudienceSize(LiveCommonData.getFakeVisitorCount());
            data.setRoomType(0);
            switch (value) {
                case WECHAT_FRIENDS:
                    WeChatApi weChatFriendApi = (WeChatApi) ShareApiFactory.getInstance().getShareApi(KeyConfig.ShareType.WECHAT_FRIENDS, mContext);
                    shareWx(weChatFriendApi);
                    break;
                case WECHAT:
                    WeChatApi weChatApi = (WeChatApi) ShareApiFactory.getInstance().getShareApi(KeyConfig.ShareType.WECHAT, mContext);
                    shareWx(weChatApi);
                    break;
                case QQ:
                    shareQQ(1);
                    break;
                case QZONE:
                    shareQQ(0);
                    break;
                case SAVE:
                    // The snapshot is taken on the click thread before the job is queued; the
                    // toast reports success only when saveImage returned a file.
                    final Bitmap saveImage = getImage();
                    Manager.instance().execute(new Runnable() {
                        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                        @Override
                        public void run() {
                            if (nbsHandler != null) {
                                nbsHandler.preRunMethod();
                            }
                            File imgFile = ImageSaveUtil.saveImage(saveImage, mContext);
                            showToast(imgFile != null ? "保存成功" : "保存失败");
                            if (nbsHandler != null) {
                                nbsHandler.sufRunMethod();
                            }
                        }
                    });
                    break;
                case REPORT:
                    // Reads dynamicData without a null check, so REPORT needs a window built with
                    // item data, and parent must have been set by showAtLocation.
                    new ReportPopupWindow(v.getContext(), dynamicData.getId()).showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
            }

            // Sent as soon as a share option is tapped, whether or not the share itself later goes
            // through.
            if (value != SAVE && value != REPORT) {
                requestDynamicShare();
            }

            // Dismissing here runs onDismiss, which clears only the messages already queued; posts
            // made later by running jobs still arrive.
            this.dismiss();


        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * If the app is not installed nothing happens and no message is shown; if it cannot send to
     * friends, a toast is posted instead of sharing.
     */
    private void shareWx(final WeChatApi weChatApi) {
        boolean isInstalled = weChatApi.isInstalled();
        if (isInstalled) {
            boolean isSupportFriend = weChatApi.isSupportSendFriend();
            if (!isSupportFriend) {
                showToast(R.string.wechat_not_support_friend);
            } else {
                final Bitmap image = getImage();
                Manager.instance().execute(new Runnable() {
                    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                    @Override
                    public void run() {
                        if (nbsHandler != null) {
                            nbsHandler.preRunMethod();
                        }
                        // The snapshot is written on the background thread. A null file
                        // skips the share silently.
                        final File imgFile = ImageSaveUtil.saveImage(image, mContext);
                        if (imgFile != null) {
                            // The share is started on the handler's thread with the saved file's
                            // path.
                            handler.post(new Runnable() {
                                public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                                @Override
                                public void run() {
                                    if (nbsHandler != null) {
                                        nbsHandler.preRunMethod();
                                    }
                                    weChatApi.shareImage(imgFile.getAbsolutePath(), null);
                                    if (nbsHandler != null) {
                                        nbsHandler.sufRunMethod();
                                    }
                                }
                            });
                        }
                        if (nbsHandler != null) {
                            nbsHandler.sufRunMethod();
                        }
                    }
                });
            }
        }
    }

    /**
     * y goes unchanged to qqApi.shareImage: onClick passes 1 for QQ and 0 for QZone. Unlike
     * shareWx, no install check is made before saving.
     */
    private void shareQQ(int y) {
        QQApi qqApi = (QQApi) ShareApiFactory.getInstance().getShareApi(KeyConfig.ShareType.QQ, mContext);
        final Bitmap image = getImage();
        Manager.instance().execute(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                if (nbsHandler != null) {
                    nbsHandler.preRunMethod();
                }
                final File imgFile = ImageSaveUtil.saveImage(image, mContext);
                if (imgFile != null) {
                    handler.post(new Runnable() {
                        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                        @Override
                        public void run() {
                            if (nbsHandler != null) {
                                nbsHandler.preRunMethod();
                            }
                            qqApi.shareImage(imgFile.getAbsolutePath(), y);
                            if (nbsHandler != null) {
                                nbsHandler.sufRunMethod();
                            }
                        }
                    });
                }
                if (nbsHandler != null) {
                    nbsHandler.sufRunMethod();
                }
            }
        });
    }

    /**
     * Unbinds the views and drops pending posts. A second call would make the ButterKnife unbinder
     * throw IllegalStateException.
     */
    @Override
    public void onDismiss() {
        if (null != bind) {
            bind.unbind();
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * View whose drawing cache becomes the shared or saved image; set through setTaget.
     */
    private View target;

    public void setTaget(View target) {
        this.target = target;
    }

    /**
     * Returns null without a target; otherwise builds the view's drawing cache and returns that
     * bitmap, which Android may also return as null.
     */
    public Bitmap getImage() {
        if (null == target) {
            return null;
        }
        target.buildDrawingCache();
        return target.getDrawingCache();
    }

    /**
     * Posting through handler lets save jobs show toasts on the handler's thread rather than their
     * own.
     */
    private void showToast(final String s) {
        handler.post(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                if (nbsHandler != null) {
                    nbsHandler.preRunMethod();
                }
                PromptUtils.showToast(s);
                if (nbsHandler != null) {
                    nbsHandler.sufRunMethod();
                }
            }
        });
    }

    private void showToast(final int resId) {
        handler.post(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                if (nbsHandler != null) {
                    nbsHandler.preRunMethod();
                }
                PromptUtils.showToast(resId);
                if (nbsHandler != null) {
                    nbsHandler.sufRunMethod();
                }
            }
        });
    }

    /**
     * On success the local share count goes up by one, e.g. 7 becomes 8, and SHARE_COUNT_CHANGE
     * observers get the item id; a failure is ignored and leaves the count as it was.
     */
    public void requestDynamicShare() {
        if (null == dynamicData) {
            return;
        }
        StarDynamicAPI.requestDynamicShare(dynamicData.getId()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {

            @Override
            public void onRequestSuccess(BaseResult result) {
                int count = dynamicData.getShareCount();
                dynamicData.setShare_count(count + 1);
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.SHARE_COUNT_CHANGE, dynamicData.getId());
            }

            @Override
            public void onRequestFailure(BaseResult result) {

            }
        });
    }
}
