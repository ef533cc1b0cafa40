/*
 * Shows four equal-width sofa seats for the current live room and lets a logged-in user grab one.
 * Seat data per room lives in sofaDataMap, which starts from Cache.getSofaListCache(). A delayed
 * sofa-list request and MESSAGE_PARSE_LIVE_SOFA_NOTIFY pushes update it, each update is written
 * back to the cache, and refreshSofaViews redraws the seats. Attaching binds the cached data,
 * requests a fresh list and subscribes to the notification. Detaching clears head images, cancels
 * a pending refresh, sets the cache to null and unsubscribes. A click opens GrabSofaDialog with
 * the seat's cost, and the dialog calls onGrabSofaRequested, which checks the coin balance before
 * sending the grab request.
 */
package com.welnotix.android.widget.live.center;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.result.SofaListResult;
import com.welnotix.android.cloudapi.result.SofaListResult.Data;
import com.welnotix.android.cloudapi.result.SofaListResult.Data.Sofa;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.LoginUtils;
import com.welnotix.android.utils.RequestUtils;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.dialog_string.DialogString;
import com.welnotix.android.widget.live.GrabSofaDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Row of four equal-width sofa seats. Seat data is stored in sofaDataMap under the key from
 * LiveCommonData.getRoomId(). It is filled by the sofa list request and by MESSAGE_PARSE_LIVE_SOFA_NOTIFY,
 * and written back with Cache.setSofaListCache after each update.
 */
public class MobileLiveSofaView extends LinearLayout implements View.OnClickListener,
        OnDataChangeObserver, GrabSofaDialog.OnGrabSofaRequestListener {

    /**
     * Horizontal row holding the seat views. Child index i is sofa id i + 1, and each child's tag
     * is its UserViewHolder.
     */
    private LinearLayout sofaContainer;
    /**
     * Latest dialog opened by onClick, kept so refreshSofaViews can dismiss it when new seat data
     * arrives.
     */
    private GrabSofaDialog grabSofaDialog;
    /**
     * Maps room id to seat data. Every lookup uses LiveCommonData.getRoomId(), except the delayed
     * request result, which uses the id captured when the request was made.
     */
    private Map<Long, Data> sofaDataMap;
    /**
     * Delayed task from the latest sofa-list response. It is replaced on each response and set to
     * null when it runs or on detach.
     */
    private Runnable pendingSofaRefresh;

    public MobileLiveSofaView(Context context) {
        this(context, null);
    }

    public MobileLiveSofaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sofaContainer = new LinearLayout(context);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        sofaContainer.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        sofaContainer.setOrientation(HORIZONTAL);

        // Starts from the map held by Cache.getSofaListCache() when there is one. Otherwise it starts from an
        // empty map, so the get and put calls below never run on a null map.
        sofaDataMap = Cache.getSofaListCache();
        if (sofaDataMap == null) {
            sofaDataMap = new HashMap<>();
        }

        sofaContainer.removeAllViewsInLayout();
        for (int i = 0; i < 4; ++i) {
            // Width 0 with weight 1 splits the row's width evenly across the four seats.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -2);
            params.weight = 1.0f;

            View mItemView = View.inflate(getContext(), R.layout.layout_mobile_live_sofa_item, null);
            // The holder sits on the item root, where the bind and refresh paths read it through
            // getChildAt(sofaId - 1).getTag().
            mItemView.setTag(new UserViewHolder(mItemView));

            // The clickable part carries the 1-based sofa id
            View mItemUserView = mItemView.findViewById(R.id.id_item_user);
            // onClick casts this tag back to int; for example, the third seat (i = 2) reports sofa
            // id 3.
            mItemUserView.setTag(i + 1);
            mItemUserView.setOnClickListener(this);

            sofaContainer.addView(mItemView, params);
        }
        addView(sofaContainer);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Draws any cached data for the room right away. requestSofaList then replaces it after
        // its 500 ms delay.
        bindSofaUsers();
        requestSofaList();
        DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_PARSE_LIVE_SOFA_NOTIFY, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops head images only for seats whose user appears in the user list, and leaves the
        // nickname text as it is.
        clearSofaUsers();
        // The container is already detached here, so the task is removed through this view.
        removeCallbacks(pendingSofaRefresh);
        pendingSofaRefresh = null;
        // Clears the shared cache. This view's own sofaDataMap keeps its entries for a later
        // re-attach.
        Cache.setSofaListCache((Map<Long, Data>) null);
        DataChangeNotification.getInstance().removeObserver(this);
    }

    /**
     * For each sofa in the room's data, finds the seat view at sofa id - 1 and binds every user
     * whose id equals the sofa's user id. A sofa id beyond the child count ends the whole pass, so
     * later sofas in the list are skipped. Unlike refreshSofaViews, it never resets seats to
     * empty.
     */
    private void bindSofaUsers() {
        Data sofaData = sofaDataMap.get(LiveCommonData.getRoomId());
        if (sofaData != null) {
            List<Sofa> sofaList = sofaData.getSofaList();
            List<Data.User> userList = sofaData.getUserList();
            if (sofaList != null) {
                for (Sofa sofa : sofaList) {
                    if (sofaContainer.getChildCount() > sofa.getId() - 1) {
                        View child = sofaContainer.getChildAt(sofa.getId() - 1);
                        UserViewHolder viewHolder = (UserViewHolder) child.getTag();
                        if (userList != null) {
                            for (Data.User user : userList) {
                                if (user.getId() == sofa.getUserId()) {
                                    bindUser(viewHolder, user);
                                }
                            }
                        }
                    } else {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Uses the same matching as bindSofaUsers, but only sets each matched head image drawable to
     * null.
     */
    private void clearSofaUsers() {
        Data sofaData = sofaDataMap.get(LiveCommonData.getRoomId());
        if (sofaData != null) {
           List<Sofa> sofaList = sofaData.getSofaList();
           List<Data.User> userList = sofaData.getUserList();
           if (sofaList != null) {
               for (Sofa sofa : sofaList) {
                   if (sofaContainer.getChildCount() > sofa.getId() - 1) {
                       View child = sofaContainer.getChildAt(sofa.getId() - 1);
                       UserViewHolder viewHolder = (UserViewHolder) child.getTag();
                       if (userList != null) {
                           for (Data.User user : userList) {
                               if (user.getId() == sofa.getUserId()) {
                                   viewHolder.headImage.setImageDrawable(null);
                               }
                           }
                       }
                   } else {
                       return;
                   }
               }
           }
        }
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        if (IssueKey.MESSAGE_PARSE_LIVE_SOFA_NOTIFY.equals(key)) {
            // The pushed value is cast to Data and replaces the current room's entry. A value of
            // any other type throws ClassCastException here.
            sofaDataMap.put(LiveCommonData.getRoomId(), (Data) value);
            Cache.setSofaListCache(sofaDataMap);
            // Redraws at once, without the 500 ms delay used on the request path.
            refreshSofaViews();
        }
    }

    /**
     * Fetches the room's sofa list. On success the result is applied 500 ms later, and a newer
     * response within that window cancels the older task, so only the latest result lands.
     * Failures are ignored.
     */
    public void requestSofaList() {
        // Captured now so the result is filed under the room that was asked for, even if
        // getRoomId() changes before the result is applied.
        final long roomId = LiveCommonData.getRoomId();
        PublicAPI.sofaList(LiveCommonData.getRoomId()).execute(new RequestCallback<SofaListResult>() {
            public void onRequestSuccess(SofaListResult baseBean) {
                handleSofaResult(baseBean);
            }
            public void onRequestFailure(SofaListResult baseBean) {
                handleSofaFailure(baseBean);
            }
            public void handleSofaResult(final SofaListResult sofaListResult) {
                if (sofaContainer != null) {
                    // Applied 500 ms later on the container's thread. The key is the room id read
                    // when the request was made.
                    sofaContainer.removeCallbacks(pendingSofaRefresh);
                    pendingSofaRefresh = new Runnable() {
                        @Override
                        public void run() {
                            pendingSofaRefresh = null;
                            sofaDataMap.put(roomId, sofaListResult.getData());
                            Cache.setSofaListCache(sofaDataMap);
                            refreshSofaViews();
                        }
                    };
                    sofaContainer.postDelayed(pendingSofaRefresh, 500);
                }
            }
            public void handleSofaFailure(SofaListResult sofaListResult) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The tag is the 1-based seat id set in the constructor.
        int sofaId = (int) view.getTag();
        // Zero-pads to three digits, so seat 2 is tracked as A050b002.
        String BsofaId = String.format("%03d", sofaId);
        SensorsAutoTrackUtils.getInstance().clickTrack(view, "A050b" + BsofaId);
        if (UserUtils.isAlreadyLogin()) {
            // With no data for the current room there is no cost to show. The user gets a loading
            // toast and a fresh list is requested instead of opening the dialog.
            if (sofaDataMap != null && sofaDataMap.get(LiveCommonData.getRoomId()) != null) {
                // Fallback cost when no sofa in the list has this id. Otherwise the matching
                // sofa's getBaseCoinSpend() is used, and if ids repeat, the last match wins.
                long coinCost = 100;
                List<Sofa> sofaList = sofaDataMap.get(LiveCommonData.getRoomId()).getSofaList();
                if (sofaList != null) {
                    for (Sofa sofa : sofaList) {
                        if (sofa.getId() == sofaId) {
                            coinCost = sofa.getBaseCoinSpend();
                        }
                    }
                }
                // The dialog reports back through onGrabSofaRequested with this id and cost.
                grabSofaDialog = new GrabSofaDialog(getContext(), sofaId, coinCost, this);
                grabSofaDialog.show();
            } else {
                PromptUtils.showToast(R.string.loading_sofa_info);
                requestSofaList();
            }
        } else {
            LoginUtils.showDifferentLoginDialog(getContext(), DialogString.getLoginTip());
        }
    }

    /**
     * Dismisses any open grab dialog, binds each listed sofa's user as bindSofaUsers does, then
     * resets unmarked seats to the empty label with no head image. A seat is marked whenever the
     * user list is non-null, even if no user matches its user id; in that case the seat keeps its
     * old content. If the room has no data, or a sofa id exceeds the child count, no seat is
     * reset.
     */
    public void refreshSofaViews() {
        if (sofaContainer != null) {
            if (grabSofaDialog != null && grabSofaDialog.isShowing()) {
                grabSofaDialog.dismiss();
                grabSofaDialog = null;
            }
            // One flag per seat index. For example, sofas with ids 1 and 3 set indexes 0 and 2, so
            // seats 2 and 4 are shown as empty.
            boolean[] sofaStatus = new boolean[4];
            Data sofaData = sofaDataMap.get(LiveCommonData.getRoomId());
            if (sofaData != null) {
                List<Sofa> sofaList = sofaData.getSofaList();
                List<Data.User> userList = sofaData.getUserList();
                if (sofaList != null) {
                    for (Sofa sofa : sofaList) {
                        if (sofaContainer.getChildCount() > sofa.getId() - 1) {
                            View child = sofaContainer.getChildAt(sofa.getId() - 1);
                            UserViewHolder viewHolder = (UserViewHolder) child.getTag();
                            if (userList != null) {
                                sofaStatus[sofa.getId() - 1] = true;
                                for (Data.User user : userList) {
                                    if (user.getId() == sofa.getUserId()) {
                                        bindUser(viewHolder, user);
                                    }
                                }
                            }
                        } else {
                            return;
                        }
                    }
                }
                for (int i = 0; i < sofaStatus.length; ++i) {
                    if (!sofaStatus[i]) {
                        View child = sofaContainer.getChildAt(i);
                        UserViewHolder viewHolder = (UserViewHolder) child.getTag();
                        viewHolder.statusText.setText(getResources().getString(R.string.sofa_empty));
                        viewHolder.headImage.setImageDrawable(null);
                    }
                }
            }
        }
    }

    /**
     * Looks up the seat's head image and status text once, so the bind and refresh paths can reach
     * them from the item tag.
     */
    private class UserViewHolder {
        private RoundImageView headImage;
        private TextView statusText;
        UserViewHolder(View view) {
            headImage = (RoundImageView) view.findViewById(R.id.id_sofa_user_head);
            statusText = (TextView) view.findViewById(R.id.id_sofa_status_text);
        }
    }

    /**
     * Shared by bindSofaUsers and refreshSofaViews. The status text shows the nickname where the
     * empty label would be.
     */
    private void bindUser(UserViewHolder viewHolder, Data.User user) {
        ImageUtils.requestImage(viewHolder.headImage, user.getPic(), R.drawable.default_user_bg);
        viewHolder.statusText.setText(user.getNickName());
    }

    @Override
    public void onGrabSofaRequested(int sofaId, final long coinCost) {
        if (UserUtils.isAlreadyLogin()) {
            if (UserUtils.getUserInfo().getData().getFinance().getCoinCount() >= coinCost) {
                UserSystemAPI.grabSofa(sofaId, Cache.getAccessToken(), LiveCommonData.getRoomId(),
                		coinCost / 100).execute(new RequestCallback<BaseResult>() {

                    @Override
                    public void onRequestSuccess(BaseResult baseBean) {
                        PromptUtils.showToast(R.string.job_done);
                        MobclickAgent.onEvent(getContext(), "抢沙发事件统计", "抢沙发成功");
                        // After success the user info is refreshed and the sofa list requested
                        // again, so the new occupant appears after the 500 ms delay unless a push
                        // arrives first.
                        RequestUtils.requestUpdateUserInfo(getContext(), true, false, false, false, false, false);
                        requestSofaList();
                    }

                    @Override
                    public void onRequestFailure(BaseResult baseBean) {
                        MobclickAgent.onEvent(getContext(), "抢沙发事件统计", "抢沙发失败");
                        int errorString = R.string.job_failed;
                    	// One specific server error code picks a different message resource; every
                    	// other failure shows job_failed.
                    	if (baseBean.getCode() == 30415) {
							errorString = R.string.live_closed_grab_failed;
						}
                        PromptUtils.showToast(errorString);
                    }
                });
            } else {
                MobclickAgent.onEvent(getContext(), "抢沙发事件统计", "抢沙发余额不足失败");
                PromptUtils.showToast(R.string.money_not_enough);
                AppUtils.entryRechargeActivity(getContext());
            }
        }
    }
}
