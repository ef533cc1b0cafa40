/*
 * Plugs Gson into Retrofit in both directions from one Gson instance. Each response type gets a
 * GsonResponseBodyConverter built with that type's adapter. Each @Body type gets an inline
 * converter that serialises the value with its adapter into an okio Buffer and wraps the bytes as
 * a JSON request body. create() is the only way to build one, and it uses a Gson with default
 * settings.
 */
package com.welnotix.android.utils.retrofit;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Converts answers with GsonResponseBodyConverter (which tolerates empty bodies, top-level arrays and
 * answers without a code) and writes @Body objects as JSON.
 */
public final class GsonConverterFactory extends Converter.Factory {
    /**
     * Every request body is sent with this content type, whatever the value's type.
     */
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Gson gson;

    public static GsonConverterFactory create() {
        return new GsonConverterFactory(new Gson());
    }

    private GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The adapter is looked up once, when Retrofit asks for the converter, not for each
        // response.
        return new GsonResponseBodyConverter<>(gson, gson.getAdapter(TypeToken.get(type)));
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // The adapter is looked up outside convert, so each request only writes with it.
        final TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new Converter<Object, RequestBody>() {
            @SuppressWarnings("unchecked")
            @Override
            public RequestBody convert(Object value) throws IOException {
                Buffer buffer = new Buffer();
                // The writer encodes as UTF-8, matching the charset in MEDIA_TYPE.
                Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
                JsonWriter jsonWriter = gson.newJsonWriter(writer);
                ((TypeAdapter<Object>) adapter).write(jsonWriter, value);
                // Closing flushes the writer's buffered characters into the Buffer; reading before
                // this could give partial JSON.
                jsonWriter.close();
                // readByteString takes out all the written bytes, so the body holds a fixed copy
                // of the JSON.
                return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
            }
        };
    }
}
