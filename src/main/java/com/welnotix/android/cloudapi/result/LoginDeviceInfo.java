package com.welnotix.android.cloudapi.result;

/**
 * The device the account was last signed in on (oauth2/device/info), asked for when another device
 * took over the IM session; its answer is only logged.
 */
public class LoginDeviceInfo {
}
