/*
 * Requests a banner ad from an endpoint under the API base URL, sending device, screen, network
 * and locale parameters. A successful BannerResult goes to a listener; failures are dropped
 * silently. The nested location loader waits for one BDLBSManager reading, then loads the banner
 * with or without coordinates. trackClick fills click coordinates into each tracking URL and fires
 * it as a GET with no callback, and DisplayReportCallback relays display reports to a listener.
 */
package com.welnotix.android.framework.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.result.BannerResult;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.GetMethodRequest;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.util.List;
import java.util.Locale;
import com.welnotix.android.utils.DisplayUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.welnotix.android.framework.support.lbs.BDLBSManager;

public class BannerUtils {

    /**
     * The geo string is sent as given; LocationBannerLoader passes either a coordinate pair or an
     * empty string.
     */
    static void loadBanner(Context context, String geo, final OnBannerLoadedListener listener) {
        GetMethodRequest<BannerResult> request = new GetMethodRequest<>(BannerResult.class, APIConfig.getBaseUrl(), "iflytek/ad");
        request
                .addParam("os", "Android")
                .addParam("osv", Build.VERSION.RELEASE)
                .addParam("adid", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID))
                .addParam("imei", EnvironmentUtils.Network.getImei())
                .addParam("mac", EnvironmentUtils.Network.getMacAddress())
                .addParam("density", String.valueOf(DisplayUtils.getDensity()))
                .addParam("operator", getOperatorCode())
                .addParam("net", getNetworkType())
                .addParam("adw", DisplayUtils.widthPixels)
                .addParam("adh", (int) (DisplayUtils.widthPixels * 250 * 1.0F / 750.0F))
                .addParam("dvw", DisplayUtils.widthPixels)
                .addParam("dvh", DisplayUtils.heightPixels)
                .addParam("orientation", "0")
                .addParam("vendor", Build.MANUFACTURER)
                .addParam("model", Build.MODEL)
                .addParam("lan", getLanguageTag(context))
                .addParam("geo", geo)
                .addParam("isboot", "1")
                .execute(new RequestCallback<BannerResult>() {
                    @Override
                    public void onRequestSuccess(BannerResult r) {
                        deliverBanner(r);
                    }

                    @Override
                    public void onRequestFailure(BannerResult r) {
                        ignoreBannerFailure(r);
                    }

                    public void deliverBanner(BannerResult r) {
                        listener.onBannerLoaded(r);
                    }

                    public void ignoreBannerFailure(BannerResult r) {
                    }
                });
    }

    /**
     * Each non-empty URL has its four placeholders replaced by position[0] to position[3], in the
     * order down X, down Y, up X, up Y. So position must hold at least four values whenever a URL
     * is non-empty; an empty list sends nothing.
     */
    public static void trackClick(List<String> urls, int[] position) {
        if (urls.size() > 0) {
            for (String track : urls) {
                if (!StringUtils.isEmpty(track)) {
                    track = track.replace("IT_CLK_PNT_DOWN_X", "" + position[0])
                            .replace("IT_CLK_PNT_DOWN_Y", "" + position[1])
                            .replace("IT_CLK_PNT_UP_X", "" + position[2])
                            .replace("IT_CLK_PNT_UP_Y", "" + position[3]);
                    GetMethodRequest<BaseResult> request = new GetMethodRequest<>(BaseResult.class, track);
                    // The null callback means the response and any failure are ignored.
                    request.execute((RequestCallback) null);
                }
            }
        }
    }

    /**
     * Called only on success; nothing is delivered when the request fails.
     */
    public interface OnBannerLoadedListener {
        void onBannerLoaded(BannerResult result);
    }

    // converts the device network type to the net code the ad API expects
    private static int getNetworkType() {
        // Maps the environment's code to the value sent as net: 2 stays 2, 0 becomes 4, 3 becomes
        // 5, 1 becomes 3, and -1 or any other value becomes 0.
        int type = EnvironmentUtils.Network.getNetworkType();
        if (type == 2) {
            return 2;
        } else if (type == 0) {
            return 4;
        } else if (type == 3) {
            return 5;
        } else if (type == -1) {
            return 0;
        } else if (type == 1) {
            return 3;
        }
        return 0;
    }

    /**
     * Takes the first five characters of the operator string and reports a prefix of "46002" as
     * "46000"; a null string or one shorter than five characters also falls back to "46000".
     */
    private static String getOperatorCode() {
        String operator = EnvironmentUtils.Network.getOperator();
        String code;
        if (operator != null && operator.length() > 4) {
            code = operator.substring(0, 5);
            if("46002".equals(code)) {
                code = "46000";
            }
        } else {
            code = "46000";
        }
        return code;
    }

    private static String getLanguageTag(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // A locale with no country yields a tag ending in a bare hyphen, e.g. "en-".
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    public interface OnIFlyAdDisplayReportListener {
        void onDisplayed();
        void onReportFailed();
    }

    private static boolean enabled = true;

    static final class LocationBannerLoader
            implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Both branches load the banner once and stop location, so a single reading, valid or
            // not, ends the wait; an invalid reading sends an empty geo.
            if (this.lbsManager.isLocationValid(bdLocation)) {
                String geo = bdLocation.c() + "," + bdLocation.b();
                BannerUtils.loadBanner(this.context, geo, this.listener);
                this.lbsManager.stopLocation();
            } else {
                BannerUtils.loadBanner(this.context, "", this.listener);
                this.lbsManager.stopLocation();
            }
        }

        /**
         * All three fields must be set before a location arrives, because onReceiveLocation uses
         * them without null checks.
         */
        BDLBSManager lbsManager;
        BannerUtils.OnBannerLoadedListener listener;
        Context context;
    }

    /**
     * Passes the outcome of a display report request to the listener field, which must be set
     * before the request completes.
     */
    static final class DisplayReportCallback implements RequestCallback<BaseResult> {

        @Override
        public void onRequestSuccess(BaseResult r) {
            this.listener.onDisplayed();
        }

        @Override
        public void onRequestFailure(BaseResult r) {
            this.listener.onReportFailed();
        }

        BannerUtils.OnIFlyAdDisplayReportListener listener;
    }
}
