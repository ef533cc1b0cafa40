/*
 * Shows a popup guide anchored to a view in a live room, with one of three panels made visible:
 * chat, gift or message. The chat and gift panels sit just above the anchor. The message panel
 * covers the whole screen and loads five quick replies, and then a Handler slides the reply bar
 * in. Tapping a reply shows it as the user's message and sends it, slides the bar out, and three
 * seconds later plays the send-message flash, notifies chat-guide observers and dismisses the
 * popup. The static checkAndShowGuide and playGuideFlash depend only on cached user info,
 * preferences and public config, not on a popup instance.
 */
package com.welnotix.android.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnotix.android.R;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.data.SwfInfo;
import com.welnotix.android.cloudapi.data.UserInfo;
import com.welnotix.android.cloudapi.result.JsonObjectSerializable;
import com.welnotix.android.cloudapi.result.RoomStarResult;
import com.welnotix.android.cloudapi.result.RuickReplyListResult;
import com.welnotix.android.cloudapi.result.UserInfoResult;
import com.welnotix.android.utils.constant.ShowConfig;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.storage.cache.ObjectCacheID;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.framework.utils.DownloadManager;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.sdk.lib.util.TimeUtils;
import com.welnotix.android.sdk.lib.util.UrlUtils;
import com.welnotix.android.utils.MessageSendUtils;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

public class UserGuideHelper extends PopupWindow implements View.OnClickListener {
    private Context context;
    private View contentView;
    private View chatGuideView, giftGuideView, messageGuideView;
    private TextView messageGuideText;
    private View fastSendLayout;
    private View messageUserSend;
    private ImageView messageUserPortrait;
    private TextView messageUserText;
    private TextView fastSendText1, fastSendText2, fastSendText3, fastSendText4, fastSendText5;
    /**
     * Panel selectors for showGuide; guideTypeChat also doubles as the Handler code that ends the
     * message flow.
     */
    private final int guideTypeChat = 1;
    private final int guideTypeGift = 2;
    private final int guideTypeMessage = 3;
    /**
     * Created without a Looper argument, so messages run on the thread that constructed the
     * helper. Codes: 1 ends the flow, 2 slides the reply bar in, 3 slides it out.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Do nothing once the hosting activity is gone or finishing
            if (UserGuideHelper.this.context == null || (UserGuideHelper.this.context instanceof Activity && ((Activity) UserGuideHelper.this.context).isFinishing())) {
                return;
            }


            // Code 1 arrives 3000 ms after a reply tap: it plays the send-message flash, notifies
            // ISSUE_GUIDE_CHAT observers, then dismisses only if still showing.
            if (msg.what == guideTypeChat) {
                playGuideFlash(false);

                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_GUIDE_CHAT);

                if (isShowing()) {
                    UserGuideHelper.this.dismiss();
                }
            } else if (msg.what == 2) {
                UserGuideHelper.this.slideInFastSend();
            } else if (msg.what == 3) {
                UserGuideHelper.this.slideOutFastSend();
            }

        }
    };

    public UserGuideHelper(Context context) {
        super(context);

        this.context = context;

        // Inflated without a parent; this single layout holds all three panels plus the reply bar
        // and user bubble.
        contentView = View.inflate(context, R.layout.layout_user_guide_helper, null);
        setContentView(contentView);

        chatGuideView = contentView.findViewById(R.id.id_chat_guide_view);
        giftGuideView = contentView.findViewById(R.id.id_gift_guide_view);
        messageGuideView = contentView.findViewById(R.id.id_message_guide_view);
        messageGuideText = (TextView) contentView.findViewById(R.id.id_message_guide_text);

        // The close button goes through onClick, which dismisses the popup.
        contentView.findViewById(R.id.id_user_guide_close).setOnClickListener(this);

        fastSendLayout = contentView.findViewById(R.id.id_fast_send_layout);
        messageUserSend = contentView.findViewById(R.id.id_message_user_send);
        messageUserPortrait = (ImageView) contentView.findViewById(R.id.id_message_user_portrait);
        messageUserText = (TextView) contentView.findViewById(R.id.id_message_user_text);

        fastSendText1 = (TextView) contentView.findViewById(R.id.id_fast_send_1);
        fastSendText2 = (TextView) contentView.findViewById(R.id.id_fast_send_2);
        fastSendText3 = (TextView) contentView.findViewById(R.id.id_fast_send_3);
        fastSendText4 = (TextView) contentView.findViewById(R.id.id_fast_send_4);
        fastSendText5 = (TextView) contentView.findViewById(R.id.id_fast_send_5);
        // All five reply views share onClick, which picks the sent text by view id.
        fastSendText1.setOnClickListener(this);
        fastSendText2.setOnClickListener(this);
        fastSendText3.setOnClickListener(this);
        fastSendText4.setOnClickListener(this);
        fastSendText5.setOnClickListener(this);

        // Clearing every pending message on dismiss stops a delayed slide or finish step from
        // touching the popup after it is closed.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                handler.removeCallbacksAndMessages(null);
            }
        });
    }

    /**
     * Reads the anchor's position in its window, then hides all panels so that only the requested
     * one is measured and shown; any other value of which shows nothing.
     */
    public void showGuide(View view, int which) {
        int[] location = new int[]{0, 0};
        view.getLocationInWindow(location);

        chatGuideView.setVisibility(View.GONE);
        giftGuideView.setVisibility(View.GONE);
        messageGuideView.setVisibility(View.GONE);

        if (which == guideTypeChat) {
            chatGuideView.setVisibility(View.VISIBLE);
            // measure(0, 0) passes UNSPECIFIED in both dimensions, giving the natural size. That
            // height lifts the popup above the anchor: an anchor top at y=900 with a 200px popup
            // shows it at y=700.
            contentView.measure(0, 0);
            int popupHeight = contentView.getMeasuredHeight();
            // A transparent background drawable is set before showing; only the message panel uses
            // a visible backdrop.
            this.setBackgroundDrawable(new ColorDrawable(0));
            showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1] - popupHeight);
        } else if (which == guideTypeGift) {
            giftGuideView.setVisibility(View.VISIBLE);
            contentView.measure(0, 0);
            int popupHeight = contentView.getMeasuredHeight();
            int popupWidth = contentView.getMeasuredWidth();
            this.setBackgroundDrawable(new ColorDrawable(0));
            // Centres the popup on a point half of 36dp right of the anchor's left edge. For
            // example, with x=100, width 300 and dp2px(36)=108, the popup shows at x=100-150+54=4.
            showAtLocation(view, Gravity.NO_GRAVITY, location[0] - popupWidth / 2 + DisplayUtils.dp2px(36) / 2, location[1] - popupHeight);
        } else if (which == guideTypeMessage) {
            messageGuideView.setVisibility(View.VISIBLE);
            RoomStarResult result = LiveCommonData.getStarInfoResult();
            String greetings = result.getData().getRoom().getGreetings();
            // Greetings are cut at the first "redirectUrl=" so that marker and what follows are
            // not shown; without it the full text is kept.
            int index = greetings.indexOf("redirectUrl=");
            if (index > -1) {
                greetings = greetings.substring(0, index);
            }
            String text = result.getData().getUser().getNickName() + ": " + greetings;
            messageGuideText.setText(text);
            // The quick-reply request is asynchronous; the reply bar appears only once its result
            // arrives.
            this.requestQuickReplies();

            // The user's portrait is loaded only when logged in, as a 40dp square with a default
            // drawable.
            if (UserUtils.isAlreadyLogin()) {
                UserInfo userInfo = UserUtils.getUserInfo().getData();
                ImageUtils.requestImage(messageUserPortrait, userInfo.getPicUrl(), DisplayUtils.dp2px(40), DisplayUtils.dp2px(40), R.drawable.default_user_bg);
            }

            // A translucent dark backdrop, with clipping off and full-screen size, lets the popup
            // cover the display from 0,0.
            this.setBackgroundDrawable(new ColorDrawable(0x88000000));
            this.setClippingEnabled(false);

            updateSizeToScreen();
            showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    /**
     * Sizes the popup from the stored DisplayUtils screen dimensions, not from the anchor's
     * window.
     */
    private void updateSizeToScreen() {
        setWidth(DisplayUtils.widthPixels);
        setHeight(DisplayUtils.heightPixels);
    }

    private void requestQuickReplies() {
        // The access token is passed both when building the request and when executing it.
        PublicAPI.quickReplyList(UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<RuickReplyListResult>() {
            @Override
            public void onRequestFailure(RuickReplyListResult result) {
                this.onQuickRepliesFailed(result);
            }

            @Override
            public void onRequestSuccess(RuickReplyListResult result) {
                this.onQuickRepliesLoaded(result);
            }

            public void onQuickRepliesLoaded(RuickReplyListResult result) {
                // Exactly five items are required to fill the five views. A null result or any
                // other count leaves the defaults and never slides the bar in.
                if (result != null && result.getListData().size() == 5) {
                    fastSendText1.setText((CharSequence) result.getListData().get(0));
                    fastSendText2.setText((CharSequence) result.getListData().get(1));
                    fastSendText3.setText((CharSequence) result.getListData().get(2));
                    fastSendText4.setText((CharSequence) result.getListData().get(3));
                    fastSendText5.setText((CharSequence) result.getListData().get(4));
                    handler.sendEmptyMessageDelayed(2, 600);
                }
            }

            public void onQuickRepliesFailed(RuickReplyListResult result) {
                // On failure the user gets a toast, and the reply bar stays hidden.
                PromptUtils.showToast("获取快捷发言列表失败");
            }
        });
    }

    /**
     * Moves the bar down by one full screen height over 400 ms. fillAfter keeps it there until the
     * end, where GONE plus clearAnimation stops it snapping back into view.
     */
    private void slideOutFastSend() {
        TranslateAnimation animation = new TranslateAnimation(0,0, 0, DisplayUtils.heightPixels);
        animation.setDuration(400);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }
            public void onAnimationRepeat(Animation animation) {
            }
            public void onAnimationEnd(Animation animation) {
                fastSendLayout.setVisibility(View.GONE);
                fastSendLayout.clearAnimation();
            }
        });
        fastSendLayout.setAnimation(animation);
        fastSendLayout.startAnimation(animation);
    }

    /**
     * Starts the bar one screen height below its layout position and brings it up over 600 ms. It
     * is made visible before starting so the motion is drawn.
     */
    private void slideInFastSend() {
        TranslateAnimation animation = new TranslateAnimation(0,0, DisplayUtils.heightPixels, 0);
        animation.setDuration(600);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }
            public void onAnimationRepeat(Animation animation) {
            }
            public void onAnimationEnd(Animation animation) {
                fastSendLayout.clearAnimation();
            }
        });
        fastSendLayout.setVisibility(View.VISIBLE);
        fastSendLayout.startAnimation(animation);
    }

    @Override
    public void onClick(View view) {
        try {
            // The join point is built before the click logic, so the aspect in finally receives it
            // even when the logic throws.
            JoinPoint joinPoint = Factory.makeJP(onClickPointcut, this, this, view);
            try {
                int viewID = view.getId();

                if (viewID == R.id.id_user_guide_close) {
                    this.dismiss();
                } else {
                    // Stays empty if the id matches none of the five reply views.
                    String text = "";
                    if (viewID == R.id.id_fast_send_1) {
                        text = fastSendText1.getText().toString();
                    } else if (viewID == R.id.id_fast_send_2) {
                        text = fastSendText2.getText().toString();
                    } else if (viewID == R.id.id_fast_send_3) {
                        text = fastSendText3.getText().toString();
                    } else if (viewID == R.id.id_fast_send_4) {
                        text = fastSendText4.getText().toString();
                    } else if (viewID == R.id.id_fast_send_5) {
                        text = fastSendText5.getText().toString();
                    }

                    // Order of steps: show the chosen text in the user's bubble, queue the
                    // slide-out at 300 ms, send the text, then queue the finish step at 3000 ms.
                    messageUserText.setText(text);
                    handler.sendEmptyMessageDelayed(3, 300);
                    messageUserSend.setVisibility(View.VISIBLE);

                    MessageSendUtils.fastSendMessage(text);

                    handler.sendEmptyMessageDelayed(guideTypeChat, 3000);
                }
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
            }
        } catch (Throwable throwable) {
            // Rethrows the caught throwable itself, unwrapped; the throw keyword only satisfies
            // the compiler, since sneakyThrow never returns.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Plays the enter-room flash only for a cached user whose data reports isWithinSevenDays and
     * who is not the room's star, and only when the stored "user_guide_cont" time is 0 or not
     * today. This method never writes that preference.
     */
    public static void checkAndShowGuide() {
        final UserInfoResult userInfo = Cache.getUserInfo();
        if (userInfo != null && userInfo.getData().isWithinSevenDays() && UserUtils.getUserId() != LiveCommonData.getStarId()) {
            long lastTime = Preferences.getLong("user_guide_cont", 0L);

            if (lastTime == 0 || !TimeUtils.isToday(lastTime)) {
                playGuideFlash(true);
            }
        }
    }

    /**
     * Reads "new_user_flash" from the cached public-config JSON and parses that value as a string
     * map. isEnterRoom picks the URL key. The file is downloaded into the swf cache folder under
     * the URL's file name, then a toast is shown. Parse errors are swallowed, so nothing plays.
     */
    private static void playGuideFlash(boolean isEnterRoom) {
        String url = null;
        JsonObjectSerializable publicConfig = Cache.getJsonObject(ObjectCacheID.PROPERTIES_PUBLIC.name());
        String result = null;
        if (publicConfig != null && !StringUtils.isEmpty(publicConfig.getString())) {
            try {
                JSONObject json = new JSONObject(publicConfig.getString());
                result = json.optString("new_user_flash");
            } catch (Exception e) { }
        }

        if (result != null) {
            try {
                Type type = new TypeToken<Map<String, String>>() {}.getType();
                Map<String, String> map = new Gson().fromJson(result, type);
                if (map != null) {
                    if (isEnterRoom) {
                        url = map.get("enter_room_flash");
                        if (!StringUtils.isEmpty(url)) {
                            String fileName = UrlUtils.getFileName(url);
                            if (!StringUtils.isEmpty(fileName)) {
                                fileName = ShowConfig.getSwfCacheFolderPath() + File.separator + fileName;
                                DownloadManager.getInstance().download(url, fileName, new SwfInfo(url, fileName, SwfInfo.TAG_GIFT));

                                // The welcome toast needs a login and reads the nickname from the
                                // cached user info.
                                if (UserUtils.isAlreadyLogin()) {
                                    PromptUtils.showToast("欢迎 " + Cache.getUserInfo().getData().getNickName() + " 进入直播间");
                                }
                            }
                        }
                    } else {
                        url = map.get("send_message_flash");
                        if (!StringUtils.isEmpty(url)) {
                            String fileName = UrlUtils.getFileName(url);
                            if (!StringUtils.isEmpty(fileName)) {
                                fileName = ShowConfig.getSwfCacheFolderPath() + File.separator + fileName;
                                DownloadManager.getInstance().download(url, fileName, new SwfInfo(url, fileName, SwfInfo.TAG_GIFT));

                                // The thank-you toast is prefixed with the current star's name and
                                // shown whether or not the user is logged in.
                                PromptUtils.showToast(LiveCommonData.getStarName() + ": 谢谢你的回复");
                            }
                        }
                    }
                }
            } catch (Exception e) { }
        }
    }



    /**
     * Static description of the onClick signature, built once in the static block and combined
     * with each click's arguments in Factory.makeJP.
     */
    private final static JoinPoint.StaticPart onClickPointcut;

    static {
        Factory factory = new Factory("UserGuideHelper.java", UserGuideHelper.class);
        onClickPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.welnotix.android.helper.UserGuideHelper", "android.view.View", "view", "", "void"), 261);
    }

    // Rethrows any throwable from the click aspect without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
