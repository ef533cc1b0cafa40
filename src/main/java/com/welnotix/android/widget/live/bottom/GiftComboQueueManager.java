/*
 * Shows incoming gift sends as up to three animated combo rows in a LinearLayout, and turns each
 * finished row, or each gift that skips the rows, into a gift-message tip published through
 * DataChangeNotification. enqueue adds a send to a small queue; a java.util.Timer task posts
 * what=0 every 50 ms to a Handler, which polls one send per tick and routes it to what=1 (show or
 * update a row) or what=3 (publish a tip at once), stopping the task once the queue is empty. Rows
 * are keyed by sender, recipient, gift and per-send count, so repeated sends update one row, and
 * each update pushes its what=2 hide three seconds out. The hide publishes the row's stored tip
 * and drops the row from the three maps. All map and view work runs inside handleMessage, on the
 * Handler's thread.
 */
package com.welnotix.android.widget.live.bottom;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.data.ChatUserInfo;
import com.welnotix.android.cloudapi.data.From;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.fragment.live.mobile.LiveAudioManager;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.utils.AnimationUtils;
import com.welnotix.android.framework.utils.AudienceUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.GiftUtils;
import com.welnotix.android.widget.GiftComRelativeLayout;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.dialog.UserInfoDialogNew;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

import pl.droidsonroids.gif.AnimationListener;

public class GiftComboQueueManager {

    /**
     * Parent of the visible combo rows; child 0 is the oldest row, which trimOldestView checks
     * first.
     */
    private LinearLayout container;

    /**
     * Sends waiting for the next timer tick. The bound of 100 is never reached through enqueue,
     * which already refuses a send once three are waiting.
     */
    private LinkedBlockingQueue<Message.SendGiftModel> giftQueue;

    // 缓存 View
    private Map<String, View> comboViews = new HashMap<String, View>();
    /**
     * For combo-count rows only: how many times the same per-send count has arrived. setComboState
     * starts it at 1 and showGiftAgain increments it.
     */
    private Map<View, Integer> viewCounts = new HashMap<View, Integer>();

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * this manager. Timer ticks reach the rows only through this handler.
     */
    private Handler handler;
    /**
     * Holds the application context, taken in the constructor, so no Activity is retained for
     * resources or inflation.
     */
    private Context context;

    /**
     * Periodic driver for the what=0 poll; it is restarted by enqueue after it stops on an empty
     * queue.
     */
    private MyTimer timer;

    /**
     * Values stored in viewStates to record which row background is applied, so setComboState
     * swaps the drawable only when the state changes.
     */
    private final int validState = 1;
    private final int invalidState = 2;
    private Map<View, Integer> viewStates = new HashMap<View, Integer>();

    /**
     * Starts the 50 ms poll at once, so the first tick can arrive before any enqueue; such a tick
     * finds the queue empty and stops the task.
     */
    public GiftComboQueueManager(Context context, LinearLayout container) {
        this.context = context.getApplicationContext();
        this.container = container;
        giftQueue = new LinkedBlockingQueue<Message.SendGiftModel>(100);

        // Message codes: 0 is a timer tick, 1 shows or updates a row for msg.obj, 2 hides row
        // msg.obj, and 3 publishes a tip for msg.obj, with arg1 added to the count.
        handler = new Handler() {

            @Override
            public void handleMessage(android.os.Message msg) {

                // While the hosting Activity is finishing, every message, ticks included, is
                // dropped and the queue is left as it is.
                if (container.getContext() != null && container.getContext() instanceof Activity
                        && ((Activity) container.getContext()).isFinishing()) {
                    return;
                }

                String viewKey;
                switch (msg.what) {
                    case 0:
                        // The trim runs before the poll, so a row that is due for early removal is
                        // gone before a new row can be added.
                        trimOldestView();

                        Message.SendGiftModel model = giftQueue.poll();
                        if (model != null) {
                            if (isHammerGift(model)) {
                                // 如果是锤子，弹出combo大标签
                                sendDelayedMessage(1, model, 0, 0, 0);
                            } else {
                                // When LiveAudioManager is active, lianmai state is on or the PK
                                // mode is not MODE_NO_PK, non-hammer gifts also get a combo row.
                                // Otherwise they skip the rows and become a tip straight away.
                                if (LiveAudioManager.isActive() || LiveCommonData.isLianmaiState() || LiveCommonData.getLianmaiPkMode() != LiveCommonData.MODE_NO_PK) {
                                    sendDelayedMessage(1, model, 0, 0, 0);
                                } else {
                                    // 如果是其他礼物，直接发送礼物消息
                                    handler.removeMessages(3, model);
                                    sendDelayedMessage(3, model, 0, 0, 0);
                                }
                            }
                        } else {
                            // 队列空了，停止循环
                            if (timer != null) {
                                // Cancels only the scheduled task; the Timer thread stays alive so
                                // that enqueue can start a new task on it.
                                timer.stop();
                            }
                        }
                        break;
                    case 1:
                        // Show Combo Gift View
                        model = (Message.SendGiftModel) msg.obj;
                        // The per-send count is part of the key, so a send of 10 and a send of 1
                        // of the same gift to the same person get separate rows.
                        long giftCount = getGiftCount(model);
                        // A view is reused only for the same sender, recipient, gift and per-send
                        // count. For example, from 7, to 9, gift 12 and count 10 give "7,9,12,10".
                        viewKey =
                                model.getData().getFrom().getId() + ","
                                        + model.getData().getTo().getId() + ","
                                        + model.getData().getGift().getId() + "," + giftCount;
                        View comboView = comboViews.get(viewKey);
                        // An unknown key inflates a fresh row with no parent; the row is attached
                        // in addGiftView.
                        if (comboView == null) {
                            comboView = LayoutInflater.from(GiftComboQueueManager.this.context).inflate(R.layout.layout_gift_combo_item, null);
                            addGiftView(comboView, viewKey, model);
                        } else {
                            showGiftAgain(comboView, model);
                        }
                        break;
                    case 2:
                        // Hide Combo Gift View
                        View giftView = (View) msg.obj;
                        // Tag keys derived from the row's id carry what the hide needs: id holds
                        // the finished tip text, id+1 the sender From, and id+2 the gift image
                        // URL. A missing URL becomes "", so sendGiftTip skips the icon.
                        Object tipText = giftView.getTag(giftView.getId());
                        From from = giftView.getTag(giftView.getId() + 1) == null ? null : (From) giftView.getTag(giftView.getId() + 1);
                        String giftImgUrl = giftView.getTag(giftView.getId() + 2) == null ? "" :
                                (String) giftView.getTag(giftView.getId() + 2);
                        sendGiftTip(tipText, from, giftImgUrl);
                        // The plain tag is the row key set in addGiftView, so the cache entry is
                        // removed by the same string that created it.
                        comboViews.remove(giftView.getTag());
                        viewStates.remove(giftView);
                        viewCounts.remove(giftView);
                        // removeView does nothing for a row that was cached but never attached.
                        container.removeView(giftView);
                        break;
                    case 3:
                        //arg1传递过来的叠加数量
                        model = (Message.SendGiftModel) msg.obj;
                        // Sends routed from case 0 always carry arg1 = 0, so there only the
                        // model's own count counts.
                        int lastCount = msg.arg1;
                        // A send with zero gifts and nothing added to it produces no tip.
                        if (lastCount == 0 && getGiftCount(model) == 0) {
                            return;
                        }
                        String tip;
                        // A gift without a name produces no tip, matching the rows, which are
                        // removed at once when the name is empty.
                        if (StringUtils.isEmpty(model.getData().getGift().getName())) {
                            return;
                        }
                        if (LiveAudioManager.isActive() || LiveCommonData.isLianmaiState() || LiveCommonData.getLianmaiPkMode() != LiveCommonData.MODE_NO_PK) {
                            tip = String.format(GiftComboQueueManager.this.context.getResources().getString(R.string.mobile_gift_message_text_to_other), model.getData().getTo().getNickName(), getGiftCount(model) + "", model.getData().getGift().getName());
                        } else {
                            if (isHammerGift(model)) {
                                // In the normal room mode a hammer tip shows the model count plus
                                // arg1; for example, a count of 3 with arg1 2 formats "5".
                                tip = GiftComboQueueManager.this.context.getString(R.string.mobile_gift_message_text_to, (getGiftCount(model) + lastCount) + "", model.getData().getGift().getName());
                            } else {
                                tip = String.format(GiftComboQueueManager.this.context.getResources().getString(R.string.mobile_gift_message_text_to_other), model.getData().getTo().getNickName(), getGiftCount(model) + "", model.getData().getGift().getName());
                            }
                        }
                        sendGiftTip(tip, model.getData().getFrom(), GiftUtils.getGiftImageUrl(model.getData().getGift().getId()));
                        break;
                    default:
                }
            }
        };
        timer = new MyTimer(handler);
        timer.start(50);
    }

    /**
     * The per-send quantity carried by the message; it is used both in the row key and as the
     * combo multiplier.
     */
    private long getGiftCount(Message.SendGiftModel model) {
        return model.getData().getGift().getCount();
    }

    /**
     * Updates an existing row for a repeat send. A combo-count row counts repeats and shows total
     * = per-send count × repeats; for example, a count of 10 with 2 earlier sends goes to 3
     * repeats and a total of 30. Any other row adds the count to the running total stored on the
     * right digits' tag; for example, 1 + 1 gives 2.
     */
    private void showGiftAgain(View convertView, Message.SendGiftModel model) {
        GiftComRelativeLayout rightLayout = (GiftComRelativeLayout) convertView
                .findViewById(R.id.id_combo_gift_right_layout);

        long headerCount = getGiftCount(model);
        long newCount;
        if (isComboCount(headerCount)) {
            // The key fixes the per-send count, so a reused row always takes the same branch as
            // when it was created, and combo rows always have a viewCounts entry from
            // setComboState.
            int count = viewCounts.get(convertView);
            int newDigits = count + 1;
            updateRightDigits(convertView, newDigits, newDigits, true);

            // left layout translate animation
            RelativeLayout leftLayout = (RelativeLayout) convertView
                    .findViewById(R.id.id_combo_gift_left_layout);
            playDigitAnimation(leftLayout, false);

            viewCounts.put(convertView, newDigits);

            newCount = headerCount * newDigits;
        } else {
            // The running total was written to this tag by updateRightDigits as a Long and is read
            // back with an unboxing cast.
            long mCount = (Long) rightLayout.getTag();
            newCount = mCount + headerCount;

            updateRightDigits(convertView, newCount, newCount, false);
        }

        LogUtils.d("GiftCombo", "showGiftAgain,num=" + headerCount);

        TextView mName = (TextView) convertView
                .findViewById(R.id.id_combo_gift_name);
        // Refreshes the last-update time that trimOldestView compares against its 1500 and 3000 ms
        // thresholds.
        mName.setTag(System.currentTimeMillis());

        //更新执行结束的礼物消息
        if (LiveAudioManager.isActive() || LiveCommonData.isLianmaiState() || LiveCommonData.getLianmaiPkMode() != LiveCommonData.MODE_NO_PK) {
            // In the audio, lianmai or PK modes the stored tip shows the per-send count, not the
            // accumulated total; in the normal mode it shows newCount.
            convertView.setTag(convertView.getId(), String.format(context.getResources().getString(R.string.mobile_gift_message_text_to_other), model.getData().getTo().getNickName(), getGiftCount(model) + "", model.getData().getGift().getName()));
        } else {
            convertView.setTag(convertView.getId(), context.getString(R.string.mobile_gift_message_text_to, newCount + "", model.getData().getGift().getName()));
        }
        convertView.setTag(convertView.getId() + 1, model.getData().getFrom());
        convertView.setTag(convertView.getId() + 2, GiftUtils.getGiftImageUrl(model.getData().getGift().getId()));
        // Cancels the pending hide for this exact view, matched by identity, before the row is
        // either removed at once or given a new three-second hide.
        handler.removeMessages(2, convertView);

        // A zero total or an empty gift name removes the row without publishing a tip, because the
        // pending hide, the only path that publishes one, was just cancelled.
        if (newCount == 0) {
            comboViews.remove(convertView.getTag());
            viewCounts.remove(convertView);
            viewStates.remove(convertView);
            container.removeView(convertView);
        } else if (StringUtils.isEmpty(model.getData().getGift().getName())) {
            comboViews.remove(convertView.getTag());
            viewCounts.remove(convertView);
            viewStates.remove(convertView);
            container.removeView(convertView);
        } else {
            sendDelayedMessage(2, convertView, 0, 0, 3000);
        }

    }

    /**
     * Applies the row background for its state and seeds the digits. Combo rows show 1 on the
     * right, with a light sweep, and the per-send count on the left. Other rows show the per-send
     * count on the right and no light.
     */
    private void setComboState(boolean isComboCount, View convertView, long count) {
        if (isComboCount) {
            // The background drawable is set only when the recorded state is missing or differs,
            // so repeat calls do not reload it.
            if (viewStates.get(convertView) == null || viewStates.get(convertView) != null && viewStates.get(convertView) != validState) {
                RelativeLayout layout_gift = (RelativeLayout) convertView.findViewById(R.id.layout_gift);
                layout_gift.setBackgroundResource(R.drawable.gift_combo_queue_valid_bg);
                viewStates.put(convertView, validState);
            }
            updateRightDigits(convertView, 1, 1, true);
            showLeftDigits(convertView, count);
            viewCounts.put(convertView, 1);
        } else {
            if (viewStates.get(convertView) == null || viewStates.get(convertView) != null && viewStates.get(convertView) != invalidState) {
                RelativeLayout layout_gift = (RelativeLayout) convertView.findViewById(R.id.layout_gift);
                layout_gift.setBackgroundResource(R.drawable.gift_combo_queue_invalid_bg);
                viewStates.put(convertView, invalidState);
            }
            updateRightDigits(convertView, count, count, false);
        }
    }

    /**
     * Builds a new row: it caches the key, sets the digits, images, hint text, avatar click and
     * the tip tags, attaches the row, and then either schedules the three-second hide or removes
     * the row at once for a zero count or an empty gift name.
     */
    private void addGiftView(View convertView, String viewKey, Message.SendGiftModel model) {
        long count = getGiftCount(model);

        boolean isComboCount = isComboCount(count);

        // 缓存 viewKey
        comboViews.put(viewKey, convertView);
        // The plain tag carries the row key; case 2 and the removal paths use it to clear
        // comboViews.
        convertView.setTag(viewKey);

        try {
            setComboState(isComboCount, convertView, count);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            Cache.clearMemoryCache();
            System.gc();
            setComboState(isComboCount, convertView, count);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 加载图片
        loadGiftImages(convertView, model);

        // 设置礼物文字提示
        setGiftHint(convertView, model, count);

        setUserIconClick(model, convertView);

        //添加结束的礼物消息
        if (LiveAudioManager.isActive() || LiveCommonData.isLianmaiState() || LiveCommonData.getLianmaiPkMode() != LiveCommonData.MODE_NO_PK) {
            convertView.setTag(convertView.getId(), String.format(context.getResources().getString(R.string.mobile_gift_message_text_to_other), model.getData().getTo().getNickName(), getGiftCount(model) + "", model.getData().getGift().getName()));
        } else {
            convertView.setTag(convertView.getId(), context.getString(R.string.mobile_gift_message_text_to, count + "", model.getData().getGift().getName()));
        }
        convertView.setTag(convertView.getId() + 1, model.getData().getFrom());
        convertView.setTag(convertView.getId() + 2, GiftUtils.getGiftImageUrl(model.getData().getGift().getId()));
        // With three rows already attached, the new row stays cached and keyed but is not added.
        // Later sends still update it, and its hide still fires and publishes its tip.
        if (container.getChildCount() < 3) {
            container.addView(convertView);
            playSlideIn(convertView);
        }

        // The cache, count and state entries added above are removed again here, so a rejected
        // send leaves no key behind.
        if (count == 0) {
            // 如果是0个礼物，快速移除
            comboViews.remove(convertView.getTag());
            viewCounts.remove(convertView);
            viewStates.remove(convertView);
            container.removeView(convertView);
        } else if (StringUtils.isEmpty(model.getData().getGift().getName())) {
            comboViews.remove(convertView.getTag());
            viewCounts.remove(convertView);
            viewStates.remove(convertView);
            container.removeView(convertView);
        } else {
            // 延时消失
            sendDelayedMessage(2, convertView, 0, 0, 3000);
        }
    }


    /**
     * Shows the per-send count in the small left-hand digits and slides them in; used only for
     * combo-count rows.
     */
    private void showLeftDigits(View convertView, long newDigits) {
        RelativeLayout mLayout = (RelativeLayout) convertView
                .findViewById(R.id.id_combo_gift_left_layout);
        mLayout.setVisibility(View.VISIBLE);

        GiftComRelativeLayout mDigits = (GiftComRelativeLayout) convertView
                .findViewById(R.id.id_combo_gift_small_digits);

        mDigits.initDataAndDraw(newDigits, false);

        playDigitAnimation(mLayout, true);
    }

    /**
     * isFirst plays a 400 ms slide in from the left for a new row. Otherwise it plays the two
     * translate resources in turn, the second starting from onAnimationEnd of the first, so the
     * digits move out and back on each repeat.
     */
    private void playDigitAnimation(RelativeLayout mLayout, boolean isFirst) {
        if (isFirst) {
            // 左侧digit出现动画
            Animation digitAppear = AnimationUtils.buildTranslateAnimation(-80, 0, 0, 0, 400,
                    true);
            // The animation is attached with setAnimation and then started, rather than through
            // startAnimation.
            mLayout.setAnimation(digitAppear);
            digitAppear.start();
        } else {
            // 左侧digit向左移动动画
            Animation animation = android.view.animation.AnimationUtils
                    .loadAnimation(context, R.anim.gift_digit_translate_o_to_left);
            mLayout.setAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // 左侧digit向右移动出现动画
                    Animation toLeftAnimation = android.view.animation.AnimationUtils
                            .loadAnimation(context,
                                    R.anim.gift_digit_translate_left_to_o);
                    mLayout.setAnimation(toLeftAnimation);
                    toLeftAnimation.start();
                }
            });
            animation.start();
        }
    }

    /**
     * Draws the large right-hand number, stores tagDigits on the same layout for showGiftAgain,
     * and runs a scale animation. Only with isFirst does that animation's completion start the
     * light sweep. Every caller passes the same value for both numbers.
     */
    private void updateRightDigits(final View convertView, long newDigits,
                                   long tagDigits, boolean isFirst) {
        final GiftComRelativeLayout mLayout = (GiftComRelativeLayout) convertView
                .findViewById(R.id.id_combo_gift_right_layout);
        // For plain rows this tag is the running total that showGiftAgain adds to; for combo rows
        // it holds the repeat count.
        mLayout.setTag(tagDigits);
        mLayout.initDataAndDraw(newDigits, true);

        // 光晕动画
        mLayout.startScaleAnimation(isFirst ? new AnimationListener() {

            @Override
            public void onAnimationCompleted(int loopNumber) {
                playLightAnimation(convertView);
            }
        } : null);
    }

    /**
     * Shows the light image for one run of the sweep animation and sets it back to INVISIBLE when
     * the run ends, so the layout keeps its space.
     */
    private void playLightAnimation(View convertView) {
        final ImageView mLight = (ImageView) convertView
                .findViewById(R.id.id_combo_gift_light);
        mLight.setVisibility(View.VISIBLE);
        Animation animation = android.view.animation.AnimationUtils.loadAnimation(context, R.anim.gift_digit_light_o_to_right);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLight.setVisibility(View.INVISIBLE);
            }
        });
        mLight.startAnimation(animation);
    }

    /**
     * A count counts as a combo only if it is above 1 and appears in the gift_count integer array.
     * A count of 1 or 0 returns false without reading resources; a count of 10 is true only if 10
     * is in the array.
     */
    private boolean isComboCount(long num) {
        if (num > 1) {
            int[] array = context.getResources().getIntArray(
                    R.array.gift_count);
            for (int i = 0; i < array.length; i++) {
                if (array[i] == num) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 从左侧滑入的动画
     */
    private void playSlideIn(View convertView) {
        // Starts 300 dp left of its resting place and decelerates to it over 350 ms.
        TranslateAnimation showAnimation = new TranslateAnimation(
                DisplayUtils.dp2px(-300), 0, 0, 0);
        showAnimation.setInterpolator(new DecelerateInterpolator());
        showAnimation.setDuration(350);
        convertView.startAnimation(showAnimation);
    }

    /**
     * 当正在展示的combo超过3个时，移除最早的那个combo
     */
    private void trimOldestView() {
        // Acts only when more than three rows are attached, and then looks only at child 0.
        if (container.getChildCount() > 3) {
            View mOldestView = container.getChildAt(0);
            View giftHintView = mOldestView.findViewById(R.id.id_combo_gift_hint); // 用于缓存礼物个数
            TextView giftNameView = (TextView) mOldestView.findViewById(R.id.id_combo_gift_name);// 用于缓存时间戳
            // Both tags are Longs set by setGiftHint and showGiftAgain: the per-send count, and
            // the last-update time in milliseconds.
            long num = (Long) giftHintView.getTag();
            long time = (Long) giftNameView.getTag();
            long currTime = System.currentTimeMillis();
            // For example, a row of 10 gifts last updated 1200 ms ago is kept, while the same row
            // at 1600 ms, or any row of 1 gift, is hidden at once.
            if (num == 1 || (currTime - time) >= 1500) {
                // 1.该combo的礼物个数为1 或
                // 2.已经展示了1.5秒。
                handler.removeMessages(2, mOldestView);
                // arg1 is 1 only for a single-gift row updated less than 3000 ms ago, and 0
                // otherwise; arg2 is always 1.
                int type = (currTime - time < 3000 && num == 1) ? 1 : 0;
                sendDelayedMessage(2, mOldestView, type, 1, 0);
            }
        }
    }

    /**
     * The listener captures the model of the send that created the row; updates do not replace it,
     * and the sender is part of the key anyway.
     */
    private void setUserIconClick(final Message.SendGiftModel model, View convertView) {
        convertView.findViewById(R.id.id_combo_user_icon).setOnClickListener
                (new View.OnClickListener() {

                    @Override
                    public void onClick(View clickedView) {
                        showUserInfoDialog(model);
                    }
                });
    }

    private void setGiftHint(View convertView, Message.SendGiftModel model, final long count) {
        // 设置礼物文字提示
        TextView mName = (TextView) convertView
                .findViewById(R.id.id_combo_gift_name);
        // The creation time stored here is later overwritten by showGiftAgain on each update.
        mName.setTag(System.currentTimeMillis());
        mName.setText(model.getData().getFrom().getNickName());

        TextView mHint = (TextView) convertView
                .findViewById(R.id.id_combo_gift_hint);
        // The per-send count is stored as a Long for trimOldestView's single-gift test.
        mHint.setTag(getGiftCount(model));

        String giftText = model.getData().getGift().getName();
        // Recipient audience type 4 is the same test isHammerGift uses. For it, the hint chooses
        // the single or multiple wording by count and colours the gift name inside it.
        if (AudienceUtils.getAudienceType(model.getData().getTo().getId(), LiveCommonData.getStarId(), null) == 4) {
            String hammerHintTxt;
            if (count > 1) {
                hammerHintTxt = context.getString(R.string.hammer_mult_count_hint_text, giftText);
            } else {
                hammerHintTxt = context.getString(R.string.hammer_count_hint_text, giftText);
            }
            SpannableString spannableString = new SpannableString(hammerHintTxt);
            int index = hammerHintTxt.indexOf(model.getData().getGift().getName());
            // If the formatted text does not contain the gift name, no hint text is set at all.
            if (index != -1) {
                ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.sliding_tab_select_bg));
                spannableString.setSpan(span, index, index + model.getData().getGift().getName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mHint.setText(spannableString);
            }
            RoundImageView leftIcon = (RoundImageView) convertView.findViewById(R.id.id_combo_user_icon);
            leftIcon.setBorderColor(ColorStateList.valueOf(context.getResources().getColor(R.color.sliding_tab_select_bg)));
        } else {
            mHint.setText(String.format(context.getResources().getString(R.string.hammer_count_hint_text_to), model.getData().getTo().getNickName()));
            View layout_gift_whole = convertView.findViewById(R.id.layout_gift_whole);
            layout_gift_whole.setBackgroundResource(R.drawable.shape_gift_hammer_bg);
            RoundImageView leftIcon = (RoundImageView) convertView.findViewById(R.id.id_combo_user_icon);
            // A fixed ARGB value for the avatar border in the non-hammer style.
            leftIcon.setBorderColor(ColorStateList.valueOf(-1710357));
        }
    }

    private void loadGiftImages(View convertView, Message.SendGiftModel model) {
        ImageView rightIcon = (ImageView) convertView
                .findViewById(R.id.id_combo_gift_icon);
        int iconSize = DisplayUtils.dp2px(40);

        long giftId = model.getData().getGift().getId();
        // Gift ids of zero or below show the bundled default icon without making a request.
        if (giftId <= 0) {
            rightIcon.setImageResource(R.drawable.default_gift_icon);
        } else {
            ImageUtils.requestImage(rightIcon, GiftUtils.getGiftImageUrl(giftId), iconSize,
                    iconSize, R.drawable.default_gift_icon);
        }

        RoundImageView leftUserIcon = (RoundImageView) convertView
                .findViewById(R.id.id_combo_user_icon);
        // Both images are requested at 40 dp square, each with its own placeholder.
        ImageUtils.requestImage(leftUserIcon, model.getData().getFrom().getPic(),
                iconSize, iconSize, R.drawable.default_user_bg);

    }

    /**
     * Stops the task, cancels the Timer thread and clears every pending message, then nulls the
     * handler. If enqueue later finds the task stopped, start schedules on the cancelled Timer,
     * which throws IllegalStateException.
     */
    public void release() {
        if (timer != null) {
            timer.stop();
            timer.destroy();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * 队列中已有3个及以上就抛弃
     */
    public boolean enqueue(Message.SendGiftModel model) {
        // Caps waiting sends at three, so bursts are dropped rather than delayed; false tells the
        // caller the send was discarded.
        if (giftQueue.size() >= 3) {
            return false;
        }

        boolean result = giftQueue.offer(model);
        // Restarts polling only when the timer is stopped, that is, after the last empty-queue
        // tick.
        if (result && timer.isStopped()) {
            timer.start(50);
        }
        return result;
    }


    /**
     * 判断连击的礼物是不是锤子
     */
    private boolean isHammerGift(Message.SendGiftModel model) {
        // Tests the recipient's audience type against the current star id, not the gift itself; a
        // null model is never a hammer.
        return model != null && AudienceUtils.getAudienceType(model.getData().getTo().getId(),
                LiveCommonData.getStarId(), null) == 4;
    }

    /**
     * 通知发送礼物列表消息
     */
    private void sendGiftTip(Object model, From from, String imgUrl) {
        // Only String payloads are published, so a row with no tip tag publishes nothing.
        if (model != null && model instanceof String) {
            String giftString = (String) model;
            Message.GiftTipString giftTipString = new Message.GiftTipString(giftString, null);
            if (!TextUtils.isEmpty(imgUrl)) {
                giftTipString.setGiftPicUrl(imgUrl);
                // The icon marker goes before the last lowercase x anywhere in the text; for
                // example, "abc x10" becomes "abc icon x10". With no x, or an x at index 0, the
                // text is left unchanged.
                int logoPosition = giftString.lastIndexOf("x");
                if (logoPosition > 0 && logoPosition < giftString.length()) {
                    giftTipString.setGiftTipString(giftString.substring(0, logoPosition) + "icon " + giftString.substring(logoPosition, giftString.length()));
                }
            }
            giftTipString.setFrom(from);
            // Published to whatever observers registered for ISSUE_GIFT_MESSAGE.
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_GIFT_MESSAGE, giftTipString);
        }
    }

    /**
     * 发送一个延迟的message,
     * what为发送的Message的what,
     * obj为要发送的Message的obj
     * arg1为要发送的Message的arg1
     * delayTime为延迟的时间
     */
    private void sendDelayedMessage(int what, Object obj, int arg1, int arg2, long delayTime) {
        // A new Message each time; because removeMessages matches obj by identity, the same model
        // or view object must be passed to cancel it.
        android.os.Message mess = new android.os.Message();
        mess.obj = obj;
        mess.what = what;
        mess.arg1 = arg1;
        mess.arg2 = arg2;
        handler.sendMessageDelayed(mess, delayTime);
    }

    /**
     * Wraps a java.util.Timer that holds at most one repeating task. start replaces any current
     * task, stop cancels it, isStopped reports that none is scheduled, and destroy ends the Timer
     * thread for good.
     */
    class MyTimer {
        private Handler handler;
        private Timer timer;
        private MyTask mTask;
        public MyTimer(Handler handler) {
            this.handler = handler;
            timer = new Timer();
        }

        public void start(long millis){
            if(mTask != null){
                mTask.cancel();
                mTask = null;
            }
            mTask = new MyTask(handler);
            // The first tick fires at once, then one every millis milliseconds, on the Timer's
            // background thread.
            timer.schedule(mTask, 0, millis);
        }

        public void stop(){
            if(mTask != null){
                mTask.cancel();
                mTask = null;
            }
        }

        public boolean isStopped(){
            // True both before the first start and after stop, since only the task reference is
            // checked.
            return mTask == null;
        }

        public void destroy() {
            if(timer != null){
                timer.cancel();
            }
        }

        /**
         * Runs on the Timer thread and only posts what=0, so the queue is polled on the handler's
         * thread.
         */
        class MyTask extends TimerTask {
            private Handler handler;
            public MyTask(Handler handler) {
                this.handler = handler;
            }
            @Override
            public void run() {
                if(handler != null){
                    handler.sendEmptyMessage(0);
                }
            }
        }
    }

    /**
     * Opens the profile panel for the row's sender. It returns early when the model, data or
     * sender is missing, when the sender is the signed-in user, or when there is no current
     * Activity or it is finishing.
     */
    private void showUserInfoDialog(Message.SendGiftModel model) {
        if(model == null || model.getData() == null || model.getData().getFrom() == null){
            return;
        }
        From from = model.getData().getFrom();
        if (from.getId() == UserUtils.getUserId()) {
            return;
        }

        ChatUserInfo userInfo = new ChatUserInfo();
        userInfo.setId(from.getId());
        userInfo.setName(from.getNickName());
        userInfo.setUserType(from.getType());
        // The level is taken from the message data, not from the From object.
        userInfo.setLevel(model.getData().getLevel());
        userInfo.setUserPic(from.getPic());
        userInfo.setVipType(from.getVipType());
        if(ActivityManager.getInstance().getCurrentActivity() == null || ActivityManager.getInstance().getCurrentActivity().isFinishing()){
            return;
        }
        new UserInfoDialogNew(ActivityManager.getInstance().getCurrentActivity()).showOperatePanel(userInfo);
    }
}
