package com.welnotix.android.sdk.lib.request;

import com.welnotix.android.sdk.lib.http.HttpRequest;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A POST to the URL with the method as its path, as with GetMethodRequest ("host" and "login" give
 * "host/login"). Its body is a JSON object of the method name ("method", when there is one), the
 * arguments and the body arguments; once a file is added, it is a multipart form of the arguments
 * and the files instead. Subclasses change the body.
 */
public class PostMethodRequest<R extends BaseResult> extends MethodRequest<R> {

    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private final Map<String, File> mFiles = new LinkedHashMap<>();

    public PostMethodRequest(Class<R> clazz, String url) {
        this(clazz, url, null);
    }

    public PostMethodRequest(Class<R> clazz, String url, String method) {
        super(clazz, url, method);
    }

    @Override
    protected String getUrl() {
        return getMethod() == null ? super.getUrl() : StringUtils.join("/", super.getUrl(), getMethod());
    }

    /** Sends the file as a part of that name (the body becomes multipart). */
    public PostMethodRequest<R> addPostFile(String name, File file) {
        if (name != null && file != null) {
            mFiles.put(name, file);
            reset();
        }
        return this;
    }

    @Override
    protected HttpRequest.HttpRequestResult doHttpRequest(String url, HashMap<String, Object> headers,
                                                          HashMap<String, Object> arguments,
                                                          HashMap<String, Object> bodyArguments) {
        if (!mFiles.isEmpty()) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> e : arguments.entrySet()) {
                if (e.getValue() != null) {
                    builder.addFormDataPart(e.getKey(), e.getValue().toString());
                }
            }
            for (Map.Entry<String, File> e : mFiles.entrySet()) {
                builder.addFormDataPart(e.getKey(), e.getValue().getName(), RequestBody.create(OCTET_STREAM, e.getValue()));
            }
            return HttpRequest.doPostRequest(url, headers, builder.build());
        }
        try {
            return HttpRequest.doPostRequest(url, headers, createArgumentsJson(arguments, bodyArguments));
        } catch (JSONException e) {
            return null;
        }
    }

    protected String createArgumentsJson(HashMap<String, Object> arguments, HashMap<String, Object> bodyArguments) throws JSONException {
        JSONObject json = new JSONObject();
        putMethodName(json);
        putArguments(json, arguments);
        putArguments(json, bodyArguments);
        return json.toString();
    }

    protected void putMethodName(JSONObject json) throws JSONException {
        if (getMethod() != null) {
            json.put("method", getMethod());
        }
    }

    protected void putArguments(JSONObject json, HashMap<String, Object> arguments) throws JSONException {
        if (arguments != null) {
            for (Map.Entry<String, Object> e : arguments.entrySet()) {
                json.put(e.getKey(), e.getValue());
            }
        }
    }
}
