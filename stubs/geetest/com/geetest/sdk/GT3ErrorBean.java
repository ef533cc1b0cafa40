// Stand-in for the Geetest captcha SDK's GT3ErrorBean: why a captcha failed.
package com.geetest.sdk;

public class GT3ErrorBean {
    public String errorCode;
    public String errorDesc;
    public long duration;
    public String challenge;
    public String type;
    public String sdkVersion;

    public GT3ErrorBean(String errorCode, String errorDesc) {
        this.errorCode = errorCode;
        this.errorDesc = errorDesc;
    }

    @Override
    public String toString() {
        return errorCode + ": " + errorDesc;
    }
}
