/*
 * Holds the values MobileLiveFreeGiftFragment.onCreateView packs into an array and, when the
 * analytics aspect proceeds, runs createViewBody with them.
 */
package com.welnotix.android.fragment.mobile.show;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MobileLiveFreeGiftCreateViewClosure extends AroundClosure {
    public MobileLiveFreeGiftCreateViewClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The slots come from the stored state, not from args, and are cast in the order
        // onCreateView fills them.
        return MobileLiveFreeGiftFragment.createViewBody((MobileLiveFreeGiftFragment) state[0], (LayoutInflater) state[1], (ViewGroup) state[2], (Bundle) state[3], (JoinPoint) state[4]);
    }
}
