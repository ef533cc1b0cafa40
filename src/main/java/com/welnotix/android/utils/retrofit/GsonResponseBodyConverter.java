/*
 * Converts a Retrofit response body into a typed result through a Gson TypeAdapter, reading the
 * whole body as text first. A top-level JSON array is wrapped under "data" before parsing. The
 * parsed object is then patched by type: a DataStringResult gets the JSON text, a DataMapResult is
 * parsed again with the text wrapped once more, and a BaseResult can have its code forced to 1 and
 * keeps the final text. A parse error is logged, and the method returns whatever was parsed before
 * the error.
 */
package com.welnotix.android.utils.retrofit;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.welnotix.android.cloudapi.result.DataMapResult;
import com.welnotix.android.cloudapi.result.DataStringResult;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.util.LogUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONTokener;

import retrofit2.Converter;

/*package*/ final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    /**
     * Does all the parsing; it is built for the target type T, so its output is the method's
     * result.
     */
    private final TypeAdapter<T> adapter;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        String charStreamString = "";
        T instance = null;
        // Reads the entire body into memory, so later steps work on a plain string and never touch
        // the stream again.
        charStreamString = value.string();
        LogUtils.d("GsonResponseBodyConverter", "convert:" + charStreamString);
        // An empty body returns null here, before any parsing.
        if (TextUtils.isEmpty(charStreamString)) {
            return instance;
        }

        try {
            // nextValue reads only the first top-level value, which is enough to tell an array
            // from an object. For example, [1,2] becomes {"data":[1,2]}.
            Object result = new JSONTokener(charStreamString).nextValue();
            if (result instanceof JSONArray) {
                charStreamString = "{\"data\":" + charStreamString + "}";
            }
            instance = adapter.fromJson(charStreamString);

            if (instance instanceof DataStringResult) {
                ((DataStringResult) instance).setJsonString(charStreamString);
            }

            // map results expect the whole body under "data", so wrap and parse again
            if (instance instanceof DataMapResult) {
                // For an array body this wraps a second time, so [1] ends up as
                // {"data":{"data":[1]}}.
                charStreamString = "{\"data\":" + charStreamString + "}";
                instance = adapter.fromJson(charStreamString);
            }

            // a body without a "code" field is treated as a successful result
            if (!charStreamString.contains("code") && instance instanceof BaseResult && ((BaseResult) instance).getCode() != 1) {
                ((BaseResult) instance).setCode(1);
            }
            // Stores the last text that was parsed, which may be the wrapped form rather than the
            // raw body.
            if (instance instanceof BaseResult)
                ((BaseResult) instance).setJson(charStreamString);
        } catch (Exception e) {
            // If the first parse throws, instance is still null and null is returned. If the
            // second parse throws, the first result is returned.
            LogUtils.e("GsonResponseBodyConverter", charStreamString);
            LogUtils.exceptionStackTrace("GsonResponseBodyConverter", e, false);
        } finally {
            // Runs on every path past the empty check, including the caught exception.
            value.close();
        }
        return instance;
    }
}
