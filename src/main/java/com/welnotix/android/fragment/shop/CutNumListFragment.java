/*
 * A shop-screen fragment that builds its view by passing the call straight to the base fragment's
 * onCreateView and returning that view unchanged.
 */
package com.welnotix.android.fragment.shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welnotix.android.base.BaseFragment;

public class CutNumListFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
