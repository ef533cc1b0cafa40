/*
 * Keeps three pieces of shared state. The first is the namespace map that page calls look up. The
 * second is the map of app-to-page calls awaiting answers, keyed by an increasing id. The third is
 * the queue of messages held until the page reports ready. Page calls enter through the single
 * _dsbridge.call entry and are routed by callNative. App calls leave through callHandler and come
 * back through the inner returnValue method. Access to the handler map and the queue is guarded by
 * this view's monitor. Every script run and every OnReturnValue call is moved onto the main
 * looper.
 */
package com.welnotix.android.hybrid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's web view with the two-way JS bridge the H5 pages speak.
 * <p>
 * Page to app: the page calls {@code _dsbridge.call(name, argJson)}, where name is
 * "namespace.method" (or "method" for the objects added without a namespace) and argJson is
 * {@code {"data": arg, "_dscbstub": callbackName}}. The method of an object added with
 * {@link #addJavascriptObject} that is marked {@link JavascriptInterface} and takes (Object) or
 * (Object, CompletionHandler) is run; the answer is {@code {"code": 0, "data": value}}, or code -1
 * when there is no such method. An asynchronous method's later values go to
 * {@code window[callbackName]}.
 * <p>
 * App to page: {@link #callHandler} runs {@code window._handleMessageFromNative({method, callbackId,
 * data})}; the page answers through "_dsb.returnValue". Calls made before the page reports itself
 * ready ("_dsb.dsinit") wait and are sent then.
 */
public class DX5WebView extends WebView {

    private static final String TAG = "DX5WebView";
    private static final String BRIDGE_NAME = "_dsbridge";
    private static final String INNER_NAMESPACE = "_dsb";

    /**
     * The key "" holds the object added without a namespace. Adding a second object under the same
     * namespace replaces the first.
     */
    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();
    /**
     * Only calls given a handler are stored. A handler stays here until the page answers with
     * complete true, which is the default.
     */
    private final Map<Integer, OnReturnValue> handlerMap = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Non-null until the first dsinit flushes it, then null for good; callHandler reads null as
     * "page ready, send at once".
     */
    private List<String> pendingCalls = new ArrayList<>();
    /**
     * Starts at 0 and is raised under this view's lock, so each call gets its own id.
     */
    private int callId;

    public DX5WebView(Context context) {
        super(context);
        init();
    }

    public DX5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DX5WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addInternalJavascriptObject();
        // The only object handed to the web view's own interface mechanism. Every page call,
        // including those to _dsb, enters here and is routed through the namespace map.
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String call(String methodName, String argStr) {
                return callNative(methodName, argStr);
            }
        }, BRIDGE_NAME);
    }

    /** Turns on the page's own storage and the HTTP cache. */
    public void openCache() {
        WebSettings settings = getSettings();
        // LOAD_DEFAULT leaves caching to the normal HTTP cache rules.
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    /** Adds an object whose {@link JavascriptInterface} methods the page may call; a null namespace is "". */
    public void addJavascriptObject(Object object, String namespace) {
        if (object != null) {
            javaScriptNamespaceInterfaces.put(namespace == null ? "" : namespace, object);
        }
    }

    public void removeJavascriptObject(String namespace) {
        // Null maps to "" as in addJavascriptObject, so this removes the object added without a
        // namespace.
        javaScriptNamespaceInterfaces.remove(namespace == null ? "" : namespace);
    }

    public void callHandler(String method, Object[] args) {
        callHandler(method, args, null);
    }

    /** Calls the page's handler with the arguments; its answer goes to the handler given. */
    public synchronized <T> void callHandler(String method, Object[] args, OnReturnValue<T> handler) {
        // The first call gets id 0 and the next gets 1. An id is used up even when no handler is
        // stored.
        int id = callId++;
        if (handler != null) {
            handlerMap.put(id, handler);
        }
        JSONArray data = new JSONArray();
        if (args != null) {
            for (Object arg : args) {
                // Null arguments become JSON null, so positions are kept: {1, null, "a"} gives
                // [1,null,"a"].
                data.put(arg == null ? JSONObject.NULL : arg);
            }
        }
        JSONObject message = new JSONObject();
        try {
            message.put("method", method);
            message.put("callbackId", id);
            // The array is sent as text, so the message reads like
            // {"method":"m","callbackId":0,"data":"[1,null]"}. The page has to parse data again.
            message.put("data", data.toString());
        } catch (JSONException e) {
            Log.e(TAG, "callHandler " + method, e);
            // On failure nothing is queued or sent.
            return;
        }
        // The check and the add share a lock with flushPendingCalls. A call therefore either lands
        // in the queue before the flush sends it, or sees null and goes out directly. No call is
        // lost or sent twice.
        if (pendingCalls != null) {
            pendingCalls.add(message.toString());
        } else {
            dispatchToPage(message.toString());
        }
    }

    private void dispatchToPage(String message) {
        evaluateOnMain("window._handleMessageFromNative(" + message + ")");
    }

    private void evaluateOnMain(final String script) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        };
        // On the main thread the script runs at once; otherwise it is posted. Posts from one
        // thread run in order, so flushed calls reach the page in queue order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            mainHandler.post(run);
        }
    }

    private synchronized void flushPendingCalls() {
        if (pendingCalls != null) {
            for (String message : pendingCalls) {
                dispatchToPage(message);
            }
            // Later calls skip the queue from here on.
            pendingCalls = null;
        }
    }

    private void addInternalJavascriptObject() {
        addJavascriptObject(new Object() {
            @JavascriptInterface
            public void dsinit(Object args) {
                // The page's ready signal. The first call sends the queue; later ones find null
                // and do nothing.
                flushPendingCalls();
            }

            @JavascriptInterface
            public boolean hasNativeMethod(Object args) throws JSONException {
                JSONObject arg = (JSONObject) args;
                // For example, {"name":" ui.toast "} gives namespace "ui" and method "toast". This
                // is the same lookup callNative uses, so true means a call would find a method.
                String[] parts = parseNamespace(arg.getString("name").trim());
                Object object = javaScriptNamespaceInterfaces.get(parts[0]);
                return object != null && findMethod(object, parts[1]) != null;
            }

            @JavascriptInterface
            public void returnValue(Object args) throws JSONException {
                JSONObject arg = (JSONObject) args;
                int id = arg.getInt("id");
                // A missing complete counts as true and removes the handler after this value;
                // false keeps it. For example, {"id":2,"complete":false,"data":1} and then
                // {"id":2,"data":9} give handler 2 the values 1 and then 9, after which it is
                // dropped.
                boolean complete = arg.optBoolean("complete", true);
                OnReturnValue handler;
                synchronized (DX5WebView.this) {
                    // An unknown or already finished id gives null, and the answer is ignored.
                    handler = complete ? handlerMap.remove(id) : handlerMap.get(id);
                }
                if (handler != null) {
                    final OnReturnValue target = handler;
                    final Object value = arg.has("data") ? arg.get("data") : null;
                    mainHandler.post(new Runnable() {
                        @Override
                        @SuppressWarnings("unchecked")
                        public void run() {
                            // A JSON null from the page arrives as a Java null.
                            target.onValue(value == JSONObject.NULL ? null : value);
                        }
                    });
                }
            }
        }, INNER_NAMESPACE);
    }

    private static String[] parseNamespace(String method) {
        // Splits at the last dot: "a.b.c" gives ("a.b", "c"), and "close" gives ("", "close"),
        // which is the object added without a namespace.
        int pos = method.lastIndexOf('.');
        if (pos < 0) {
            return new String[]{"", method};
        }
        return new String[]{method.substring(0, pos), method.substring(pos + 1)};
    }

    private static Method findMethod(Object object, String name) {
        // getMethods covers public methods, inherited ones included. A match needs the name, the
        // annotation, and either one parameter or two with CompletionHandler second.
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

    private String answer(int code, Object data) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", code);
            // Null data leaves the key out, so answer(-1, null) gives {"code":-1}.
            if (data != null) {
                result.put("data", data);
            }
        } catch (JSONException ignored) {
            // code and data are plain values here
        }
        return result.toString();
    }

    /** Runs the native method the page named; see the class comment for the protocol. */
    String callNative(String methodName, String argStr) {
        String[] parts = parseNamespace(methodName == null ? "" : methodName.trim());
        Object object = javaScriptNamespaceInterfaces.get(parts[0]);
        // An unknown namespace and a missing method both end in code -1.
        Method method = object == null ? null : findMethod(object, parts[1]);
        if (method == null) {
            Log.w(TAG, "no native method " + methodName);
            return answer(-1, null);
        }
        Object arg = null;
        String callbackName = null;
        try {
            JSONObject args = new JSONObject(argStr == null ? "{}" : argStr);
            // Both keys are optional. Without _dscbstub the callback name stays null, so
            // asynchronous values go nowhere. Without data the method receives null.
            if (args.has("_dscbstub")) {
                callbackName = args.getString("_dscbstub");
            }
            if (args.has("data")) {
                arg = args.get("data");
                if (arg == JSONObject.NULL) {
                    arg = null;
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "bad arguments for " + methodName, e);
            // An argStr that is not valid JSON gives code -1 without calling the method.
            return answer(-1, null);
        }
        try {
            // Needed when the object's class is not public, such as an anonymous class declared in
            // another package; reflection would otherwise refuse the call.
            method.setAccessible(true);
            if (method.getParameterTypes().length == 2) {
                // An asynchronous method is answered with {"code":0} at once. Its values come
                // later through PageCompletion.
                method.invoke(object, arg, new PageCompletion(callbackName));
                return answer(0, null);
            }
            Object ret = method.invoke(object, arg);
            return answer(0, ret);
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
            // Without a callback name, values are dropped.
            if (callbackName == null) {
                return;
            }
            // quote makes a JavaScript string literal. For name dscb5 and value 7 the script is
            // try{window["dscb5"]({"code":0,"data":7});delete window["dscb5"];}catch(e){}.
            String name = JSONObject.quote(callbackName);
            // A complete value deletes the page callback, so any later send fails quietly inside
            // the try. setProgressData keeps the callback for further values.
            String script = "try{window[" + name + "](" + answer(0, value) + ");"
                    + (complete ? "delete window[" + name + "];" : "") + "}catch(e){}";
            evaluateOnMain(script);
        }
    }
}
