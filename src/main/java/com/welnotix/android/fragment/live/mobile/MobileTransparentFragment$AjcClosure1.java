package com.welnotix.android.fragment.live.mobile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure for MobileTransparentFragment.onCreateView.
 */
public class MobileTransparentFragment$AjcClosure1 extends AroundClosure{

    public MobileTransparentFragment$AjcClosure1(Object[] state) {
        super(state);
    }

    /**
     * Unpacks state in the order onCreateView packed it and runs the real body. The args parameter
     * is not read.
     */
    public Object a(Object[] args) {
        Object[] state = this.a;
        MobileTransparentFragment fragment = (MobileTransparentFragment) state[0];
        LayoutInflater inflater = (LayoutInflater) state[1];
        ViewGroup container = (ViewGroup) state[2];
        Bundle bundle = (Bundle) state[3];
        JoinPoint joinPoint = (JoinPoint) state[4];
        return MobileTransparentFragment.onCreateView_aroundBody0(fragment, inflater, container, bundle, joinPoint);
    }
}
