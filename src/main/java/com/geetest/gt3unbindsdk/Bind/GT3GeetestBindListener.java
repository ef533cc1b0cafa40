/*
 * Abstract callback base where each method has an empty body or returns null or false, so a
 * subclass overrides only the callbacks it needs and inherits no-op defaults for the rest.
 */
package com.geetest.gt3unbindsdk.Bind;

import java.util.Map;

import org.json.JSONObject;

public abstract class GT3GeetestBindListener {

    public void a(int i) {
    }

    public void a() {
    }

    public void a(JSONObject object) {
    }

    public Map<String, String> b() {
        return null;
    }

    public boolean c() {
        return false;
    }

    public void b(JSONObject object) {
    }

    public void a(String s) {
    }

    public void a(boolean z, String s) {
    }

    public Map<String, String> d() {
        return null;
    }

    public void b(String s) {
    }

    public void c(String s) {
    }
}
