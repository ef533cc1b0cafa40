/*
 * Fetches a device identifier through MdidSdkHelper and hands one string to the caller. The
 * constructor loads a native library and keeps the AppIdsUpdater. initDeviceIds then sets up the
 * certificate from assets, starts the SDK with this object as listener, and reports known error
 * codes. The SDK answers through onSupport, which picks the first non-empty of OAID, VAID and AAID
 * and passes it on at most once, because notifyIdsUpdater drops the updater after its first call.
 */
package com.welnotix.android.framework.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.sdk.lib.util.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MiitHelper implements IIdentifierListener {
    private boolean certInitialized = false;
    private AppIdsUpdater updater;
    private static String logTag = "oaid";

    public MiitHelper(AppIdsUpdater updater) {
        try {
            // Throwable is caught, so a failed library load (an UnsatisfiedLinkError) is only
            // printed.
            System.loadLibrary("nllvm1630571663641560568");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        this.updater = updater;
    }

    /**
     * Any exception from InitSdk becomes 1008613, so initDeviceIds reports it the same way as that
     * SDK code.
     */
    private int initSdk(Context context) {
        try {
            return MdidSdkHelper.InitSdk(context, true, this);
        } catch (Exception e) {
            // 1008613: 加载配置文件出错
            return 1008613;
        }
    }

    /**
     * Reads the asset line by line and ends every line with a newline character. Lines A and B
     * therefore become A, newline, B, newline, whatever line endings the file used. An IOException
     * gives an empty string, which initDeviceIds still hands to InitCert.
     */
    public static String loadPemFromAssets(Context context, String assetsFileName) {
        try (InputStream is = context.getAssets().open(assetsFileName);
             BufferedReader rd = new BufferedReader(new InputStreamReader(is))) {
            StringBuilder sb = new StringBuilder();
            String line;

            while ((line = rd.readLine()) != null) {
                sb.append(line);
                sb.append('\n');
            }

            return sb.toString();
        } catch (IOException e) {
            LogUtils.e(logTag, "loadPemFromAssetFile failed");
            return "";
        }
    }


    /**
     * One-shot: the updater is cleared after the first call, so a later onSupport reaches no one.
     */
    private void notifyIdsUpdater(String oaid) {
        if (updater != null) {
            updater.onIdsUpdated(oaid);
        }
        updater = null;
    }

    public interface AppIdsUpdater {
        void onIdsUpdated(@NonNull String ids);
    }

    /**
     * The certificate is set up before InitSdk. A failed cert init only logs a warning, and the
     * SDK start goes on. Codes other than the five listed are only logged.
     */
    public void initDeviceIds(Context context) {
        this.certInitialized = MdidSdkHelper.InitCert(context, loadPemFromAssets(context, "com.welnotix.android.cert.pem"));
        if (!certInitialized) {
            Log.w(logTag, "getDeviceIds: cert init failed");
        }
        int errCode = initSdk(context);
        if (errCode == 1008612) {
            BaseApplication.reportEvent(false,errCode,"不支持的设备");
        } else if (errCode == 1008613) {
            BaseApplication.reportEvent(false,errCode,"加载配置文件出错");
        } else if (errCode == 1008611) {
            BaseApplication.reportEvent(false,errCode,"不支持的设备厂商");
        } else if (errCode == 1008614) {
            BaseApplication.reportEvent(false,errCode,"接口延迟报错");
        } else if (errCode == 1008615) {
            BaseApplication.reportEvent(false,errCode,"反射调用出错");
        }
        Log.i("oaid", "return value: " + String.valueOf(errCode));
    }

    /**
     * A null supplier gives an empty string. Otherwise the order is OAID, then VAID, then AAID:
     * with an empty OAID and a VAID of v1, ids is v1, and if all three are empty an empty string
     * is passed on. setLogEnabled(true) turns logging on before the ids are printed.
     */
    @Override public void onSupport(IdSupplier _supplier) {
        if (_supplier == null) {
            notifyIdsUpdater("");
            return;
        }
        String oaid = _supplier.getOAID();
        if (TextUtils.isEmpty(oaid)) {
            oaid = "";
        }
        String vaid = _supplier.getVAID();
        String aaid = _supplier.getAAID();
        BaseApplication.setLogEnabled(true);
        String idstext = "OAID: " + oaid + "\n" + "VAID: " + vaid + "\n" + "AAID: "
                + aaid + "\n";
        LogUtils.i("oaid", "OnSupport:" + idstext);
        String ids = "";
        if (!TextUtils.isEmpty(oaid)) {
            ids = oaid;
        } else if (!TextUtils.isEmpty(vaid)) {
            ids = vaid;
        } else if (!TextUtils.isEmpty(aaid)) {
            ids = aaid;
        }
        notifyIdsUpdater(ids);
    }
}
