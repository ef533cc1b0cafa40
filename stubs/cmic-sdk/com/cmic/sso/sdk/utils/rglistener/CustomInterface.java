// Stand-in for the CMCC one-pass SDK's CustomInterface: an app view's click handler kept by
// RegistListener (nothing calls it here).
package com.cmic.sso.sdk.utils.rglistener;

public interface CustomInterface {
}
