/*
 * Shows a top-three gift ranking with a countdown to the next result inside a dialog. Once
 * inflated, updateHeadLineInfo requests ranking data, and a successful response goes to
 * updateView, which fills the three rows and the gift hint and restarts a CountDownTimer. When
 * that timer finishes it requests again, so refreshes repeat until dismiss(true) cancels the
 * timer. Request callbacks check the isDismiss flag set by dismiss before touching any views.
 */
package com.welnotix.android.widget.live;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.result.HeadlineStarsResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>排行榜界面(头版争夺赛 高榜栏目)
 */
@NBSInstrumented
public class HeadlineView extends RelativeLayout implements View.OnClickListener{

	//秒数 900表示15分钟
	private final int HEADLINE_SHOW_RESULT_INTERVAL = 900;
	
	/**
	 * Replaced on each successful response and cancelled by dismiss or contextDestroyed, so at
	 * most one countdown runs at a time.
	 */
	private CountDownTimer mTimer;
	private List<HeadlineStarsResult.Data> mData= new ArrayList<>();
	
	private View mStarItem1;
	private View mStarItem2;
	private View mStarItem3;
	private ProgressBar mProgressBar;

	private TextView mRefresh;
	private TextView mGiftTip;
	private TextView mGiftNum;
	private TextView mCountdownTip;
	
	/**
	 * Set only through dismiss; once true, late request callbacks return without updating views or
	 * restarting the timer.
	 */
	boolean isDismiss = false;
	
	
	private Dialog mDialog;
	
	
	public HeadlineView(Context context, AttributeSet set){
		super(context, set);
		
	}
	
    @Override
    protected void onFinishInflate() {
    	super.onFinishInflate();
    	
    	// Child lookups need the inflated children, so they happen here rather than in the
    	// constructor.
    	initView();
    }
    
	private void initView(){
		mRefresh = (TextView) findViewById(R.id.Atc024b007);
		mRefresh.setOnClickListener(this);
		findViewById(R.id.Atc024b008).setOnClickListener(this);
		mGiftTip = (TextView) findViewById(R.id.headline_gift_text);
		mGiftNum = (TextView) findViewById(R.id.headline_my_gift_num);
		mCountdownTip = (TextView) findViewById(R.id.headline_time);
		mStarItem1 = findViewById(R.id.headline_stars_1);
		mStarItem2 = findViewById(R.id.headline_stars_2);
		mStarItem3 = findViewById(R.id.headline_stars_3);
		mProgressBar = (ProgressBar) findViewById(R.id.headline_progressbar);
	}

	/**
	 * The close click only dismisses and notifies when a dialog has been supplied here.
	 */
	public void setDialog(Dialog dialog) {
		mDialog = dialog;
	}

	/**
	 * The progress bar and refresh label are reset in both callbacks, so a failed request never
	 * leaves the loading state showing.
	 */
	public void updateHeadLineInfo(){
		mProgressBar.setVisibility(View.VISIBLE);
		mRefresh.setText("刷新ing...");

		PublicAPI.requestHeadlineStars(LiveCommonData.getStarId(),true).execute(new RequestCallback<HeadlineStarsResult>() {  
			@Override
			public void onRequestSuccess(final HeadlineStarsResult result) {
				if(contextDestroyed()){
					return;
				}
				updateView(result);
				mProgressBar.setVisibility(View.INVISIBLE);
				mRefresh.setText("刷新排名");
			}

			@Override
			public void onRequestFailure(HeadlineStarsResult result) {
				if(contextDestroyed()){
					return;
				}
				mProgressBar.setVisibility(View.INVISIBLE);
				mRefresh.setText("刷新排名");
			}
		});
	}

	/**
	 * Also cancels and drops the timer, so a response arriving after dismissal cannot restart the
	 * countdown cycle.
	 */
	private boolean contextDestroyed() {
		if(isDismiss){
			if(mTimer != null){
				mTimer.cancel();
				mTimer = null;
			}
			return true;
		}
		return false;
	}

	private void updateView(HeadlineStarsResult result){
		mData = result.getDataList();
		// The remaining time is the interval minus the server-reported elapsed seconds, e.g. 900 -
		// 775 = 125 shows "02:05". If the elapsed time exceeds 900, the text shows "00:00" and the
		// timer finishes at once, which triggers another request.
		long leftTime = HEADLINE_SHOW_RESULT_INTERVAL - result.getDuration();
		mCountdownTip.setText(getCountdownStr(leftTime));
		if(mTimer != null){
			mTimer.cancel();
		}
		mTimer = new CountDownTimer(leftTime * 1000, 1000){

			@Override
			public void onFinish() {
				mCountdownTip.setText(getCountdownStr(0));
				updateHeadLineInfo();
			}

			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division truncates, so 59999 ms displays as 59 seconds.
				mCountdownTip.setText(getCountdownStr(millisUntilFinished / 1000)); 
			}
		};
		mTimer.start();
		long giftNum = result.getStarRank().getGiftNum();
		String needGiftNumStr = "0";		
		if(mData.size() > 0){
			// The amount needed to reach first place is the leader's gift count minus the star's
			// own count, e.g. 5000 - 3200 gives "1800". An empty list leaves it at "0".
			needGiftNumStr = StringUtils.formatNumber(mData.get(0).getGiftNum() - giftNum);
		}
		String str = getContext().getResources().getString(R.string.grab_headline_need_gift1);
		SpannableStringBuilder spanStr = new SpannableStringBuilder(str + needGiftNumStr + "）");
		// The colour runs from the end of the prefix to one before the end, so only the number is
		// coloured and the closing bracket keeps the default colour.
		spanStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_F74E4C)), str.length(), spanStr.length()-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mGiftTip.setText(spanStr);
		mGiftNum.setText(StringUtils.formatNumber(giftNum));
		
		
		// Exactly three rows are always filled; positions with no entry pass null and show
		// placeholders.
		for(int i=0; i<3; i++){
			HeadlineStarsResult.Data data = null;
			if(i < mData.size()){
				data = mData.get(i);
			}
			setStarItemView(i, (i==0)?mStarItem1:(i==1)?mStarItem2:mStarItem3, data);		
		}
	}
	
	private String getCountdownStr(long leftTime) {
		String str = "00:00";
		// Zero or negative values both produce "00:00".
		if(leftTime > 0){
			int minutes =(int) (leftTime/60);
			int second =(int) (leftTime%60);
			str = unitFormat(minutes) + ":" + unitFormat(second);
		}		
		return str; 
    }
	private String unitFormat(int i) {
        String retStr = null;
        // Pads single digits to two places, e.g. 7 becomes "07"; 12 and larger are left as they
        // are.
        if(i >= 0 && i < 10){
            retStr = "0" + Integer.toString(i);
        } else {
            retStr = "" + i;
        }
        return retStr;
    }
	
	
	
	private void setStarItemView(int index, View item, HeadlineStarsResult.Data data){
		if(item == null){
			return;
		}
		TextView mRank = (TextView) item.findViewById(R.id.id_rank_num);
		ImageView mStarImg = (ImageView) item.findViewById(R.id.id_star_img);
		TextView mStarName = (TextView) item.findViewById(R.id.id_star_name);
		TextView mStarGiftNum = (TextView) item.findViewById(R.id.id_gift_num);
		
		// The row index, not any value from the data, chooses the rank badge, and the badge text
		// is cleared so only the image shows.
		if(index == 0){
			mRank.setBackgroundResource(R.drawable.icon_headline_star_rank_1);
		}else if(index == 1){
			mRank.setBackgroundResource(R.drawable.icon_headline_star_rank_2);
		}else if(index == 2){
			mRank.setBackgroundResource(R.drawable.icon_headline_star_rank_3);
		}
		mRank.setText("");
		// A null entry shows the default avatar, the default nickname and a zero gift count.
		if(data == null){			
			mStarImg.setImageResource(R.drawable.default_user_img_small);
			mStarName.setText(getContext().getResources().getString(R.string.grab_headline_default_nickname));
			mStarGiftNum.setText(StringUtils.formatNumber(0L));
		}else{
			int widthHeight = DisplayUtils.dp2px( 23);
			// The avatar is requested as a 23dp square, with the default image as fallback.
			ImageUtils.requestImage(mStarImg, data.getAvatar(), widthHeight, widthHeight, R.drawable.default_user_img_small);			
			mStarName.setText(data.getNickname());
			mStarGiftNum.setText(StringUtils.formatNumber(data.getGiftNum()));
		}
	}

	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v);
		int id = v.getId();
		
		// The view with id Atc024b007 forces an immediate refresh, and the one with id Atc024b008
		// closes the dialog and posts a SELECT_SEND_GIFT notification with the value 407.
		if(id == R.id.Atc024b007){
			updateHeadLineInfo();
		}else if(id == R.id.Atc024b008){
			if(mDialog != null){
				mDialog.dismiss();

				DataChangeNotification.getInstance().notifyDataChanged(IssueKey.SELECT_SEND_GIFT, 407);
			}
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		NBSActionInstrumentation.onClickEventExit();
	}

	/**
	 * Passing false only clears the flag and leaves any running timer untouched.
	 */
	public void dismiss(boolean isDismiss) {
		this.isDismiss = isDismiss;
		if(isDismiss){
			if(mTimer != null){
				mTimer.cancel();
				mTimer = null;
			}			
		}
	}

}
