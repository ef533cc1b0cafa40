package com.welnotix.android.fragment.myinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Holds the onCreateView arguments for the aspect's around advice. Running it calls the real view
 * creation.
 */
public class MyFriendListFragment$CreateViewClosure extends AroundClosure {
    public MyFriendListFragment$CreateViewClosure(final Object[] args) {
        super(args);
    }

    @Override
    public Object run(final Object[] args) {
        Object r = null;
        // The order of state follows the array built in onCreateView: fragment, inflater,
        // container, bundle, join point.
        r = MyFriendListFragment.onCreateViewBody((MyFriendListFragment) this.state[0],
                (LayoutInflater) this.state[1], (ViewGroup) this.state[2],
                (Bundle) this.state[3], (JoinPoint) this.state[4]);
        return r;
    }
}
