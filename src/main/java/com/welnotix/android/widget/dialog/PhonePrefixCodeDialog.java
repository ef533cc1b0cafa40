/*
 * Shows a bottom-anchored list dialog of telephone prefix codes and reports the row the user taps.
 * The constructor wires the close views and the list, then fills the adapter from a cached JSON
 * value. When the cache yields no list, it falls back to a string-array resource. Each row is a
 * map with country, prefixcode and length entries. Tapping a row logs a click event, hands that
 * map to CallBack.onSelectCode and dismisses the dialog, so the dismiss listener then calls
 * CallBack.onDismiss.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.welnotix.android.R;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.utils.cache.FlintCache;
import com.welnotix.android.widget.adapter.TelephonePrefixCodeListAdapter;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@NBSInstrumented
public class PhonePrefixCodeDialog extends BaseDialog implements View.OnClickListener, AdapterView.OnItemClickListener
{
    private TelephonePrefixCodeListAdapter adapter;
    private ListView listView;
    /**
     * Key names of each row map; setdefaultdata writes these same literal keys.
     */
    public static final String KEY_CODE = "prefixcode";
    public static final String KEY_LENGHT = "length";
    public static final String KEY_COUNTRY = "country";
    private CallBack mCallBack;
    private Context mContext;

    public PhonePrefixCodeDialog(Context context, CallBack callBack) {
        super(context, R.layout.phone_prefix_code_dialog, -1, -2, Gravity.BOTTOM);
        Window window = this.getWindow();
        WindowManager.LayoutParams layoutParams = window
                .getAttributes();
        // Dims the content behind the dialog to half strength; the changed attributes take effect
        // only once written back with setAttributes.
        layoutParams.dimAmount = 0.5f;
        window.setAttributes(layoutParams);
        this.mCallBack = callBack;
        this.mContext = context;
        this.findViewById(R.id.Atc019b001).setOnClickListener(this);
        this.findViewById(R.id.im_close).setOnClickListener(this);
        this.adapter = new TelephonePrefixCodeListAdapter(context);
        this.listView = (ListView) this.findViewById(R.id.list_prefix_code);
        this.listView.setOnItemClickListener(this);
        this.listView.setAdapter(this.adapter);
        this.getPrefixCodeItemList();
        // Every dismissal, whether from a close view, a row tap or any other path, reaches
        // CallBack.onDismiss while a callback is set.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if(PhonePrefixCodeDialog.this.mCallBack != null) {
                    PhonePrefixCodeDialog.this.mCallBack.onDismiss();
                }
            }
        });
    }

    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        switch(v.getId()) {
            case R.id.Atc019b001: {
                this.dismiss();
                break;
            }
            case R.id.im_close: {
                this.dismiss();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Reads the cached "telephone_prefix_code" value, which must parse to an object holding a
     * "list" entry. The flag stays true, and the resource defaults load, when the value is null,
     * does not parse to a map, or has no "list". Otherwise the parsed list goes to the adapter as
     * is.
     */
    private void getPrefixCodeItemList() {
        String telePrefixCodeStr = FlintCache.INSTANCE.get("telephone_prefix_code", "");
        boolean hasData = true;
        if(telePrefixCodeStr != null) {
            Map map = JSONUtils.fromJsonString(telePrefixCodeStr, new TypeToken<Map<String, Object>>() {}.getType());
            if(map != null) {
                ArrayList data = (ArrayList)map.get("list");
                if(data != null) {
                    hasData = false;
                    this.adapter.updatePrefixCodeList(data);
                }
            }
        }

        if(hasData) {
            this.setdefaultdata();
        }

    }

    /**
     * Splits each resource entry on commas into country, prefix code and length, in that order;
     * for example "France,+33,9" becomes {country=France, prefixcode=+33, length=9}. Entries that
     * do not split into exactly three fields are skipped.
     */
    private void setdefaultdata() {
        String[] prefixArr = this.mContext.getResources().getStringArray(R.array.country_telephone_prefix_code_array);
        ArrayList prefixList = new ArrayList();

        for(int i = 0; i < prefixArr.length; ++i) {
            String prefixStr = prefixArr[i];
            String[] pre = prefixStr.split(",");
            if(pre.length == 3) {
                HashMap preMap = new HashMap();
                preMap.put("country", pre[0]);
                preMap.put("prefixcode", pre[1]);
                preMap.put("length", pre[2]);
                prefixList.add(preMap);
            }
        }

        this.adapter.updatePrefixCodeList(prefixList);
    }

    /**
     * The click is tracked first, with the row position formatted through the "000" pattern and
     * appended to "Atc019l" as the element id. The adapter item is then cast to Map and passed to
     * onSelectCode before dismiss, so a callback sees the selection before onDismiss.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        String index2Str = StringUtils.formatNumber("000", position);
        JSONObject attributes = new JSONObject();
        try {
            attributes.put("$element_id", "Atc019l" + index2Str);
        } catch (Exception e) {
        }
        SensorsAutoTrackUtils.getInstance().trackAppClick(view,attributes);
        Object o = this.adapter.getItem(position);
        Map prefixMap = (Map)o;
        if(this.mCallBack != null) {
            this.mCallBack.onSelectCode(prefixMap);
        }

        this.dismiss();
        SensorsDataAutoTrackHelper.trackListView(parent,view,position);
        NBSActionInstrumentation.onItemClickExit();
    }

    public CallBack getCallBack() {
        return this.mCallBack;
    }

    public void setCallBack(CallBack callBack) {
        this.mCallBack = callBack;
    }

    /**
     * Receiver of dialog results: onSelectCode gets the tapped row map, and onDismiss runs on each
     * dismissal, including the one after a selection.
     */
    public interface CallBack {
        void onSelectCode(Map<String, Object> codeMap);

        void onDismiss();
    }
}
