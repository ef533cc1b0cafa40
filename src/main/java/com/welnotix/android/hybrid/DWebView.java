package com.welnotix.android.hybrid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * The system web view with the page-to-app half of the JS bridge that {@link DX5WebView} speaks on
 * the X5 view: the page calls {@code _dsbridge.call("namespace.method", {"data": arg, "_dscbstub":
 * callbackName})}, and the {@link JavascriptInterface} method taking (Object) or (Object,
 * CompletionHandler) of an object added with {@link #addJavascriptObject} runs; the answer is
 * {@code {"code": 0, "data": value}}, or code -1 when there is no such method. An asynchronous
 * method's values go to {@code window[callbackName]}. The page's "_dsb.hasNativeMethod" asks
 * whether a method stands.
 */
public class DWebView extends WebView {

    private static final String TAG = "DWebView";
    private static final String BRIDGE_NAME = "_dsbridge";
    private static final String INNER_NAMESPACE = "_dsb";

    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptObject(new Object() {
            @JavascriptInterface
            public void dsinit(Object args) {
                // the page is ready; this view sends it no calls of its own
            }

            @JavascriptInterface
            public boolean hasNativeMethod(Object args) throws JSONException {
                String[] parts = parseNamespace(((JSONObject) args).getString("name").trim());
                Object object = javaScriptNamespaceInterfaces.get(parts[0]);
                return object != null && findMethod(object, parts[1]) != null;
            }
        }, INNER_NAMESPACE);
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String call(String methodName, String argStr) {
                return callNative(methodName, argStr);
            }
        }, BRIDGE_NAME);
    }

    /** Adds an object whose {@link JavascriptInterface} methods the page may call; a null namespace is "". */
    public void addJavascriptObject(Object object, String namespace) {
        if (object != null) {
            javaScriptNamespaceInterfaces.put(namespace == null ? "" : namespace, object);
        }
    }

    private static String[] parseNamespace(String method) {
        int pos = method.lastIndexOf('.');
        return pos < 0 ? new String[]{"", method} : new String[]{method.substring(0, pos), method.substring(pos + 1)};
    }

    private static Method findMethod(Object object, String name) {
        for (Method method : object.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getAnnotation(JavascriptInterface.class) != null) {
                Class<?>[] types = method.getParameterTypes();
                if (types.length == 1 || types.length == 2 && types[1] == CompletionHandler.class) {
                    return method;
                }
            }
        }
        return null;
    }

    private static String answer(int code, Object data) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", code);
            if (data != null) {
                result.put("data", data);
            }
        } catch (JSONException ignored) {
            // code and data are plain values here
        }
        return result.toString();
    }

    String callNative(String methodName, String argStr) {
        String[] parts = parseNamespace(methodName == null ? "" : methodName.trim());
        Object object = javaScriptNamespaceInterfaces.get(parts[0]);
        Method method = object == null ? null : findMethod(object, parts[1]);
        if (method == null) {
            Log.w(TAG, "no native method " + methodName);
            return answer(-1, null);
        }
        Object arg = null;
        String callbackName = null;
        try {
            JSONObject args = new JSONObject(argStr == null ? "{}" : argStr);
            callbackName = args.optString("_dscbstub", null);
            arg = args.opt("data");
            if (arg == JSONObject.NULL) {
                arg = null;
            }
        } catch (JSONException e) {
            Log.e(TAG, "bad arguments for " + methodName, e);
            return answer(-1, null);
        }
        try {
            method.setAccessible(true);
            if (method.getParameterTypes().length == 2) {
                method.invoke(object, arg, new PageCompletion(callbackName));
                return answer(0, null);
            }
            return answer(0, method.invoke(object, arg));
        } catch (Exception e) {
            Log.e(TAG, "native method " + methodName + " failed", e);
            return answer(-1, null);
        }
    }

    /** Hands an asynchronous method's values to the page's callback. */
    private final class PageCompletion implements CompletionHandler<Object> {

        private final String callbackName;

        PageCompletion(String callbackName) {
            this.callbackName = callbackName;
        }

        @Override
        public void complete() {
            send(null, true);
        }

        @Override
        public void complete(Object retValue) {
            send(retValue, true);
        }

        @Override
        public void setProgressData(Object value) {
            send(value, false);
        }

        private void send(Object value, boolean complete) {
            if (callbackName == null) {
                return;
            }
            final String name = JSONObject.quote(callbackName);
            final String script = "try{window[" + name + "](" + answer(0, value) + ");"
                    + (complete ? "delete window[" + name + "];" : "") + "}catch(e){}";
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(script, null);
                }
            });
        }
    }
}
