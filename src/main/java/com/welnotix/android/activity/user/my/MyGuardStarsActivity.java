/*
 * Shows the user's guard star list in a pull-to-refresh ZrcListView. Each onResume starts a
 * refresh unless one is already running, and the refresh sends a REQUEST_MY_GUARD_STAR_LIST
 * command through CommandCenter. The command map routes the finish command back to
 * onRequestManageStarsFinish, which hands the result to the adapter and ends the refresh.
 */
package com.welnotix.android.activity.user.my;

import android.os.Bundle;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.BaseSlideClosableActivity;
import com.welnotix.android.adapter.MyGuardStarsAdapter;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.result.MyGuardStarListResult;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.command.CommonResult;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.widget.common.refresh.ZrcListView;

import java.lang.reflect.Method;
import java.util.Map;

public class MyGuardStarsActivity extends BaseSlideClosableActivity implements ZrcListView.OnRefreshStartListener
{
    private ZrcListView mListView;
    private MyGuardStarsAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view);
        mListView = (ZrcListView) findViewById(R.id.tag_star_list_view);
        mListView.setCacheColorHint(0);
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
        mListView.setFadingEdgeLength(0);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setHeaderDividersEnabled(false);
        mListView.setOnRefreshStartListener(this);
        // These hints cover the three list states a refresh can leave: still requesting, empty,
        // and failed.
        mListView.getStateHintView().setRequestingHint(getResources().getString(R.string.requesting_guard_star_list));
        mListView.getStateHintView().setNoDataHint(getResources().getString(R.string.guard_star_list_empty));
        mListView.getStateHintView().setRequestFailedHint(getResources().getString(R.string.requesting_guard_star_list_fail));
        mAdapter = new MyGuardStarsAdapter(this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Checking isRefreshing avoids a second request when the activity resumes while one is
        // still pending. Refreshing on every resume reloads the list after the user returns from
        // another screen.
        if (!mListView.isRefreshing())
        {
            mListView.refresh();
        }
    }

    @Override
    protected void onLoadCommandMap(Map<CommandID, Method> commandMethodMap) throws NoSuchMethodException
    {
        // The method is looked up by this name string, so renaming onRequestManageStarsFinish
        // without changing the string breaks the lookup with NoSuchMethodException.
        CommandMapBuilder.from(this, commandMethodMap).build(CommandID.REQUEST_MY_GUARD_STAR_LIST_FINISH, "onRequestManageStarsFinish");
    }

    @Override
    public void onRefreshStart()
    {
        Command command = new Command(CommandID.REQUEST_MY_GUARD_STAR_LIST);
        CommandCenter.instance().exeCommand(command);
    }

    public void onRequestManageStarsFinish(CommonResult commonResult)
    {
        // Only a SUCCESS code replaces the adapter's result, cast to MyGuardStarListResult. On any
        // other code the old rows stay and the list only reports failure. notifyDataSetChanged
        // runs in both cases so the list redraws.
        if (commonResult.getResultCode() == ResultCode.SUCCESS)
        {
            mAdapter.setGuardResult((MyGuardStarListResult) commonResult.getResultObj());
            mListView.setRefreshSuccess();
        }
        else
        {
            mListView.setRefreshFail();
        }
        mAdapter.notifyDataSetChanged();
    }
}
