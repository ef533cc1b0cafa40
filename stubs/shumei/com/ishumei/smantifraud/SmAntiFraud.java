// Stand-in for Shumei's SmAntiFraud: the anti-fraud device id is not available, so getDeviceId answers "" (never null, since
// callers put it in request headers).
package com.ishumei.smantifraud;

import android.content.Context;

public final class SmAntiFraud {
    private SmAntiFraud() {
    }

    public static void create(Context context, SmOption option) {
    }

    public static String getDeviceId() {
        return "";
    }

    /** The organisation, app, channel and keys the app registers with. */
    public static class SmOption {
        private String organization;
        private String appId;
        private String channel;
        private String publicKey;
        private String ainfoKey;

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public void setPublicKey(String publicKey) {
            this.publicKey = publicKey;
        }

        public void setAinfoKey(String ainfoKey) {
            this.ainfoKey = ainfoKey;
        }
    }
}
