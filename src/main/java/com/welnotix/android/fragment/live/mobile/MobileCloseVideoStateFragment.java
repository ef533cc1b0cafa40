package com.welnotix.android.fragment.live.mobile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welnotix.android.base.BaseFragment;
import com.welnotix.android.widget.live.MobileLiveClosedStateView;

/**
 * The page the mobile live screens lay over the room when the star's live has ended: the star, the
 * live's figures and the share buttons, all held by MobileLiveClosedStateView.
 */
public class MobileCloseVideoStateFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MobileLiveClosedStateView view = new MobileLiveClosedStateView(inflater.getContext());
        view.refreshView();
        return view;
    }
}
