/*
 * Carries the five arguments of an onCreateView call into the AspectJ around advice and, when run,
 * passes them to MobileLivePlayerFragment.onCreateView_aroundBody0 and returns the view it builds.
 */
package com.welnotix.android.fragment.live.mobile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MobileLivePlayerFragment$AjcClosure1 extends AroundClosure {
    public MobileLivePlayerFragment$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The state order must be fragment, inflater, container, bundle, join point to match these
        // casts; any other order throws ClassCastException.
        MobileLivePlayerFragment localMobileLivePlayerFragment = (MobileLivePlayerFragment) this.state[0];
        LayoutInflater paramLayoutInflater = (LayoutInflater) this.state[1];
        ViewGroup paramViewGroup = (ViewGroup) this.state[2];
        Bundle paramBundle = (Bundle) this.state[3];
        JoinPoint localJoinPoint = (JoinPoint) this.state[4];
        return MobileLivePlayerFragment.onCreateView_aroundBody0(localMobileLivePlayerFragment, paramLayoutInflater, paramViewGroup, paramBundle, localJoinPoint);
    }
}
