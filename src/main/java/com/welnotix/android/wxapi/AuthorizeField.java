/*
 * Collects the string keys used for authorization request parameters and response values, so every
 * caller spells each key the same way when building or reading an authorization exchange.
 */
package com.welnotix.android.wxapi;

public class AuthorizeField {
    public static final String UID_FIELD = "uid";
    public static final String OPEN_ID_FIELD = "openid";
    public static final String ACCESS_TOKEN_FIELD = "access_token";
    public static final String EXPIRES_IN_FIELD = "expires_in";
    public static final String SCOPE_FIELD = "scope";
    public static final String CLIENT_ID_FIELD = "client_id";
    public static final String REDIRECT_URI_FIELD = "redirect_uri";
    public static final String STATE_FIELD = "state";
    public static final String DISPLAY_FIELD = "display";
    public static final String RESPONSE_TYPE_FIELD = "response_type";
}
