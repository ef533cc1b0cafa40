package com.welnotix.android.fragment.myinfo;

import android.content.Intent;
import android.view.View;

import com.welnotix.android.activity.friend.AddFriendActivity;
import com.welnotix.android.framework.utils.AppUtils;
import com.welnotix.android.framework.utils.UserUtils;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Click on the add-friend header: logged-in users open AddFriendActivity, others are sent to log
 * in.
 */
class MyFriendListFragment$1 implements View.OnClickListener {
    final MyFriendListFragment fragment;
    private static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory(
                "MyFriendListFragment.java",
                MyFriendListFragment$1.class);
        MyFriendListFragment$1.clickJoinPoint = factory.makeSJP(
                "method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.welnotix.android.fragment.myinfo.MyFriendListFragment$1",
                        "android.view.View", "v", "", "void"),
                117);
    }

    MyFriendListFragment$1(final MyFriendListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(MyFriendListFragment$1.clickJoinPoint, this, this, v);
            try {
                // Login is checked at click time, so a login that finishes after the view was
                // built is honoured.
                if (UserUtils.isAlreadyLogin()) {
                    this.fragment.startActivity(new Intent(this.fragment.getActivity(),
                            AddFriendActivity.class));
                } else {
                    AppUtils.requestLogin(this.fragment.getActivity());
                }
            } finally {
                // In finally, so the click is reported to the aspect whichever branch ran or
                // threw.
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
            }
        } catch (Throwable throwable) {
            // Rethrown unchanged. onClick cannot declare checked exceptions.
            throw sneakyThrow(throwable);
        }
    }

    // rethrows the throwable as it is, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
