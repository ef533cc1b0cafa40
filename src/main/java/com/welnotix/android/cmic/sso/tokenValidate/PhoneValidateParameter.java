/*
 * Nests a header bean and a body bean, both declaring no members.
 */
package com.welnotix.android.cmic.sso.tokenValidate;

/**
 * 手机号码校验参数
 */
public class PhoneValidateParameter {

    public static class HeaderBean {

    }

    public static class BodyBean {

    }

}
