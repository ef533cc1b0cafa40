package com.welnotix.android.framework.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.welnotix.android.framework.support.lbs.BDLBSManager;

/**
 * Runs once per location request: location is stopped after either branch.
 */
final class BannerUtils$1
        implements BDLocationListener {

    @Override
    public void a(BDLocation bdLocation) {
        if (this.lbsManager.isLocationValid(bdLocation)) {
            // The two values are joined with a comma, in this order, to form the geo parameter.
            String geo = bdLocation.c() + "," + bdLocation.b();
            BannerUtils.loadBanner(this.context, geo, this.listener);
            this.lbsManager.stopLocation();
        } else {
            // An invalid location still loads the banner, just with an empty geo.
            BannerUtils.loadBanner(this.context, "", this.listener);
            this.lbsManager.stopLocation();
        }
    }

    BDLBSManager lbsManager;
    BannerUtils.OnBannerLoadedListener listener;
    Context context;
}
