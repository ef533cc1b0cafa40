/*
 * Abstract callback base in which every void method does nothing and the others return null or
 * false, letting subclasses override only the callbacks they care about.
 */
package com.geetest.gt3unbindsdk;

import java.util.Map;

import org.json.JSONObject;

public abstract class GT3GeetestListener {

    public Map<String, String> a() {
        return null;
    }

    public void a(String s) {
    }

    public void a(int i) {
    }

    public void b(String s) {
    }

    public void a(boolean z, String s) {
    }

    public void a(JSONObject object) {
    }

    public Map<String, String> b() {
        return null;
    }

    public void c(String s) {
    }

    public void c() {
    }

    public boolean d() {
        return false;
    }

    public void a(boolean z) {
    }
}
