/*
 * Has a static instance field set to null and a protected constructor, limiting construction to
 * this package and subclasses.
 */
package com.welnotix.android.cmic.sso.tokenValidate;

public class Request {

    private static Request instance = null;
    protected Request() {
    }

}
