/*
 * A dialog that lists contributor rankings for the two sides of a linked PK, with one tab for each
 * side. show() rebinds the views and requests the ranking for the current link-mic status id. On
 * success, a map keyed by user-id strings is parsed, the lists for selfId and otherId are picked
 * out, one MVP is marked, and the selected tab's list goes to the adapter. onStop cancels requests
 * still in flight and unbinds the views, which the next show() binds again.
 */
package com.welnotix.android.widget.dialog.pk;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.reflect.TypeToken;
import com.welnotix.android.R;
import com.welnotix.android.cloudapi.MobileLiveAPI;
import com.welnotix.android.cloudapi.result.LianMaiRankResult;
import com.welnotix.android.cloudapi.result.LianMaiStatusResult;
import com.welnotix.android.sdk.lib.request.Request;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.widget.adapter.PkRankAdapter;
import com.welnotix.android.widget.dialog.BaseDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@NBSInstrumented
public class PKRankDialog extends BaseDialog {

    @BindView(R.id.ivClose)
    ImageView ivClose;
    @BindView(R.id.tvSelfRank)
    TextView tvSelfRank;
    @BindView(R.id.tvOtherRank)
    TextView tvOtherRank;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.layout_tvRank)
    LinearLayout layoutTvRank;


    /**
     * These are the keys looked up in the ranking map. Both default to 0, so unless bindPKId is
     * called the lookups use "0".
     */
    private long selfId;
    private long otherId;

    /**
     * Null until the first successful response; before then selectedAction hands null to the
     * adapter.
     */
    private List<LianMaiRankResult.User> selfList;
    private List<LianMaiRankResult.User> otherList;


    PkRankAdapter pkRankAdapter;

    /**
     * Holds requests in flight so onStop can cancel them. Each callback removes its own request
     * when it completes.
     */
    private List<Request> requestList;
    /**
     * Field initializers run after super(context, layout) returns, so this binding sees the
     * inflated layout and the constructor body below can use the views.
     */
    Unbinder unbinder = ButterKnife.bind(this);

    public PKRankDialog(Context context) {
        super(context, R.layout.dialog_pk_rank);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);

        recyclerView.setLayoutManager(linearLayoutManager);
        pkRankAdapter = new PkRankAdapter();
        recyclerView.setAdapter(pkRankAdapter);
        // The self tab starts selected, and this selected state is what selectedAction reads.
        tvSelfRank.setSelected(true);
        tvOtherRank.setSelected(false);
        requestList = new ArrayList<>();

    }

    /**
     * The callback reads these fields when the response arrives, so they must be set before then
     * for the right lists to be picked.
     */
    public void bindPKId(long selfId, long otherId) {
        this.selfId = selfId;
        this.otherId = otherId;
    }

    @OnClick({R.id.ivClose, R.id.tvSelfRank, R.id.tvOtherRank})
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        switch (view.getId()) {

            case R.id.ivClose:
                dismiss();
                break;
            // Tab switching only flips the two selected flags and re-applies the stored lists; no
            // new request is made.
            case R.id.tvSelfRank:
                tvSelfRank.setSelected(true);
                tvOtherRank.setSelected(false);
                selectedAction();
                break;
            case R.id.tvOtherRank:
                tvSelfRank.setSelected(false);
                tvOtherRank.setSelected(true);
                selectedAction();
                break;
        }
        // The analytics click is recorded after the action has been handled, inside the
        // instrumentation bracket.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void show() {
        super.show();
        // Rebinding here restores the views that onStop unbound, so a dialog shown again after a
        // stop has live fields.
        unbinder = ButterKnife.bind(this);
        getPkRankList();
    }

    public void getPkRankList() {
        LianMaiStatusResult result = UserCache.INSTANCE.getLianMaiStatus();
        // With no cached status, or a status with no type, no request is sent and the lists keep
        // their previous values.
        if (result != null && result.getType() != null) {

            if (requestList == null) {
                requestList = new ArrayList<>();
            }
            Request request = MobileLiveAPI.getLianMaiRank(result.getId());
            requestList.add(request);
            request.execute(new RequestCallback<LianMaiRankResult>() {
                @Override
                public void onRequestSuccess(LianMaiRankResult result) {
                    requestList.remove(request);
                    // The map is parsed from the static LianMaiRankResult.jsonString, not from the
                    // callback argument. Its keys are user ids as strings; for example, selfId 123
                    // is looked up as "123".
                    Map<String, List<LianMaiRankResult.User>> resultMap = JSONUtils.fromJsonString(LianMaiRankResult.jsonString, new TypeToken<Map<String, List<LianMaiRankResult.User>>>() {
                    }.getType());
                    selfList = resultMap.get(selfId + "");
                    otherList = resultMap.get(otherId + "");

                    // A side missing from the map becomes an empty list, so after any successful
                    // response the adapter never receives null.
                    if (selfList == null) {
                        selfList = new ArrayList<>();
                    }
                    if (otherList == null) {
                        otherList = new ArrayList<>();
                    }


                    LianMaiRankResult.User selfFirst = null;
                    LianMaiRankResult.User otherFirst = null;

                    // The first entry of each list is marked MVP for now. When only one side has
                    // entries, that side's top entry keeps the mark.
                    if (selfList != null && selfList.size() > 0) {
                        selfFirst = selfList.get(0);
                        selfFirst.setMvp(true);
                    }
                    if (otherList != null && otherList.size() > 0) {
                        otherFirst = otherList.get(0);
                        otherFirst.setMvp(true);
                    }

                    // When both sides have a top entry, only one keeps the MVP mark, and a tie
                    // goes to self. For example, scores 50 and 50 make self the MVP, while 40 and
                    // 50 make the other side the MVP.
                    if (selfFirst != null && otherFirst != null) {
                        if (selfFirst.getScore() >= otherFirst.getScore()) {
                            selfFirst.setMvp(true);
                            otherFirst.setMvp(false);
                        } else {
                            otherFirst.setMvp(true);
                            selfFirst.setMvp(false);
                        }
                    }
                    // Pushes the new list for whichever tab is currently selected.
                    selectedAction();

                }

                @Override
                public void onRequestFailure(LianMaiRankResult result) {
                    requestList.remove(request);
                }
            });
        }
    }


    private void selectedAction() {
        // unbind nulls these fields, so this check keeps a late callback from touching released
        // views. If neither tab is selected, the adapter is left unchanged.
        if (tvSelfRank != null && tvOtherRank != null && pkRankAdapter != null) {
            if (tvSelfRank.isSelected()) {
                pkRankAdapter.setData(selfList);
            } else if (tvOtherRank.isSelected()) {
                pkRankAdapter.setData(otherList);
            }
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        if (requestList != null) {
            // Every pending request is cancelled and the list is then cleared. A request that
            // completes normally has already removed itself.
            for (Request request : requestList) {
                if (request != null) {
                    request.cancel();
                }
            }
            requestList.clear();
        }
        // After this the view fields are null until show() binds them again.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

}
