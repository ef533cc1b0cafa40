/*
 * Shows a live-room red-packet popup for three packet kinds (恭喜发财, 星球 and 五周年), counts each one
 * down once per second and sends the grab request that matches the shown kind. A packet that
 * arrives while another is shown waits in mPacketList. showNextPacketIfNeed ends the current
 * packet and either asks the server for the next one's details or shows a queued 五周年 packet
 * directly. Grab results and game start/end arrive through DataChangeNotification observers
 * registered in onAttachedToWindow, and startGrap sets a GeeVerify listener whose success path
 * grabs again with the verification data. Remaining time, remaining count and the has-packet flag
 * are static, so every instance of this class shares them.
 */
package com.welnotix.android.widget.live.game.redpacket;

import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.GiftAPI;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.result.GrabYearRedpacketResult;
import com.welnotix.android.cloudapi.result.RedPacketGiftInfoResult;
import com.welnotix.android.cloudapi.result.YearRedpacketResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RedPacketResult;
import com.welnotix.android.sdk.lib.request.RedPacketStarLiveListResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.request.StarPacketResult;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.support.sensors.SensorsReportHelper;
import com.welnotix.android.utils.AnimationUtils;
import com.welnotix.android.utils.CheckUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.FollowedStarUtils;
import com.welnotix.android.utils.GeeVerifyUtils;
import com.welnotix.android.utils.GiftUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.LoginUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.RequestUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.dialog.RemoveFavoriteRoomDialog;
import com.welnotix.android.widget.dialog_string.DialogString;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * <p/>
 * 直播间控制红包游戏的类
 */
@NBSInstrumented
public class RedPacketView extends LinearLayout implements OnDataChangeObserver, View.OnClickListener {

    private final String TAG = "RedPacketView";

    /**
     * Milliseconds for postDelayed; mTimeTotal is in seconds, so each tick of this length takes
     * one second off it.
     */
    private final int mInterval = 1000;//倒计时时间间隔
    private final float mRelativePos = 0.5f;//缩放原点x坐标
    private final float mScaleFromXY = 0.8f;//抢红包Button的缩放
    private final long mScaleRedPacketBgFromXY = 200;//抢红包Button的动画时间

    private TextView mTimeInfo;//红包雨结束倒计时
    private ImageView mQiang;//抢按钮
    private TextView mRedPacketsCountInfo;//现剩红包文本
    private TextView mRedPacketBunos;//抢到红包播放的动画文本
    private TextView mFromUserName;//发红包的用户名
    private ImageView mWholeBg;//红包背景
    private RoundImageView mFromUserHeadIcon;//发红包的用户头像
    private ImageView mLeftCoin;//抢到红包播放的左侧动画
    private ImageView mRightCoin;
    private ImageView mCloseBtn;//关闭新年红包类型按钮

    /**
     * The calendar and formatter are reused on every tick to turn the remaining seconds into text;
     * both are created in onFinishInflate.
     */
    private GregorianCalendar mGc = null;
    private SimpleDateFormat mFormat = null;
    /**
     * mRunnable is the countdown tick; stopTimer removes it together with mSwitchRunnable.
     */
    private Handler mHandler;
    private Runnable mRunnable;

    /**
     * Static, so the value is shared by all RedPacketView instances; it is in seconds and the tick
     * lowers it by one.
     */
    private static long mTimeTotal;// 倒计时总时间
    /**
     * Written by showCurPacketDetail, by showRemainCount and by the 恭喜发财 poll in
     * updateRedPacketGiftCount.
     */
    private static long mRedPacketCounts;// 剩余红包数目
    /**
     * Sent only with the 恭喜发财 grab; star packets set it to 0, and 五周年 packets leave the previous
     * value.
     */
    private long mTimeStamp;// 请求索要礼物信息时,服务器返回的时间戳
    /**
     * Set only for star packets; remaining-count messages are applied only when their packet id
     * equals this value.
     */
    private String mCurPacketId;// 抢星球红包 需要的红包id
    /**
     * Static flag that startGrap reads to decide between showing a packet at once and queueing it;
     * stopGrap clears it.
     */
    private static boolean mHasRedPacket = false;// 是否有红包

    /**
     * Holds one of the REDPACKET_TYPE_* codes; it stays 0 until the first packet, so all the
     * isCurRedPacke* checks return false until then.
     */
    private int mCurRedPacketType;//当前红包类型

    //五周年红包提示文本
    private TextView mYearHint1;
    private TextView mYearHint2;


    // 刷新剩余红包计数
    private int mUpdateCountFlag = 0;
    /**
     * Set by the game fight start and end events; while it is true the popup stays hidden, but its
     * countdown keeps running.
     */
    private boolean isGameStart = false;//游戏是否开始


    //保存红包列表
    private List<BaseResult> mPacketList;//红包结果类

    public static final int REDPACKET_TYPE_GXFC = 1;
    public static final int REDPACKET_TYPE_STAR = 2;
    public static final int REDPACKET_TYPE_5YEAR = 3;//五周年红包


    /**
     * The layout's children are added in the constructor, so they already exist when
     * onFinishInflate looks them up.
     */
    public RedPacketView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.red_packet_view, this);
        mPacketList = new ArrayList<BaseResult>();
    }

    private void setCurRedPacketType(int type) {
        mCurRedPacketType = type;
    }

    public boolean isCurRedPackeGXFC() {
        return mCurRedPacketType == REDPACKET_TYPE_GXFC;
    }

    public boolean isCurRedPackeStar() {
        return mCurRedPacketType == REDPACKET_TYPE_STAR;
    }

    public boolean isCurRedPacke5Year() {
        return mCurRedPacketType == REDPACKET_TYPE_5YEAR;
    }

    /**
     * 恭喜发财 and 五周年 packets share one background, and star packets use their own.
     */
    public void showRedPacketBg() {
        mWholeBg.setImageResource(isCurRedPackeGXFC() || isCurRedPacke5Year() ? R.drawable.red_packet_bg : R.drawable.red_packet_live_star_bg);
    }

    /**
     * Moves the popup to the given packet: it sets the type, loads the time and count, switches
     * the widgets the kinds share, restarts the timer and sets mHasRedPacket. A result of any
     * other class skips every branch, but the timer still restarts with the previous time and
     * count.
     */
    private void showCurPacketDetail(BaseResult baseResult) {
        if (baseResult instanceof RedPacketGiftInfoResult) {
            setCurRedPacketType(REDPACKET_TYPE_GXFC);
            //恭喜发财红包
            RedPacketGiftInfoResult result = (RedPacketGiftInfoResult) baseResult;
            mTimeTotal = result.getExpireTime();
            mRedPacketCounts = result.getCount();
            // This timestamp is sent back with the 恭喜发财 grab request.
            mTimeStamp = result.getTimeStamp();
            //显示用户名
            mFromUserName.setText(result.getData().getFromUser().getNickName());


            //和五号红包视图共享
            mFromUserName.setVisibility(View.VISIBLE);
            mYearHint1.setVisibility(View.GONE);
            mYearHint2.setVisibility(View.GONE);
            mCloseBtn.setVisibility(View.GONE);
            mFromUserHeadIcon.setVisibility(View.VISIBLE);

            //显示用户头像
            ImageUtils.requestImage(mFromUserHeadIcon, result.getData().getFromUser().getUserPic(),
                    R.drawable.default_user_bg);
        } else if (baseResult instanceof RedPacketStarLiveListResult) {
            setCurRedPacketType(REDPACKET_TYPE_STAR);
            //星球红包
            RedPacketStarLiveListResult.Item result = ((RedPacketStarLiveListResult) baseResult).getItems().get(0);
            mTimeTotal = result.getRemaining_secs();
            // The remaining count arrives as a string; Integer.valueOf throws
            // NumberFormatException if it is not a number.
            mRedPacketCounts = Integer.valueOf(result.getRemaining());
            // For example, remaining_secs 0 or remaining "0" shows nothing and moves straight on.
            // This return also skips queueing the packet and setting mHasRedPacket.
            if (mTimeTotal <= 0 || mRedPacketCounts <= 0) {
                showNextPacketIfNeed();
                return;
            }
            // Star grabs name the packet by mCurPacketId, so no timestamp is needed.
            mTimeStamp = 0;

            //显示星球名
            mFromUserName.setText(result.getNickname());

            //和五号红包视图共享
            mFromUserName.setVisibility(View.VISIBLE);
            mYearHint1.setVisibility(View.GONE);
            mYearHint2.setVisibility(View.GONE);
            mCloseBtn.setVisibility(View.GONE);
            mFromUserHeadIcon.setVisibility(View.VISIBLE);


            //显示星球头像
            ImageUtils.requestImage(mFromUserHeadIcon, result.getAvatar(),
                    R.drawable.default_user_bg);
            // Used later to match remaining-count messages and sent with the star grab request.
            mCurPacketId = result.getPacket_id();


            // The shown star packet is kept in the queue, so showNextPacketIfNeed can find it at
            // the head and tell whether more of its items remain.
            addPacketToList(baseResult);
        } else if (baseResult instanceof YearRedpacketResult) {
            setCurRedPacketType(REDPACKET_TYPE_5YEAR);
            //和其它红包视图共享
            mFromUserHeadIcon.setVisibility(View.INVISIBLE);
            mFromUserName.setVisibility(View.INVISIBLE);
            mYearHint1.setVisibility(View.VISIBLE);
            mYearHint2.setVisibility(View.VISIBLE);
            mCloseBtn.setVisibility(View.VISIBLE);

            YearRedpacketResult result = (YearRedpacketResult) baseResult;

            // 五周年 packets set neither mTimeStamp nor mCurPacketId, so both keep the values of
            // earlier packets.
            mRedPacketCounts = result.getSurplus_count();
            mTimeTotal = result.getSurplus_time();

            // The tracking call is wrapped so that a reporting exception cannot stop the popup
            // from being shown.
            try {
                new SensorsReportHelper().putUserId().put("pop_id", "Atc056").put("pop_up_name", "整点红包弹窗").track("small_program_pop_up");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        showRedPacketBg();//改变背景
        updateRemainRedPackets((int) mRedPacketCounts);//改变剩余数
        // During a game the popup is hidden; ISSUE_GAME_FIGHT_END shows it again only while
        // mHasRedPacket is set.
        if (isGameStart) {//如果游戏开始，隐藏,
            setVisibility(GONE);

        } else {//如果游戏没开始,显示
            setVisibility(VISIBLE);

        }
        // The timer is stopped before it starts so that only one tick chain is queued; without
        // this, two chains would each take a second off per interval.
        stopTimer();//每次都重置
        startTimer();//每次都重置
        mHasRedPacket = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GRAB_RED_PACKET, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GRAB_RED_PACKET_STAR, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GRAB_RED_PACKET_5YEAR, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GAME_FIGHT_START, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GAME_FIGHT_END, this);

    }

    /**
     * Ends the current packet and asks the server for the next one according to the queue head;
     * a queued 五周年 packet is shown straight from the queue.
     * stopGrap(false) hides the view, stops the timer and clears mHasRedPacket but keeps the
     * queue; with an empty queue nothing more happens.
     */
    private void showNextPacketIfNeed() {
        LogUtils.d(TAG, "准备下一个 switching...");
        stopGrap(false);

        if (mPacketList == null || mPacketList.isEmpty()) {
            return;
        }

        // The shown star packet was added to the queue in showCurPacketDetail, so the head is
        // normally that same star entry.
        if (isCurRedPackeStar()) {
            // The star entry stays at the head here; a star result that later goes through
            // addPacketToList replaces it in place.
            if (mPacketList.get(0) instanceof RedPacketStarLiveListResult && ((RedPacketStarLiveListResult) mPacketList.get(0)).getItems().size() > 1) {
                //连续回来了几个同号星球红包
                RequestUtils.requestRedPacketStarGiftInfo(LiveCommonData.getRoomId());
                LogUtils.d(TAG, "switching...cur is 星球红包,星球红包 还没结束");
            } else if (mPacketList.get(0) instanceof RedPacketGiftInfoResult) {
                //当前是星球红包，下一个是恭喜发财
                mPacketList.remove(0);
                RequestUtils.requestRedPacketGiftInfo(LiveCommonData.getRoomId());
                LogUtils.d(TAG, "switching...cur is 星球红包,星球红包 已结束，下一个是 恭喜发财");
            } else if (mPacketList.size() > 1 && mPacketList.get(1) instanceof RedPacketGiftInfoResult) {
                //当前是星球红包，后面还有恭喜发财
                mPacketList.subList(0, 2).clear();
                RequestUtils.requestRedPacketGiftInfo(LiveCommonData.getRoomId());
                LogUtils.d(TAG, "switching...cur is 星球红包,星球红包 已结束，但还有恭喜发财");
            } else if (mPacketList.size() > 1 && mPacketList.get(1) instanceof YearRedpacketResult) {
                //当前是星球红包，后面是5年红包，直接显示
                mPacketList.remove(0);
                showCurPacketDetail(mPacketList.remove(0));
            } else {
                clearPacketsList();
            }
        } else {
            //如果当前是 恭喜发财或者新年
            if (mPacketList.get(0) instanceof RedPacketStarLiveListResult) {
                //如果来了星球红包,显示星球红包
                RequestUtils.requestRedPacketStarGiftInfo(LiveCommonData.getRoomId());
            } else if (mPacketList.get(0) instanceof RedPacketGiftInfoResult) {
                //如果来了恭喜发财
                mPacketList.remove(0);
                RequestUtils.requestRedPacketGiftInfo(LiveCommonData.getRoomId());
            } else if (mPacketList.get(0) instanceof YearRedpacketResult) {
                //如果来了5年红包,直接显示
                showCurPacketDetail(mPacketList.remove(0));
            } else {
                //其它情况清空队列
                clearPacketsList();
            }
        }
    }


    /**
     * Entry point for a new packet: it is shown at once when none is active, otherwise queued. The
     * GeeVerify listener is set up again on every call, including calls that only queue the
     * packet.
     */
    public void startGrap(BaseResult baseResult) {
        if (!mHasRedPacket) {
            // 如果没有红包,直接显示
            showCurPacketDetail(baseResult);
        } else {
            //如果已经有红包了,就往排队队列里排
            addPacketToList(baseResult);
        }
        // On success, and unless CheckUtils.checkNull rejects the map, the grab is sent again with
        // the verification data; onDataChanged starts this flow when the server returns code
        // 30539.
        GeeVerifyUtils.getInstance().init(getContext(), new GeeVerifyUtils.JVerifyListener() {
            @Override
            public void geeVerifySuccess(Map<String, Object> map) {
                if (CheckUtils.checkNull(map)) {
                    return;
                }
                grabRedPacket(map);
            }

            @Override
            public void geeVerifyFail() {

            }

            @Override
            public void geeVerifyState(boolean state) {

            }

            @Override
            public void userOldVerify() {

            }
        });
    }

    /**
     * Looks up the children, wires the two click targets and builds the formatter and the
     * countdown tick. This must run before showCurPacketDetail or startTimer, because both use
     * these fields.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 获取控件
        mTimeInfo = (TextView) findViewById(R.id.time_info);
        mFromUserName = (TextView) findViewById(R.id.from_user_name);
        mRedPacketsCountInfo = (TextView) findViewById(R.id.red_packets_count_info);
        mRedPacketBunos = (TextView) findViewById(R.id.red_packet_bonus);

        mQiang = (ImageView) findViewById(R.id.qiang);
        mWholeBg = (ImageView) findViewById(R.id.whole_background);

        mLeftCoin = (ImageView) findViewById(R.id.left_coin);
        mRightCoin = (ImageView) findViewById(R.id.right_coin);
        mCloseBtn = (ImageView) findViewById(R.id.close_btn);
        mFromUserHeadIcon = (RoundImageView) findViewById(R.id.from_user_head_icon);

        mYearHint1 = (TextView) findViewById(R.id.mYearHint1);
        mYearHint2 = (TextView) findViewById(R.id.mYearHint2);


        // 设置点击监听
        findViewById(R.id.qiang).setOnClickListener(this);
        findViewById(R.id.close_btn).setOnClickListener(this);

        mGc = new GregorianCalendar();
        // The seconds are formatted as an offset from the epoch, and UTC keeps the local time zone
        // from shifting the minutes: 90 s becomes 90000 ms and shows 01:30.
        mFormat = new SimpleDateFormat("mm:ss");
        mFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        // This Handler is bound to the looper of the thread that runs onFinishInflate, so both
        // runnables run on that thread.
        mHandler = new Handler();
        mRunnable = new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                if (this.nbsHandler != null) {
                    this.nbsHandler.preRunMethod();
                }
                // One tick per mInterval (1000 ms): decrement first, then show. E.g. 61 s left
                // becomes 60, i.e. 60000 ms, shown as 01:00.
                mTimeTotal--;
                mGc.setTimeInMillis(mTimeTotal * 1000);
                String dateString = mFormat.format(mGc.getTime());
                mTimeInfo.setText(dateString);
                // While time remains, the next tick is posted before the count checks, so the
                // countdown continues whatever the checks do.
                if (mTimeTotal > 0) {
                    mHandler.postDelayed(this, mInterval);
                    // The tick is already rescheduled, so it keeps running until the switch calls
                    // stopGrap, which removes both callbacks.
                    if (mRedPacketCounts == 0 && isCurRedPackeGXFC()) {
                        //恭喜发财红包抢完后，延迟一个间隔再切换下一个
                        mHandler.postDelayed(mSwitchRunnable, 1 * mInterval);
                    } else {
                        // For example, the flag goes 1, 2, 3, 4, 5; at 5 it returns to 0 and the
                        // count is polled, roughly every five seconds. The poll request is made
                        // only for 恭喜发财 packets.
                        ++mUpdateCountFlag;
                        if (mUpdateCountFlag == 5) {
                            mUpdateCountFlag = 0;
                            updateRedPacketGiftCount(LiveCommonData.getRoomId());
                        }
                    }


                } else {
                    //倒计时结束，切换下一个
                    showNextPacketIfNeed();
                }
                if (this.nbsHandler != null) {
                    this.nbsHandler.sufRunMethod();
                }
            }
        };
    }

    /**
     * Polls the server for the 恭喜发财 count. Both callbacks return early when the packet has ended
     * or the type changed while the request was in flight.
     */
    public void updateRedPacketGiftCount(long roomId) {
        if (isCurRedPackeGXFC()) {
            GiftAPI.getRedPacketGiftInfo(roomId).execute(new RequestCallback<RedPacketGiftInfoResult>() {
                @Override
                public void onRequestSuccess(RedPacketGiftInfoResult result) {
                    if (!mHasRedPacket || !isCurRedPackeGXFC()) return;
                    if (result != null) {
                        // Only a positive count is stored; a missing data part or a count of 0 or
                        // less ends the packet.
                        if (result.getData() != null && result.getData().getCount() > 0) {
                            //红包不为空
                            mRedPacketCounts = result.getData().getCount();
                            if (mRedPacketCounts == 0) {
                                //防止这里有延时，看现在是否轮到别的红包弹出
                                showNextPacketIfNeed();
                                stopTimer();
                            }
                        } else {
                            //红包为空
                            showNextPacketIfNeed();
                            stopTimer();
                        }
                    }
                }

                @Override
                public void onRequestFailure(RedPacketGiftInfoResult result) {
                    if (!mHasRedPacket || !isCurRedPackeGXFC()) return;
                    stopGrap(true);
                }
            });
        }
    }

    // 恭喜发财和五周年红包追加到队尾；星球红包如果列表中已有，就替换它，否则追加到队尾
    private void addPacketToList(BaseResult baseResult) {
        if (mPacketList == null) {
            mPacketList = new ArrayList<BaseResult>();
        }
        if (baseResult instanceof RedPacketGiftInfoResult || baseResult instanceof YearRedpacketResult) {
            mPacketList.add(baseResult);
            LogUtils.d(TAG, "new 恭喜发财 packet is coming..now mPacketList.size=" + mPacketList.size());
        } else if (baseResult instanceof RedPacketStarLiveListResult) {
            int findIndex = -1;//默认没有，如果有要更新，则用新的替换原有的
            //寻找第一个星球红包的位置
            for (int i = 0; i < mPacketList.size(); i++) {
                if (mPacketList.get(i) instanceof RedPacketStarLiveListResult) {
                    findIndex = i;
                    break;
                }
            }
            if (findIndex >= 0) {
                // The replacement keeps the queue position: [恭喜发财, old star, 五周年] becomes [恭喜发财,
                // new star, 五周年].
                mPacketList.remove(findIndex);
                mPacketList.add(findIndex, baseResult);
            } else {
                mPacketList.add(baseResult);

            }
            LogUtils.d(TAG, "new 星球红包 packet is coming..now findIndex is:" + findIndex + ",mPacketList.size=" + mPacketList.size() + (",星球红包的size=" + ((RedPacketStarLiveListResult) baseResult).getItems().size()));
        }
        LogList();
    }

    private void LogList() {
        for (int i = 0; i < mPacketList.size(); i++) {
            LogUtils.d(TAG, " now mPacketList[" + i + "]=" + (mPacketList.get(i) instanceof RedPacketGiftInfoResult ? "恭喜发财" : "星球红包"));
        }
    }

    /**
     * Static, so it reports the flag shared by all instances.
     */
    public static boolean isHasRedPacket() {
        return mHasRedPacket;
    }

    // 停止抢红包
    public void stopGrap(boolean needclearPacketsList) {

        mUpdateCountFlag = 0;
        setVisibility(View.GONE);
        stopTimer();
        GeeVerifyUtils.getInstance().dispose();
        mHasRedPacket = false;
        if (needclearPacketsList) {
            clearPacketsList();
        }
    }

    // 刷新剩余礼物红包个数
    public void updateRemainRedPackets(long count) {
        // Besides updating the text, this overwrites mRedPacketCounts through showRemainCount.
        showRemainCount(count);
    }


    // 刷新剩余星球红包个数
    public void updateRemainRedPacketsStar(Message.RedPacketStarGiftRemainInfo redPacketStarGiftRemainInfo) {
        // Only messages for the shown star packet apply; an empty mCurPacketId ignores them all,
        // and getData() must not return null.
        if (redPacketStarGiftRemainInfo != null && !TextUtils.isEmpty(mCurPacketId) && mCurPacketId.equals(redPacketStarGiftRemainInfo.getData().getPacketId())) {
            showRemainCount(redPacketStarGiftRemainInfo.getData().getRemaining());
            // When the count reaches 0, the countdown stops and the next packet is chosen.
            if (mRedPacketCounts == 0) {
                stopTimer();
                showNextPacketIfNeed();
            }
        }
    }

    // 刷新剩余新年红包个数
    public void updateRemainRedPacketsYear(Message.RedPacketYearGiftRemainInfo redPacketYearGiftRemainInfo) {
        // Applied whatever the current packet type is, as long as the message is not null.
        if (redPacketYearGiftRemainInfo != null) {
            showRemainCount(redPacketYearGiftRemainInfo.getSurplus_count());
            if (mRedPacketCounts == 0) {
                stopTimer();
                showNextPacketIfNeed();
            }
        }
    }


    /**
     * For count 12 the text is "还剩 12 个红包"; the span runs from 3 to the length of "还剩 12", which
     * is 5, so it colors just "12".
     */
    private void showRemainCount(long count) {
        mRedPacketCounts = count;
        String remain = count + "";
        SpannableStringBuilder ss = new SpannableStringBuilder("还剩 " + remain + " 个红包");
        ss.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_ffffe128)), 3, ("还剩 " + remain).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mRedPacketsCountInfo.setText(ss);
    }

    @Override
    public void onDetachedFromWindow() {
        // The timer stops and every observer registration ends, but the queue and the static
        // fields keep their values.
        super.onDetachedFromWindow();
        stopTimer();
        DataChangeNotification.getInstance().removeObserver(this);
        GeeVerifyUtils.getInstance().dispose();
    }


    public void clearPacketsList() {
        if (mPacketList != null) {
            mPacketList.clear();
        }
    }


    @Override
    public void onDataChanged(IssueKey key, Object value) {
        if (IssueKey.ISSUE_GRAB_RED_PACKET.equals(key)) {
            RedPacketResult result = (RedPacketResult) value;
            int code = result.getCode();
            if (code == ResultCode.ERROR_CODE_30539.getCode()) {
                GeeVerifyUtils.getInstance().verifyAndSubmit(getContext());
            } else if (code == ResultCode.SUCCESS.getCode()) {
                // The coins won are shown in the bonus text, and the animation then plays it.
                mRedPacketBunos.setText(result.getData().getCoins() + "柠檬");
                playAnimation();
            } else if (code == ResultCode.ERROR_RED_PACKET_GRAB_COMMPLETE.getCode() ||
                    code == ResultCode.ERROR_RED_PACKET_SIGN_CODE.getCode()) {
                //红包已抢完或签名错误，停止抢红包
                showNextPacketIfNeed();
            } else if (code == ResultCode.ERROR_RED_PACKET_USER_NOT_IN_ROOM.getCode()) {
                PromptUtils.showToast("用户不在直播间", Toast.LENGTH_SHORT);
            } else if (code == ResultCode.ERROR_RED_PACKET_GRAB_ERROR.getCode()) {
                PromptUtils.showToast("自己不能抢自己赠送的红包！");
            } else if (code == ResultCode.ERROR_CODE_STAR_CANNOT_GRAB_REDPACKET.getCode()) {
                PromptUtils.showToast("主播不能抢红包哦，把机会留给用户吧");
            } else {
                // The server message is preferred, then the general message; when both are empty,
                // nothing is shown.
                String msg = result.getServerMsg();
                if (!TextUtils.isEmpty(msg)) {
                    PromptUtils.showToast(msg);
                } else if (!TextUtils.isEmpty(result.getMessage())) {
                    PromptUtils.showToast(result.getMessage());
                }
            }
        } else if (IssueKey.ISSUE_GRAB_RED_PACKET_STAR.equals(key)) {
            StarPacketResult starPacketResult = (StarPacketResult) value;
            if (starPacketResult.getCode() == ResultCode.SUCCESS.getCode()) {
                mRedPacketBunos.setText(getRedPacketStarRet(starPacketResult));
                playAnimation();
            } else if (starPacketResult.getCode() == 2432) {
                //剩余数清零，切换下一个
                updateRemainRedPackets(0);
                stopTimer();
                showNextPacketIfNeed();
            }
        } else if (IssueKey.ISSUE_GRAB_RED_PACKET_5YEAR.equals(key)) {
            GrabYearRedpacketResult result = (GrabYearRedpacketResult) value;
            if (result.getCode() == ResultCode.SUCCESS.getCode()) {
                mRedPacketBunos.setText(get5YearRedPacketRet(result));
                playAnimation();
            } else {
                if (!TextUtils.isEmpty(result.getServerMsg())) {
                    PromptUtils.showToast(result.getServerMsg());
                }
                stopTimer();
                showNextPacketIfNeed();
            }

        } else if (IssueKey.ISSUE_GAME_FIGHT_START.equals(key)) {
            // Only the visibility changes here; the countdown and the queue go on while the game
            // runs.
            isGameStart = true;
            setVisibility(View.GONE);
        } else if (IssueKey.ISSUE_GAME_FIGHT_END.equals(key)) {
            isGameStart = false;
            if (isHasRedPacket()) {
                setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds the star prize text from its type; an empty or unknown type yields "", leaving the
     * bonus text blank. For example, type VIP with value 7 gives "VIP会员 7 天".
     */
    private String getRedPacketStarRet(StarPacketResult result) {
        String value = "";
        String type = result.getType();

        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "CASH":
                    value = result.getRealValue() + " 元";
                    break;
                case "EXP":
                    value = result.getRealValue() + " 经验值";
                    break;
                case "VIP":
                    value = "VIP会员 " + result.getRealValue() + " 天";
                    break;
                case "SPALL":
                    value = result.getRealValue() + " 碎片";
                    break;
                case "GIFT":
                    GiftUtils.GiftBaseInfo giftInfo = GiftUtils.getGiftInfo(result.getRealId());
                    if (giftInfo != null) {
                        value = giftInfo.getName() + result.getRealValue() + " 个";
                    } else {
                        value = "礼物 " + result.getRealValue() + " 个";
                    }
                    break;

                default:
                    break;

            }
        }

        return value;
    }

    /**
     * Accepts both upper- and lower-case type codes, and treats "bag" as a gift. The gift name
     * comes from the gift info, then GiftUtils.getGiftName, then "礼物"; a name 玫瑰 with count 3
     * gives "玫瑰3 个".
     */
    private String get5YearRedPacketRet(GrabYearRedpacketResult result) {
        String value = "";
        String type = result.getAward_type();
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "VIP":
                case "vip":
                    value = "VIP会员 " + result.getAward_num() + " 天";
                    break;
                case "EXP":
                case "exp":
                    value = result.getAward_num() + " 经验值";
                    break;
                case "GIFT":
                case "bag":
                    long id = result.getAward_id();
                    GiftUtils.GiftBaseInfo giftInfo = GiftUtils.getGiftInfo(id);
                    if (giftInfo != null) {
                        String name = giftInfo.getName();
                        if (TextUtils.isEmpty(name)) {
                            name = GiftUtils.getGiftName(id);
                            if (TextUtils.isEmpty(name)) {
                                name = "礼物";
                            }
                        }
                        value = name + result.getAward_num() + " 个";
                    } else {
                        value = "礼物 " + result.getAward_num() + " 个";
                    }
                    break;

                default:
                    break;
            }
        }
        return value;
    }

    /**
     * Shows the full time at once, and the first decrement comes one interval later: 30 s shows
     * 00:30, then 00:29 a second later.
     */
    private void startTimer() {
        mGc.setTimeInMillis(mTimeTotal * 1000);
        String dateString = mFormat.format(mGc.getTime());
        mTimeInfo.setText(dateString);
        updateRemainRedPackets(mRedPacketCounts);
        mHandler.postDelayed(mRunnable, mInterval);

    }

    private void stopTimer() {
        // mRunnable and mHandler are both set in onFinishInflate, so this check skips the removal
        // when they do not exist yet.
        if (mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler.removeCallbacks(mSwitchRunnable);
        }
    }

    /**
     * Posted by the tick one interval after a 恭喜发财 packet runs out; stopTimer removes it along
     * with the tick.
     */
    private final Runnable mSwitchRunnable = new Runnable() {
        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

        @Override
        public void run() {
            if (this.nbsHandler != null) {
                this.nbsHandler.preRunMethod();
            }
            showNextPacketIfNeed();
            if (this.nbsHandler != null) {
                this.nbsHandler.sufRunMethod();
            }
        }
    };

    /**
     * Shows the bonus text and both coin images, starts their three animations together, and each
     * view hides itself again when its own animation ends.
     */
    private void playAnimation() {
        Animation ani = AnimationUtils.buildAnimationSet(
                true,
                AnimationUtils.buildTranslateAnimation(0, 0, DisplayUtils.dp2px(30), 0, 400, false),
                AnimationUtils.buildAlphaAnimation(0.4F, 1F, 400));

        mRedPacketBunos.setVisibility(View.VISIBLE);
        ani.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mRedPacketBunos.setVisibility(View.GONE);
                // A 五周年 packet ends once the win animation finishes, and the next queued packet is
                // then chosen.
                if (isCurRedPacke5Year()) {//显示下一个
                    stopTimer();
                    showNextPacketIfNeed();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        Animation ali = AnimationUtils.buildTranslateAnimation(DisplayUtils.dp2px(60), 0, DisplayUtils.dp2px(30), 0, 400, false);
        mLeftCoin.setVisibility(View.VISIBLE);
        ali.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLeftCoin.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        Animation alir = AnimationUtils.buildTranslateAnimation(-DisplayUtils.dp2px(60), 0, DisplayUtils.dp2px(20), 0, 400, false);
        mRightCoin.setVisibility(View.VISIBLE);
        alir.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mRightCoin.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mRedPacketBunos.startAnimation(ani);
        mLeftCoin.startAnimation(ali);
        mRightCoin.startAnimation(alir);

    }


    private void grabRedPacket(Map<String, Object> geetestData) {
        // Scales the button from 0.8 to full size on both axes around its center, as a 200 ms
        // press effect.
        ScaleAnimation scaleAni = new ScaleAnimation(mScaleFromXY, 1, mScaleFromXY, 1,
                Animation.RELATIVE_TO_SELF, mRelativePos,
                Animation.RELATIVE_TO_SELF, mRelativePos);
        scaleAni.setDuration(mScaleRedPacketBgFromXY);
        // With fill-after off, the button returns to its normal drawing once the animation ends.
        scaleAni.setFillAfter(false);
        mQiang.startAnimation(scaleAni);
        // 恭喜发财 grabs send the room, the timestamp and any verification data; star grabs send the
        // room and the packet id.
        if (isCurRedPackeGXFC()) {
            RequestUtils.requestGrabRedPacketGift(LiveCommonData.getRoomId(), mTimeStamp, geetestData);
        } else if (isCurRedPackeStar()) {
            RequestUtils.requestGrabRedPacketStarGift(LiveCommonData.getRoomId(), mCurPacketId);
        }
    }

    /**
     * A plain click grab carries no verification data.
     */
    private void grabRedPacket() {
        grabRedPacket(null);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        switch (v.getId()) {
            case R.id.qiang: // 抢红包按钮(抢红包流程)
                if (isCurRedPackeGXFC()) {
                    //恭喜发财红包
                    qiangGXFC();
                } else if (isCurRedPackeStar()) {
                    //星球红包
                    qiangStar();
                } else if (isCurRedPacke5Year()) {
                    grabRedPacket();
                }

                break;
            // Ends the shown packet and moves to the next; the close button is made visible only
            // for 五周年 packets.
            case R.id.close_btn://关闭按钮(显示下一个)
                stopTimer();
                showNextPacketIfNeed();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Star grabs need no login or follow check here.
     */
    private void qiangStar() {
        grabRedPacket();
    }

    private void qiangGXFC() {
        // A user who is not logged in sees a login dialog and no grab is sent.
        if (UserUtils.isAlreadyLogin()) {
            //明星房或手机房需要先关注主播才能抢
            if (!LiveCommonData.isStarRoom() && !LiveCommonData.isMobileRoom()) {
                grabRedPacket();
            } else {
                if (FollowedStarUtils.isMyFavStar(LiveCommonData.getStarId())) {
                    grabRedPacket();
                } else {
                    RemoveFavoriteRoomDialog.hintFavoriteRoom(getContext());
                }
            }
        } else {
            LoginUtils.showDifferentLoginDialog(getContext(), DialogString.getmChooseGrabRedPacketPrompt());
        }
    }

}
