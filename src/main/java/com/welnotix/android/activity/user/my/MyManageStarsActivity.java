/*
 * Shows the user's managed star list in a pull-to-refresh ZrcListView, refreshing on each resume
 * unless a refresh is already running. A refresh sends GET_MY_MANAGE_STAR_LIST through
 * CommandCenter. The command map routes the list success, the list failure, and the add and delete
 * favorite star results to the handlers below. No list data comes with these callbacks, so each
 * success path calls the adapter's update before notifyDataSetChanged and then marks the refresh
 * successful.
 */
package com.welnotix.android.activity.user.my;

import android.os.Bundle;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.BaseSlideClosableActivity;
import com.welnotix.android.adapter.MyManageStarsAdapter;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.widget.common.refresh.ZrcListView;

import java.lang.reflect.Method;
import java.util.Map;

public class MyManageStarsActivity extends BaseSlideClosableActivity implements ZrcListView.OnRefreshStartListener
{
    private ZrcListView mListView;
    private MyManageStarsAdapter mAdapter;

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
        mListView.getStateHintView().setRequestingHint(getResources().getString(R.string.requesting_manage_star_list));
        mListView.getStateHintView().setNoDataHint(getResources().getString(R.string.manage_star_list_empty));
        mListView.getStateHintView().setRequestFailedHint(getResources().getString(R.string.requesting_manage_star_list_fail));
        mAdapter = new MyManageStarsAdapter(this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (!mListView.isRefreshing())
        {
            mListView.refresh();
        }
    }

    @Override
    protected void onLoadCommandMap(Map<CommandID, Method> commandMethodMap) throws NoSuchMethodException
    {
        // Each CommandID is bound to a handler by its name string, so these four names must match
        // the method names below exactly.
        CommandMapBuilder.from(this, commandMethodMap).build(CommandID.REQUEST_MY_MANAGE_STAR_LIST_SUCCESS, "onRequestManageStarsSuccess").build(CommandID.REQUEST_MY_MANAGE_STAR_LIST_FAIL, "onRequestManageStarsFail").build(CommandID.DEL_FAV_STAR_SUCCESS, "onDelManageStarSuccess").build(CommandID.ADD_FAV_STAR_SUCCESS, "onAddManageStarSuccess");
    }

    @Override
    public void onRefreshStart()
    {
        Command command = new Command(CommandID.GET_MY_MANAGE_STAR_LIST);
        CommandCenter.instance().exeCommand(command);
    }

    public void onRequestManageStarsSuccess()
    {
        mAdapter.update();
        mAdapter.notifyDataSetChanged();
        mListView.setRefreshSuccess();
    }

    /**
     * On failure the adapter is not touched, so the rows from the last successful load remain on
     * screen.
     */
    public void onRequestManageStarsFail()
    {
        mListView.setRefreshFail();
    }

    /**
     * Adding or removing a favorite star changes the managed list, so both handlers repeat the
     * success path: update, redraw and mark the refresh successful. The Long argument arrives with
     * the command.
     */
    public void onDelManageStarSuccess(Long o)
    {
        mAdapter.update();
        mAdapter.notifyDataSetChanged();
        mListView.setRefreshSuccess();
    }

    public void onAddManageStarSuccess(Long o)
    {
        mAdapter.update();
        mAdapter.notifyDataSetChanged();
        mListView.setRefreshSuccess();
    }

}
