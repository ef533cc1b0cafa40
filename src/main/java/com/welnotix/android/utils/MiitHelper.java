/*
 * Fetches a device identifier through MdidSdkHelper and passes it to one AppIdsUpdater. The
 * constructor loads the native library, and getDeviceIds installs the certificate read from assets
 * and starts the SDK with this object as the listener. The SDK then calls onSupport, which picks
 * the first non-empty of OAID, VAID and AAID and forwards it through notityOaid. The listener is
 * dropped after the first notification, so it hears at most once per instance.
 */
package com.welnotix.android.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.welnotix.android.sdk.lib.util.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MiitHelper implements IIdentifierListener {
    public static final String ASSET_FILE_NAME_CERT = "com.welnotix.android.cert.pem";
    private AppIdsUpdater _listener;
    private boolean isCertInit = false;
    private static String TAG = "oaid";

    public MiitHelper(AppIdsUpdater listener) {
        try {
            // A failed library load is only printed, so construction still succeeds.
            System.loadLibrary("msaoaidsec");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        this._listener = listener;
    }

    public void getDeviceIds(Context cxt) {
        try{
            // A certificate failure is logged, but SDK initialisation still runs.
            isCertInit = MdidSdkHelper.InitCert(cxt,loadPemFromAssetFile(cxt, ASSET_FILE_NAME_CERT));
            if(!isCertInit){
                Log.w(TAG, "getDeviceIds: cert init failed");
            }
            // The returned code is only mapped to a log message; the identifier itself comes
            // through onSupport.
            int errCode = CallFromReflect(cxt);
            String msg = "";
            switch (errCode) {
                case 1008612:
                    msg = "不支持的设备";
                    break;
                case 1008613:
                    msg = "加载配置文件出错";
                    break;
                case 1008611:
                    msg = "不支持的设备厂商";
                    break;
                case 1008614:
                    msg = "接口延迟报错";
                    break;
                case 1008615:
                    msg = "反射调用出错";
                    break;
                default:
                    msg = "success";
            }
            Log.i("oaid", "return value: " + errCode + " msg :" + msg);

        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

    private int CallFromReflect(Context cxt) {
        // 调用失败时按加载配置文件出错处理
        int errCode = 1008613;
        try {
            errCode = MdidSdkHelper.InitSdk(cxt, true, this);
        } catch (Exception e) {
        }
        return errCode;
    }

    private int DirectCall(Context cxt) {
        int errCode = MdidSdkHelper.InitSdk(cxt, true, this);
        return errCode;
    }


    @Override
    public void onSupport(IdSupplier _supplier) {
        // A null supplier still notifies with an empty string, so the listener hears back even
        // without ids.
        if (_supplier == null) {
            notityOaid("");
            return;
        }
        String oaid = _supplier.getOAID();
        if (TextUtils.isEmpty(oaid)) {
            oaid = "";
        }
        String vaid = _supplier.getVAID();
        String aaid = _supplier.getAAID();
        StringBuilder builder = new StringBuilder();
        builder.append("OAID: ").append(oaid).append("\n");
        builder.append("VAID: ").append(vaid).append("\n");
        builder.append("AAID: ").append(aaid).append("\n");
        LogUtils.i("oaid", "OnSupport:" + builder.toString());

        // Priority is OAID, then VAID, then AAID, with an empty string when all three are empty.
        String newId = "";
        if (!TextUtils.isEmpty(oaid)) {
            newId = oaid;
        } else if (!TextUtils.isEmpty(vaid)) {
            newId = vaid;
        } else if (!TextUtils.isEmpty(aaid)) {
            newId = aaid;
        }
        notityOaid(newId);
    }

    private void notityOaid(String oaid) {
        if (_listener != null) {
            _listener.OnIdsAvalid(oaid);
        }
        // Clearing the listener makes any later onSupport call deliver nothing.
        _listener = null;
    }

    /**
     * Reads the asset line by line, ending each line with '\n'. If opening or reading fails, it
     * returns an empty string.
     */
    public static String loadPemFromAssetFile(Context context, String assetsName) {
        StringBuilder out = new StringBuilder();
        try (InputStream is = context.getAssets().open(assetsName);
             BufferedReader innerBr = new BufferedReader(new InputStreamReader(is))) {
            String line;
            while ((line = innerBr.readLine()) != null) {
                out.append(line);
                out.append('\n');
            }
        } catch (IOException e) {
            LogUtils.e(TAG, "loadPemFromAssetFile failed");
            return "";
        }
        return out.toString();
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(String oaid);
    }
}
