/*
 * Builds the newcomer gift screen. On creation it fills the user-id hint from the cache, wires the
 * claim and skip buttons, and starts a newcomer-room request whose first two rooms fill the left
 * and right previews and set roomLeftId and roomRightId. Claiming sends both room ids with the
 * access token to the gift request. A reply with exactly two gifts fills the gift pictures and
 * names, then runs a reveal animation that sets isGet so later claim taps do nothing. The room ids
 * stay 0 until the room request succeeds, so a claim made before that sends zeros.
 */
package com.welnotix.android.activity.user.account;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.MainActivity;
import com.welnotix.android.activity.base.BaseSlideClosableActivity;
import com.welnotix.android.activity.mobile.room.BroadCastRoomActivity;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.UserManageAPI;
import com.welnotix.android.cloudapi.data.UserInfo;
import com.welnotix.android.cloudapi.result.GiftListResult;
import com.welnotix.android.cloudapi.result.NewComersRoomResult;
import com.welnotix.android.cloudapi.result.NewUserGiftResult;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.AnimationUtils;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.GiftUtils;
import com.welnotix.android.widget.common.RoundView.RoundTextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *这个是新人的一个页面
 */
public class NewUserGiftActivity extends BaseSlideClosableActivity implements View.OnClickListener {

    private RoundTextView mGetGiftBt;
    /**
     * Set to true only in showGiftInfo, after a successful claim that returned two gifts. Until
     * then each tap on the claim button sends a new request, including after a failed one.
     */
    private boolean isGet = false;
    private ImageView mGiftLeft;//左侧礼物的map
    private ImageView mGiftRight;//右侧礼物的map
    private TextView mGiftLeftName;//左侧礼物的名称
    private TextView mGiftRightName;//右侧礼物的名称
    private ImageView mGiftTop;//上面的图片
    private ImageView mGiftBottom;//下面的图片
    private View giftLayout;//显示礼物信息的View

    private ImageView mRoomLeft;//左侧房间的背景图
    private ImageView mRoomRight;//右侧房间的背景图
    private TextView mPreViewLeftNumber;//左侧观看的人数
    private TextView mPreViewRightNumber;//右侧观看的人数

    /**
     * Stays 0 until the room request returns at least one room. Read both by getGift and by the
     * left preview's click handler.
     */
    private long roomLeftId;
    /**
     * Stays 0 unless the room request returns at least two rooms.
     */
    private long roomRightId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_new_user_gift);
        this.hideActionBar();

        // Tapping this view opens the home screen, as handled in onClick.
        TextView skipEnter = (TextView) this.findViewById(R.id.A078b002);
        // setFlags keeps the paint's existing flags and adds the underline flag.
        skipEnter.getPaint().setFlags(skipEnter.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); // 下划线
        skipEnter.setOnClickListener(this);

        // The user-id hint is filled only when a user info is cached. Otherwise the layout's text
        // stays.
        if (Cache.getUserInfo() != null) {
            // getUserInfo is read a second time here; only its data object's id is used.
            UserInfo userInfo = Cache.getUserInfo().getData();
            TextView userMeme = (TextView) this.findViewById(R.id.id_user_gift_number);
            // The id is turned into text by joining it to an empty string, then passed as the
            // format argument of the hint resource.
            userMeme.setText(getString(R.string.new_user_gift_hint,""+userInfo.getId()));
        }

        mGetGiftBt = (RoundTextView) this.findViewById(R.id.A078b001);
        mGetGiftBt.setOnClickListener(this);

        giftLayout= this.findViewById(R.id.id_user_gift_layout);
        mGiftLeft = (ImageView) findViewById(R.id.id_user_gift_left);
        mGiftRight= (ImageView) findViewById(R.id.id_user_gift_right);
        mGiftTop= (ImageView) findViewById(R.id.id_user_gift_top);
        mGiftBottom= (ImageView) findViewById(R.id.id_user_gift_bottom);
        mGiftLeftName= (TextView) findViewById(R.id.id_user_gift_left_name);
        mGiftRightName= (TextView) findViewById(R.id.id_user_gift_right_name);

        mRoomLeft = (ImageView) findViewById(R.id.A078b003);
        mRoomRight = (ImageView) findViewById(R.id.A078b004);

        mPreViewLeftNumber= (TextView) findViewById(R.id.id_user_gift_preview_l_number);
        mPreViewRightNumber= (TextView) findViewById(R.id.id_user_gift_preview_r_number);

        // The request is asynchronous, so the room previews and ids are filled in later, in its
        // success callback.
        preViewRooms();
    }

    @Override
    public void onClick(View v) {
        // Only the two ids below are handled; clicks on any other view fall through the switch and
        // do nothing.
        switch (v.getId()) {
            case R.id.A078b001: {
                //领取新手大礼包
                if (!isGet) {
                    getGift();
                    // The event is sent as soon as the request starts, whatever its result,
                    // because getGift returns before the reply arrives.
                    sendSensorData("TERA");
                }
                break;
            }
            case R.id.A078b002: {
                //跳过新手大礼包
                startActivity(new Intent(this, MainActivity.class));
                sendSensorData("get_into_homepage");
                finish();
                break;
            }
        }
    }

    /**
     * Tracks an analytics event carrying the user id as a string under "user_memeid". Nothing is
     * sent when the id is 0 or negative, and a JSON error is only printed.
     */
    private void sendSensorData(String name) {
        long userId = UserUtils.getUserId();
        if (userId > 0) {
            try {
                JSONObject properties = new JSONObject();
                properties.put("user_memeid", String.valueOf(userId));
                SensorsUtils.track(name, properties);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When the user is not logged in nothing happens, with no prompt and no state change. The
     * access token is given both to the request builder and to executeWithToken.
     */
    private void getGift() {
        if(UserUtils.isAlreadyLogin()){
            UserManageAPI.getNewUserGift(UserUtils.getAccessToken(),roomLeftId,roomRightId).executeWithToken(UserUtils.getAccessToken(),new RequestCallback<NewUserGiftResult>() {
                @Override
                public void onRequestFailure(NewUserGiftResult newUserGiftResult) {
                    //礼物获取失败
                    if(!AppUtils.checkErrorCode(newUserGiftResult.getCode()) && !TextUtils.isEmpty(newUserGiftResult.getmMessage())){
                        PromptUtils.showToast(newUserGiftResult.getmMessage());
                    }
                }

                @Override
                public void onRequestSuccess(NewUserGiftResult newUserGiftResult) {
                    // Any gift count other than two leaves the screen unchanged and isGet false,
                    // so the button can be tapped again.
                    if(newUserGiftResult.getGifts().size() == 2){
                        // 140 dp converted to pixels, used as both width and height of each gift
                        // picture.
                        int imageSize = DisplayUtils.dp2px(140);
                        int giftIdLeft=newUserGiftResult.getGifts().get(0).getId();
                        int giftNumLeft=newUserGiftResult.getGifts().get(0).getQty();
                        GiftListResult.Gift gift = GiftUtils.getGift(giftIdLeft);
                        // When the gift id is not found, this side keeps its layout picture and
                        // name, but the reveal below still runs.
                        if( gift!= null) {
                            ImageUtils.requestImage(mGiftLeft, gift.getPicUrl(), imageSize,  imageSize, R.drawable.img_default_gift_bg);
                            // For example, a gift named "Rose" with quantity 3 shows as "Rose x3".
                            String name= gift.getName() +" x"+giftNumLeft;
                            mGiftLeftName.setText(name);
                        }

                        int giftIdRight=newUserGiftResult.getGifts().get(1).getId();
                        int giftNumRight=newUserGiftResult.getGifts().get(1).getQty();
                        GiftListResult.Gift giftRight = GiftUtils.getGift(giftIdRight);
                        if( giftRight!= null) {
                            ImageUtils.requestImage(mGiftRight, giftRight.getPicUrl(), imageSize,  imageSize, R.drawable.img_default_gift_bg);
                            String name= giftRight.getName() +" x"+giftNumRight;
                            mGiftRightName.setText(name);
                        }
                        showGiftInfo();
                    }
                }
            });
        }
    }

    private void showGiftInfo() {
        // isGet is set before the animations start, so a tap during the 1.5 s reveal cannot send a
        // second claim.
        isGet=true;
        //公共
        AnimationSet animationSet=null;
        // All three animation sets below start in the same call and share this 1500 ms length, so
        // they play together.
        int duration=1500;
        //下面图片的消失动画
        AlphaAnimation t_alpha_01= AnimationUtils.buildAlphaAnimation(1.0f, 0.0f,duration);
        TranslateAnimation t_translate_01=AnimationUtils.buildTranslateAnimation(0,-DisplayUtils.dp2px(30),0,0,duration);
        animationSet=AnimationUtils.buildAnimationSet(true,t_alpha_01,t_translate_01);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Marking the picture GONE when its fade ends keeps it hidden after the animation
                // is done.
                mGiftBottom.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The same local variable is reused for each set; every set is started on its view before
        // the variable is replaced.
        mGiftBottom.startAnimation(animationSet);

        //上面图片的消失动画
        AlphaAnimation s_alpha_02= AnimationUtils.buildAlphaAnimation(1.0f, 0.0f,duration);
        TranslateAnimation s_translate_02=AnimationUtils.buildTranslateAnimation(0,DisplayUtils.dp2px(60),0,0,duration);
        RotateAnimation rotateAnimation=AnimationUtils.buildRotateAnimation(0,30,1,0.8f,1,0.6f,duration);
        animationSet=AnimationUtils.buildAnimationSet(true,s_alpha_02,s_translate_02,rotateAnimation);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mGiftTop.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mGiftTop.startAnimation(animationSet);

        //这个是显示礼物信息的动画
        AlphaAnimation n_alpha_03= AnimationUtils.buildAlphaAnimation(0.0f,1.0f,duration);
        TranslateAnimation n_translate_01=AnimationUtils.buildTranslateAnimation(0,0,DisplayUtils.dp2px(30),0,duration);
        animationSet=AnimationUtils.buildAnimationSet(true,n_alpha_03,n_translate_01);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The layout is made visible as its fade-in starts, so the rise from alpha 0 is
                // what the user sees.
                giftLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        giftLayout.startAnimation(animationSet);

        //设置按钮的样式
        mGetGiftBt.getDelegate().setBackgroundColor(Color.parseColor("#d8d8d8"));
        mGetGiftBt.getDelegate().setBackgroundPressColor(Color.parseColor("#d8d8d8"));
    }

    /**
     * Loads the newcomer rooms. A failed request is ignored, leaving the layout's preview images
     * and text in place and both room ids at 0.
     */
    private void preViewRooms() {
        PublicAPI.getNewComersRooms().execute(new RequestCallback<NewComersRoomResult>() {
            @Override
            public void onRequestFailure(NewComersRoomResult newComersRoomResult) {

            }

            @Override
            public void onRequestSuccess(final NewComersRoomResult newComersRoomResult) {
                if(newComersRoomResult!=null){
                    // The first room fills the left preview and the second the right. With a
                    // single room the right side stays unset, and rooms past the second are
                    // ignored.
                    if(newComersRoomResult.getDataList().size()>0){
                        RoomListResult.Data data=newComersRoomResult.getDataList().get(0);
                        String coverUrl=data.getAppCoverUrl();
                        // The app cover is used unless it is empty, in which case getCoverUrl
                        // replaces it.
                        if(StringUtils.isEmpty(coverUrl)){
                            coverUrl=data.getCoverUrl();
                        }
                        // 153 dp in pixels, used for both sides of the cover request; the room
                        // placeholder shows until the image loads.
                        int imageSize = DisplayUtils.dp2px(153);
                        ImageUtils.requestImage(mRoomLeft, coverUrl, imageSize,  imageSize, R.drawable.img_room_def);
                        // The visitor count is joined with a fixed suffix, for example 120 becomes
                        // "120人在观看".
                        String fakeStr=data.getFakeVisitorCount()+"人在观看";
                        mPreViewLeftNumber.setText(fakeStr);
                        roomLeftId=data.getId();

                        // The click handler is attached only after a room arrives, so the preview
                        // does not respond to the handler before then. It reads roomLeftId when
                        // clicked.
                        mRoomLeft.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent=new Intent(NewUserGiftActivity.this,BroadCastRoomActivity.class);
                                intent.putExtra("room_id", roomLeftId);
                                // new_user=true is passed along with the room id to
                                // the live room.
                                intent.putExtra("new_user",true);
                                NewUserGiftActivity.this.startActivity(intent);
                                sendSensorData("get_into_recommend");
                                // Finishing here, as with skip, keeps this screen out of the back
                                // stack once a room is opened.
                                NewUserGiftActivity.this.finish();
                            }
                        });
                    }

                    // Same steps as the left preview, using the second room for the right preview
                    // and roomRightId.
                    if(newComersRoomResult.getDataList().size()>1){
                        RoomListResult.Data data=newComersRoomResult.getDataList().get(1);
                        String coverUrl=data.getAppCoverUrl();
                        if(StringUtils.isEmpty(coverUrl)){
                            coverUrl=data.getCoverUrl();
                        }
                        int imageSize = DisplayUtils.dp2px(153);
                        ImageUtils.requestImage(mRoomRight, coverUrl, imageSize, imageSize,  R.drawable.img_room_def);
                        String fakeStr=data.getFakeVisitorCount()+"人在观看";
                        mPreViewRightNumber.setText(fakeStr);
                        roomRightId=data.getId();
                        mRoomRight.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //主播房间点击
                                Intent intent=new Intent(NewUserGiftActivity.this, BroadCastRoomActivity.class);
                                intent.putExtra("room_id", roomRightId);
                                intent.putExtra("new_user",true);
                                NewUserGiftActivity.this.startActivity(intent);
                                // Both room previews record the same event name, so the analytics
                                // event does not tell left from right.
                                sendSensorData("get_into_recommend");
                                NewUserGiftActivity.this.finish();
                            }
                        });
                    }

                }
            }
        });
    }

}
