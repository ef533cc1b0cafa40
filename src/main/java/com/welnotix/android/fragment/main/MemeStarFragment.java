/*
 * Shows a swipeable stack of cards filled from the meme star list request, with a "current/total"
 * index label, and an empty layout when nothing comes back. onCreateView wires up the card view,
 * the adapter and the host-activity callback, then starts the first request. slidingUp,
 * refreshDelayWithoutData and update only request again once five minutes have passed since the
 * last request began. Results go through onResultLoaded or onResultFailed, which dismiss the
 * progress dialog and switch between the cards and the empty layout, while dataSize drives the
 * index label and whether pictures are shown.
 */
package com.welnotix.android.fragment.main;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.adapter.MemeStarContentAdapter;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.result.MemeStarResult;
import com.welnotix.android.base.BaseFragment;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.helper.OnSlidingUpListener;
import com.welnotix.android.helper.RefreshDelayWithoutData;
import com.welnotix.android.helper.Updatable;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout;
import com.welnotix.android.widget.meme_star_card.MemeStarCardView;

public class MemeStarFragment extends BaseFragment implements OnSlidingUpListener, RefreshDelayWithoutData, Updatable {
    public static Fragment newInstance() {
        final MemeStarFragment fragment = new MemeStarFragment();
        return fragment;
    }

    private View mRootView;
    private ViewStub mEmptyView;
    private RelativeLayout mEmptyLayout;
    private MemeStarCardView mCardView;
    TextView mIndexView;
    /**
     * Item count of the last successful result; it stays 0 before one arrives, so the index label
     * and picture display stay off.
     */
    int dataSize = 0;
    /**
     * Time the latest request was started, not finished; the five-minute throttle counts from
     * here.
     */
    private long lastUpdateTime;
    private MemeStarContentAdapter mAdapter;
    private onClickCallBack mCallback;
    private boolean isVisible = false;
    private RoundRelativeLayout mIndexViewLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.layout_meme_star, null);
        dataSize = 0;//没有数据显示——没有一个头像也不出现
        final MemeStarFragment fragment = this;
        mEmptyView = (ViewStub) mRootView.findViewById(R.id.id_meme_star_empty_layout);
        mCardView = (MemeStarCardView) mRootView.findViewById(R.id.id_meme_star_card);
        mIndexView = (TextView) mRootView.findViewById(R.id.id_meme_star_index);
        mIndexViewLayout = (RoundRelativeLayout) mRootView.findViewById(R.id.index_layout);
        mCardView.setCardSwitchListener(new MemeStarCardView.CardSwitchListener() {
            @Override
            public void onCardSwiped(int modelPosition, int headerCount) {
            }

            @Override
            public void onIndexChanged(int cardIndex) {
                // The card index wraps around the item count and becomes one-based: with dataSize
                // 5 and cardIndex 7, 7 % 5 + 1 gives 3, shown as "3/5".
                final int currentItemIndex = (fragment.dataSize > 0) ? cardIndex % fragment.dataSize + 1 : cardIndex;
                if(dataSize>0){
                    final String currentIndexString = (currentItemIndex) + "/" + fragment.dataSize;
                    mIndexView.setText(currentIndexString);
                }

            }
        });
        mAdapter = new MemeStarContentAdapter(this.getContext());
        mCardView.setAdapter(mAdapter);
        // The hosting activity must implement onClickCallBack, or this cast throws
        // ClassCastException; the adapter and both result paths use this callback.
        mCallback = (onClickCallBack) getActivity();
        mAdapter.setOnClickCallBack(mCallback);
        requestRoomList();
        return mRootView;

    }

    @Override
    public void slidingUp() {
        long time = System.currentTimeMillis() - lastUpdateTime;
        if (this.isVisible()) {
            // 5 * 60 * 1000 is 300000 ms, so a request started four minutes ago blocks a new one,
            // while one started six minutes ago lets it through.
            if (time >= 5 * 60 * 1000) {
                if (isVisible()) {
                    requestRoomList();
                }
            }
        }
    }

    @Override
    public void refreshDelayWithoutData() {
        if (isVisible()) {
            long time = System.currentTimeMillis() - lastUpdateTime;
            if (time >= 5 * 60 * 1000) {
                requestRoomList();
            }
        }
    }

    @Override
    public void update() {
        if (isVisible()) {
            long time = System.currentTimeMillis() - lastUpdateTime;
            if (time >= 5 * 60 * 1000) {
                requestRoomList();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            SensorsConfig.videoChannelType = SensorsConfig.VideoChannelType.MEME_STAR.getValue();
            update();
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            SensorsConfig.videoChannelType = SensorsConfig.VideoChannelType.MEME_STAR.getValue();
        }
        this.isVisible = isVisibleToUser;

        // This hint can arrive before onCreateView has built the adapter and card view, hence the
        // null check; pictures are turned on only when visible with data, and turned off on every
        // hide.
        if (mAdapter != null) {
            if (isVisibleToUser&&dataSize>0) {
                mAdapter.setShowPics(true);
                mCardView.refreshCards();
            } else {
                mAdapter.setShowPics(false);
            }
        }
    }

    /**
     * 请求数据
     */
    public void requestRoomList() {

        // Stamped before the call, so the throttle counts from the request start even when it
        // fails; getContext() must be non-null, so the fragment has to be attached.
        lastUpdateTime = System.currentTimeMillis();
        PromptUtils.showProgressDialog(this.getContext(), this.getContext().getString(R.string.requesting));
        PublicAPI.getMemeStarList().execute(new RequestCallback<MemeStarResult>() {
            @Override
            public void onRequestSuccess(MemeStarResult memeStarResult) {
                onResultLoaded(memeStarResult);
            }

            @Override
            public void onRequestFailure(MemeStarResult memeStarResult) {
                onResultFailed(memeStarResult);
            }
        });
    }


    private void showEmptyView() {

        if (mEmptyView != null) {
            // Making a ViewStub visible inflates its layout on first use, which is why the inner
            // empty layout is looked up only after this call.
            mEmptyView.setVisibility(View.VISIBLE);
            if (mRootView != null) {
                mEmptyLayout = (RelativeLayout) mRootView.findViewById(R.id.emply_layout);
                if (mEmptyLayout != null) {
                    mEmptyLayout.setBackgroundColor(mEmptyLayout.getResources().getColor(R.color.color_meme_star_bg));
                }
            }
        }
    }

    public void onResultLoaded(MemeStarResult obj) {
        PromptUtils.dismissProgressDialog();
        dataSize = obj.getDataList().size();
        // For one or two items the card view is given the item count and the adapter is attached
        // again before refreshing; three or more items keep the setup made in onCreateView.
        if (dataSize <3 && dataSize >0) {
            mCardView.setViewCont(dataSize);
            mCardView.setAdapter(mAdapter);
            mAdapter.setShowPics(true);
            mCardView.refreshCards();

        }
        mAdapter.updateData(obj);
        mAdapter.refreshList();
        // Zero items hide the cards and the index label and notify the host through onEmptyView;
        // any items hide the empty stub again and restore both views.
        if(dataSize<=0) {
            showEmptyView();
            mCardView.setVisibility(View.GONE);
            mIndexViewLayout.setVisibility(View.GONE);
            if (mCallback != null) {
                mCallback.onEmptyView();
            }
        } else {
            if (mEmptyView != null) {
                mEmptyView.setVisibility(View.GONE);
            }
            mCardView.setVisibility(View.VISIBLE);
            mIndexViewLayout.setVisibility(View.VISIBLE);
        }
    }


    public void onResultFailed(MemeStarResult obj) {
        PromptUtils.dismissProgressDialog();
        showEmptyView();
        // The error code is checked only while the tab is marked visible, but the empty layout and
        // the host notification happen either way.
        if (isVisible) {
            AppUtils.checkErrorCode(obj.getCode());
        }
        if (mCallback != null) {
            mCallback.onEmptyView();
        }
    }

    public interface onClickCallBack {
        void onStarClick();//滑动点击后的回调

        void onEmptyView();
    }
}
