/*
 * Holds the fragment and the onCreateView arguments as closure state, and calls onCreateViewBody
 * with them when the aspect runs it.
 */
package com.welnotix.android.fragment.myinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OnCreateViewClosure extends AroundClosure {
    public OnCreateViewClosure(Object[] args) {
        super(args);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The state order must match the args array built in MyFamilyFragment.onCreateView.
        return MyFamilyFragment.onCreateViewBody((MyFamilyFragment) state[0], (LayoutInflater) state[1], (ViewGroup) state[2], (Bundle) state[3], (JoinPoint) state[4]);
    }
}
