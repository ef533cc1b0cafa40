package com.welnotix.android.fragment.mobile.show;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MobileLiveRankListFragment$AjcClosure1 extends AroundClosure
{
    /**
     * state holds fragment, inflater, container, bundle and join point in that order, as built by
     * onCreateView.
     */
    public MobileLiveRankListFragment$AjcClosure1(final Object[] state) {
        super(state);
    }
    
    @Override
    public Object a(final Object[] array) {
        final Object[] state = this.a;
        return MobileLiveRankListFragment.onCreateView_aroundBody0((MobileLiveRankListFragment)state[0], (LayoutInflater)state[1], (ViewGroup)state[2], (Bundle)state[3], (JoinPoint)state[4]);
    }
}
