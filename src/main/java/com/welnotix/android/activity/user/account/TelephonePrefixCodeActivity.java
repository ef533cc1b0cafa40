/*
 * Shows a list of countries with telephone prefix codes and returns the tapped one to the caller.
 * The list comes from the cached JSON under telephone_prefix_code when that parses to an object
 * with a list entry; otherwise it is built from a string array resource of comma-separated lines.
 * Each row is a map keyed by KEY_COUNTRY, KEY_CODE and KEY_LENGHT. A tap copies those three values
 * as strings into the result intent, sets result code REQUEST_CODE and finishes.
 */
package com.welnotix.android.activity.user.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.welnotix.android.R;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.utils.cache.FlintCache;
import com.welnotix.android.widget.adapter.TelephonePrefixCodeListAdapter;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.youngfeng.snake.annotations.EnableDragToClose;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 国家区号选择界面
 */
@EnableDragToClose()
@NBSInstrumented
public class TelephonePrefixCodeActivity extends ActionBarActivity
implements AdapterView.OnItemClickListener{
    /**
     * Keys shared by the row maps and the result intent extras; callers read the result with these
     * same names.
     */
    public static final String KEY_COUNTRY = "country";
    public static final String KEY_CODE = "prefixcode";
    public static final String KEY_LENGHT = "length";

    /**
     * Passed to setResult as the result code, so the caller's onActivityResult sees 1000 rather
     * than RESULT_OK.
     */
    public static final int REQUEST_CODE = 1000;

    public NBSTraceUnit _nbs_trace;

    private ListView listView;

    private TelephonePrefixCodeListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_telephone_prefix_code);
        // The list view gets its click listener and adapter before any data is loaded into the
        // adapter.
        adapter = new TelephonePrefixCodeListAdapter(getApplicationContext());
        listView = (ListView)findViewById(R.id.list_view_country_prefix_code);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        getPrefixCodeItemList();
        NBSAppInstrumentation.activityCreateEndIns();
    }


    private void getPrefixCodeItemList(){

        // Stays true unless every step below succeeds: a cached value, a parsed map and a non-null
        // list entry.
        boolean canUseDefaultData = true;

        String value = FlintCache.INSTANCE.get("telephone_prefix_code","");
        if(value != null){
            // Unchecked casts: cached rows must be maps with the same three keys, because
            // onItemClick reads them that way.
            Map<String,Object> map = (Map<String, Object>) JSONUtils.fromJsonString(value,new TypeToken<Map<String, Object>>(){}.getType());
            if(map != null){
                ArrayList list = (ArrayList) map.get("list");
                if(list != null){
                    canUseDefaultData = false;
                    adapter.updatePrefixCodeList(list);
                }
            }
        }

        if(canUseDefaultData){
            setdefaultdata();
        }

    }

    private void setdefaultdata(){
        // Each item is expected in the form country,code,length.
        String[] infoLines = getResources().getStringArray(R.array.country_telephone_prefix_code_array);

        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        for (int i = 0; i < infoLines.length; i++) {
            String country = infoLines[i];

            String[] info = country.split(",");

            // Lines that do not split into exactly three parts are skipped. Example: "A,1,10"
            // gives a row, while "A,1," splits into two parts because split drops trailing empty
            // strings, so that line is skipped.
            if (info.length == 3) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put(TelephonePrefixCodeActivity.KEY_COUNTRY, info[0]);
                map.put(TelephonePrefixCodeActivity.KEY_CODE, info[1]);
                map.put(TelephonePrefixCodeActivity.KEY_LENGHT, info[2]);
                list.add(map);
            }
        }
        adapter.updatePrefixCodeList(list);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        NBSActionInstrumentation.onItemClickEnter(view, i, this);

        // The cast holds for the default rows built above and for cached rows as long as those are
        // maps.
        Map<String, Object> map = (Map<String, Object>) adapter.getItem(i);
        Intent intent = new Intent();
        String country = "";
        String prefixcode = "";
        String length = "";
        // Fields are read in order and a missing key's null throws on toString, so with KEY_CODE
        // absent, country keeps its value while prefixcode and length stay empty.
        try {
            country = map.get(TelephonePrefixCodeActivity.KEY_COUNTRY).toString();
            prefixcode = map.get(TelephonePrefixCodeActivity.KEY_CODE).toString();
            length = map.get(TelephonePrefixCodeActivity.KEY_LENGHT).toString();

        } catch (Exception e) {
            // missing fields stay empty
        }
        intent.putExtra(TelephonePrefixCodeActivity.KEY_COUNTRY, country);
        intent.putExtra(TelephonePrefixCodeActivity.KEY_CODE, prefixcode);
        intent.putExtra(TelephonePrefixCodeActivity.KEY_LENGHT, length);
        // The tracking hooks after finish still run, because finish only schedules the close of
        // the activity.
        setResult(TelephonePrefixCodeActivity.REQUEST_CODE,
                intent);
        finish();
        SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
        NBSActionInstrumentation.onItemClickExit();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touch events go to the gesture tracer first, and the lifecycle overrides below only wrap
        // their super calls in tracing hooks.
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
