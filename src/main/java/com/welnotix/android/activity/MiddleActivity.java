/*
 * Handles an incoming deep-link intent without showing any UI and finishes at the end of onCreate.
 * It first passes the intent to UrlSchemeHandler, then reads the LinkedME link properties. The qd
 * control param becomes the stored channel, and for one fixed qd value an invite code is taken
 * from user_code or from the H5 link's query. Promoter ids are copied into MainActivity statics,
 * and the whole param map is published to observers a second later. Universal-object metadata is
 * only logged.
 */
package com.welnotix.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.welnotix.android.base.BaseActivity;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.modules.usersystem.UserSystemModule;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.utils.scheme.UrlSchemeHandler;
import com.microquation.linkedme.android.indexing.LMUniversalObject;
import com.microquation.linkedme.android.util.LinkProperties;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

@NBSInstrumented
public class MiddleActivity extends BaseActivity {

    public NBSTraceUnit _nbs_trace;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());

        super.onCreate(savedInstanceState);

        // Runs before the LinkedME extras are read; both work from the same intent.
        UrlSchemeHandler.INSTANCE.handleIntent(this, getIntent());

        LinkProperties linkProperties = getIntent().getParcelableExtra("lmLinkProperties");
        LMUniversalObject lmContentMetaData = getIntent().getParcelableExtra("lmUniversalObject");
        if (linkProperties != null) {
            Log.i("LinkedME-Demo", "Channel " + linkProperties.getChannel());
            Log.i("LinkedME-Demo", "control params " + linkProperties.getControlParams());
            Log.i("LinkedME-Demo", "link(深度链接) "+ linkProperties.getLMLink());
            Log.i("LinkedME-Demo", "H5link"+ linkProperties.getH5Url());

            // The control params are used as a HashMap, and this same map object goes to
            // MainActivity.linkmeMap and to the delayed notification.
            HashMap<String,String> map = (HashMap) linkProperties.getControlParams();
            if(map != null){
                String key ="qd";
                String theValue = map.get(key);

                // Only this one qd value triggers the invite-code lookup, with user_code from the
                // control params tried first.
                if("year2025_new_user_link_android".equals(theValue)){
                    String key2 ="user_code";
                    String theValue2 = map.get(key2);
                    // fall back to the user_code query parameter of the H5 link
                    if(theValue2 == null || theValue2.isEmpty()){
                        // Parses the H5 link's query by hand: split on &, skip parts without =,
                        // URL-decode name and value, and the last user_code wins. E.g.
                        // ?a=1&user_code=AB%20C&x yields "AB C". A null link or a link with no
                        // query ends in the catch, and the value found so far is kept.
                        String h5Url = linkProperties.getH5Url();
                        try {
                            URL notoinUrl = new URL(h5Url);
                            String notionQuery = notoinUrl.getQuery();
                            String[] queryArray = notionQuery.split("&");

                            for (String splitString : queryArray) {
                                // Splits at the first =, so a value may itself contain =; e.g.
                                // k=a=b gives key k and value a=b.
                                int indexOfEqualSymbol = splitString.indexOf("=");
                                if (indexOfEqualSymbol < 0) {
                                    continue;
                                }
                                Pair<String, String> queryPair =  new Pair<String, String>(URLDecoder.decode(splitString.substring(0,indexOfEqualSymbol), StandardCharsets.UTF_8.toString()), URLDecoder.decode(splitString.substring(indexOfEqualSymbol + 1), StandardCharsets.UTF_8.toString()));
                                if( queryPair.first.equals("user_code")){
                                    theValue2 =queryPair.second;
                                }
                            }

                        } catch (Exception throwable) {
                            throwable.printStackTrace();
                        }
                    }
                    String inviteCode = theValue2;
                    // Only a non-empty code overwrites UserSystemModule.inviteCode; otherwise any
                    // earlier value stays.
                    if(inviteCode != null && !inviteCode.isEmpty()){
                        UserSystemModule.inviteCode = inviteCode;
                    }
                }
                // Stored even when qd is missing or empty.
                MainActivity.linkmeMap = map;
                // A non-empty qd becomes the channel both in the runtime config and in preferences
                // under channel_id; apply writes in the background.
                if (!TextUtils.isEmpty(theValue)) {
                    EnvironmentUtils.Config.setChannel(theValue);
                    Preferences.edit().putString("channel_id", theValue).apply();
                }
                // The no-argument Handler binds to the current thread's looper, the main thread
                // here; the notification runs about 1000 ms later, after finish() below has
                // already been called.
                Handler handler=new Handler();
                handler.postDelayed(new Runnable(){
                    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                    @Override
                    public void run() {
                        if (nbsHandler != null) {
                            nbsHandler.preRunMethod();
                        }
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_HANDLE_LINKME_PARAM,map);
                        if (nbsHandler != null) {
                            nbsHandler.sufRunMethod();
                        }
                    }

                }, 1000);
            }
            // Promoter ids are read only when control params exist; a missing key leaves the
            // earlier MainActivity value as it was.
            String promoterId = map != null ? map.get("PromoterID") : null;
            String promoterUserId = map != null ? map.get("PromoterUserID") : null;
            if (promoterId != null) {
                MainActivity.PROMOTER_ID = promoterId;
            }
            if (promoterUserId != null) {
                MainActivity.PROMOTER_USER_ID = promoterUserId;
            }
        }

        // Logged only; nothing from the universal object is stored.
        if (lmContentMetaData != null) {
            Log.i("LinkedME-Demo", "title " + lmContentMetaData.getTitle());
            Log.i("LinkedME-Demo", "control " + (linkProperties != null ? linkProperties.getControlParams() : null));
            Log.i("ContentMetaData", "metadata " + lmContentMetaData.getMetadata());
        }

        // Reached on every path through onCreate, so this screen never shows content; whatever the
        // scheme handler started carries on without it.
        finish();

        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {NBSGestureInstrument.dispatchTouchEvent(ev);

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * Lifecycle callbacks below only wrap the base class in networkbench begin/end calls keyed by
     * the class name.
     */
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }






}
