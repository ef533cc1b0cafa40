package com.welnotix.android.cmic.sso.tokenValidate;

/**
 * token校验参数
 */
public class TokenValidateParameter {
}
