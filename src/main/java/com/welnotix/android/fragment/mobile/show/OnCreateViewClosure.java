/*
 * Carries onCreateView's arguments through the analytics around advice. Its run method unpacks the
 * state array in a fixed order: fragment, inflater, container, bundle, join point. It then calls
 * onCreateViewBody, so the array built in onCreateView must keep this order.
 */
package com.welnotix.android.fragment.mobile.show;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OnCreateViewClosure extends AroundClosure {
    public OnCreateViewClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return MobileLiveLovegGroupRankFragment.onCreateViewBody(
                (MobileLiveLovegGroupRankFragment) state[0],
                (LayoutInflater) state[1],
                (ViewGroup) state[2],
                (Bundle) state[3],
                (JoinPoint) state[4]);
    }
}
