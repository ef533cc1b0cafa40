// Stand-in for the Geetest captcha SDK's bind-mode GT3GeetestBindListener: the same callbacks as
// the app's com.geetest.gt3unbindsdk.Bind.GT3GeetestBindListener, which it extends.
package com.geetest.sdk.Bind;

public abstract class GT3GeetestBindListener extends com.geetest.gt3unbindsdk.Bind.GT3GeetestBindListener {
}
