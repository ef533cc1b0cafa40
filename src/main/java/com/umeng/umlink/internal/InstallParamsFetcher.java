/*
 * Fetches install attribution for the listener and posts a result task back through
 * MainThreadHandler. On first run it registers config callbacks once, then prefers a cached result
 * and enforces a minimum gap between network requests. Otherwise it POSTs a match request whose
 * body InstallCache builds. A 200 reply is persisted to shared preferences, parsed into a
 * parameter map and wake-up Uri, saved via InstallCache and delivered with InstallNotifier. A
 * rejection or failure ends in FrequentRequestNotifier or MatchErrorNotifier instead.
 */
package com.umeng.umlink.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.umeng.ccg.CcgAgent;
import com.umeng.commonsdk.debug.UMLog;
import com.umeng.umlink.UMLinkListener;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

@NBSInstrumented
public final class InstallParamsFetcher implements Runnable {
    public final Context context;
    /**
     * Receives every outcome; the posted tasks reach it through their task field.
     */
    public final UMLinkListener listener;
    public transient NBSRunnableInspect nbsHandler;

    public InstallParamsFetcher(Context context, UMLinkListener listener) {
        this.context = context;
        this.listener = listener;
        this.nbsHandler = new NBSRunnableInspect();
    }

    @Override
    public void run() {
        NBSRunnableInspect nbsHandler = this.nbsHandler;
        if (nbsHandler != null) {
            nbsHandler.preRunMethod();
        }
        // Static flag, so config registration happens once for all fetchers; it is set even when
        // the calls throw, so a failed registration is not retried.
        if (!InstallCache.configInitialized) {
            try {
                CcgAgent.getConfigInfo(new ConfigInfoCallback());
                CcgAgent.registerConfigUpdateListener(new ConfigUpdateListener());
            } catch (Throwable throwable) {
                UMLog.mutlInfo("Link","[initConfig error]:"+throwable.getMessage(),1,"",null,null);
            }
            InstallCache.configInitialized = true;
        }
        // A cache hit returns early without touching lastRequestTime, so cached replies never
        // count against the request interval.
        if (InstallCache.cacheEnabled){
            Pair<HashMap<String,String>,Uri> pair = InstallCache.getCachedParams(context);
            if(pair != null){
                MainThreadHandler.handler.post(new InstallResultTask(this,pair));
                // Each early return closes the post-run hook itself, keeping it paired with
                // preRunMethod.
                NBSRunnableInspect nbsHandler1 = this.nbsHandler;
                if (nbsHandler1 != null) {
                    nbsHandler1.sufRunMethod();
                }
                return;
            }

        }

        // Reject the request if the previous one was made within the configured interval (seconds)
        if (InstallCache.lastRequestTime != 0L) {
            // Elapsed milliseconds truncated to whole seconds: last at 100000 ms and now 129999 ms
            // gives 29, which is rejected when the interval is 30.
            long interval = (SystemClock.elapsedRealtime() - InstallCache.lastRequestTime) / 1000L;
            if (interval < InstallCache.requestIntervalSeconds) {
                String info = "request too frequent, interval config: "+InstallCache.requestIntervalSeconds+" current:"+interval;
                UMLog.mutlInfo("Link","[getInstallParams failed]:"+info,3,"",null,null);
                MainThreadHandler.handler.post(new FrequentRequestNotifier(this,info));
                NBSRunnableInspect nbsHandler1 = this.nbsHandler;
                if (nbsHandler1 != null) {
                    nbsHandler1.sufRunMethod();
                }
                return;
            }
        }
        // Recorded before the POST, so a request that later fails still starts a new interval.
        InstallCache.lastRequestTime = SystemClock.elapsedRealtime();
        String response = HttpPoster.post("https://deeplink.umeng.com/deeplink/match", InstallCache.buildRequestBody(this.context).toString());
        try {
            // An empty or null reply is routed to the catch block as "network error".
            if (TextUtils.isEmpty(response)) {
                throw new Exception("network error");
            }
            JSONObject responseJson = new JSONObject(response);
            int code = responseJson.getInt("code");
            // Any other code, or a missing code field, ends in the catch block and the listener
            // gets an error.
            if (code == 200) {
                SharedPreferences spf = null;
                if(context != null){
                    spf = this.context.getSharedPreferences("umeng_general_config", Context.MODE_PRIVATE);
                }

                if(spf != null) {
                    // The raw reply is stored with a synchronous commit on this thread before data
                    // is parsed, so a 200 reply is saved even if parsing below fails.
                    spf.edit().putString("umlink_install_cache",response).commit();
                }
              HashMap<String, String> params = new HashMap<>();
                Uri uri = Uri.EMPTY;
                String linkId = "";
                // An absent or null data field means no match: the listener still gets onInstall
                // with an empty map and Uri.EMPTY, and saveInstallCache is not called.
                if (responseJson.isNull("data")) {
                    UMLog.mutlInfo("Link","[match result]:none",3,"",null,null);
                } else {
                    JSONObject jsondata = responseJson.getJSONObject("data");
                    // getString and getJSONObject throw on missing keys, which sends the whole
                    // reply to the error path.
                    linkId = jsondata.getString("linkId");
                    if(TextUtils.isEmpty(linkId)){
                        linkId = "";
                    }
                    JSONObject jsonparams = jsondata.getJSONObject("installParams");
                    Iterator<String> iterator = jsonparams.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        params.put(key, jsonparams.getString(key));
                    }
                    String matchType = jsondata.getString("matchType");
                    String wakeupUrl = jsondata.getString("wakeupUrl");
                    if (!TextUtils.isEmpty(wakeupUrl)) {
                        uri = Uri.parse(wakeupUrl + "&_scene_=install");
                    }
                    UMLog.mutlInfo("Link","[match result]:"+matchType,3,"",null,null);
                    InstallCache.saveInstallCache(context,linkId,uri,"install");
                }
              MainThreadHandler.handler.post(new InstallNotifier(this, params, uri));
            } else {
                throw new Exception("code=" + responseJson.getInt("code"));
            }
        } catch (Throwable th) {
            String message = th.getMessage();
            UMLog.mutlInfo("Link","[getInstallParams failed]:"+message,1,"",null,null);
            MainThreadHandler.handler.post(new MatchErrorNotifier(this, message));
        }
        NBSRunnableInspect nbsHandler1 = this.nbsHandler;
        if (nbsHandler1 != null) {
            nbsHandler1.sufRunMethod();
        }
    }
}
