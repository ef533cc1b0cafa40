// Stand-in for the Geetest captcha SDK's GT3Listener: captcha events.
package com.geetest.sdk;

/**
 * Each event has an empty default, so a subclass overrides only the events it needs.
 */
public abstract class GT3Listener {
    public void onDialogReady(String duration) {
    }

    public void onReceiveCaptchaCode(int code) {
    }

    public void onDialogResult(String result) {
    }

    public void onStatistics(String result) {
    }

    public void onClosed(int num) {
    }

    public void onSuccess(String result) {
    }

    public void onFailed(GT3ErrorBean errorBean) {
    }

    public void onButtonClick() {
    }
}
