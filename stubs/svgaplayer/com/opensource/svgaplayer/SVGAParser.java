// Stand-in for SVGAPlayer's SVGAParser: reads an animation's header (canvas size, fps, frame
// count) from assets, files and streams, in both file forms (zlib-deflated protobuf, or a zip
// holding movie.spec JSON / movie.binary), on a worker thread, and answers on the main thread.
// It fetches nothing from the network: an http(s) URL answers onError.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.opensource.svgaplayer.utils.log.LogUtils;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SVGAParser {

    private static final String TAG = "SVGAParser";

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        default void onError() {
        }
    }

    /** A ParseCompletion that is told the exception when reading fails with one. */
    public interface ParseCompletionDetailed extends ParseCompletion {
        default void onException(Exception e) {
        }
    }

    /** Told of every parse the shared parser starts and ends. */
    public interface ParseNotification {
        void onComplete(SVGAVideoEntity videoItem);

        void onError(Exception ex);

        boolean startParse(String parseKey);
    }

    public static final class Companion {
        private Companion() {
        }

        public SVGAParser shareParser() {
            return SVGAParser.shareParser();
        }

        public void setThreadPoolExecutor(ThreadPoolExecutor executor) {
            SVGAParser.setThreadPoolExecutor(executor);
        }
    }

    public static final Companion Companion = new Companion();

    private static final SVGAParser SHARED = new SVGAParser(null);
    private static volatile Executor executor = Executors.newSingleThreadExecutor();

    private Handler mainHandler;
    private volatile Context context;
    private volatile boolean openHardware;
    private volatile ParseNotification decodeCallback;

    public SVGAParser(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public static SVGAParser shareParser() {
        return SHARED;
    }

    public static void setThreadPoolExecutor(ThreadPoolExecutor threadPoolExecutor) {
        if (threadPoolExecutor != null) {
            executor = threadPoolExecutor;
        }
    }

    public void init(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public boolean isOpenHardware() {
        return openHardware;
    }

    public void setOpenHardware(boolean openHardware) {
        this.openHardware = openHardware;
    }

    public void setDecodeCallback(ParseNotification callback) {
        this.decodeCallback = callback;
    }

    public void decodeFromAssets(final String name, final ParseCompletion callback) {
        final Context ctx = context;
        // SVGAPlayer only logs and returns when no context is set. This stub also answers onError
        // to the callback on the main thread.
        if (ctx == null) {
            LogUtils.error(TAG, "no context: call init(context) before decodeFromAssets");
            answerError(callback, null);
            return;
        }
        executor.execute(() -> {
            try (InputStream in = ctx.getAssets().open(name)) {
                answer(callback, name, readAll(in));
            } catch (Exception e) {
                failed(callback, e);
            }
        });
    }

    public void decodeFromURL(final URL url, final ParseCompletion callback) {
        String protocol = url.getProtocol();
        if ("http".equalsIgnoreCase(protocol) || "https".equalsIgnoreCase(protocol)) {
            LogUtils.error(TAG, "no network fetch in this build: " + url);
            answerError(callback, null);
            return;
        }
        executor.execute(() -> {
            try (InputStream in = url.openStream()) {
                answer(callback, url.toString(), readAll(in));
            } catch (Exception e) {
                failed(callback, e);
            }
        });
    }

    public void decodeFromFile(final File file, final ParseCompletion callback) {
        executor.execute(() -> {
            try (InputStream in = new FileInputStream(file)) {
                answer(callback, file.getAbsolutePath(), readAll(in));
            } catch (Exception e) {
                failed(callback, e);
            }
        });
    }

    public void decodeFromInputStream(final InputStream inputStream, final String cacheKey,
                                      final ParseCompletion callback, final boolean closeInputStream) {
        executor.execute(() -> {
            try {
                // cacheKey only names the result here, for startParse, the log and the entity's
                // decode key. SVGAPlayer also uses it to keep the unzipped files in its cache
                // directory.
                answer(callback, cacheKey, readAll(inputStream));
            } catch (Exception e) {
                failed(callback, e);
            } finally {
                if (closeInputStream) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        });
    }

    public void decodeFromInputStream(InputStream inputStream, String cacheKey, ParseCompletion callback) {
        decodeFromInputStream(inputStream, cacheKey, callback, false);
    }

    // ---- reading ----

    private synchronized void post(Runnable answer) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(answer);
    }

    private void answer(final ParseCompletion callback, String key, byte[] data) throws Exception {
        ParseNotification notification = decodeCallback;
        if (notification != null) {
            notification.startParse(key);
        }
        final SVGAVideoEntity entity = parse(data, key);
        LogUtils.info(TAG, "decoded " + key + " " + entity.getFrames() + " frames at " + entity.FPS + " fps");
        if (notification != null) {
            notification.onComplete(entity);
        }
        post(() -> {
            if (callback != null) {
                callback.onComplete(entity);
            }
        });
    }

    private void failed(ParseCompletion callback, Exception e) {
        LogUtils.error(TAG, e);
        ParseNotification notification = decodeCallback;
        if (notification != null) {
            notification.onError(e);
        }
        answerError(callback, e);
    }

    private void answerError(final ParseCompletion callback, final Exception e) {
        post(() -> {
            if (callback == null) {
                return;
            }
            if (e != null && callback instanceof ParseCompletionDetailed) {
                ((ParseCompletionDetailed) callback).onException(e);
            } else {
                callback.onError();
            }
        });
    }

    static SVGAVideoEntity parse(byte[] data, String key) throws Exception {
        if (data.length >= 4 && data[0] == 'P' && data[1] == 'K' && data[2] == 3 && data[3] == 4) {
            return parseZip(data, key);
        }
        return parseMovie(inflate(data), key);
    }

    private static SVGAVideoEntity parseZip(byte[] data, String key) throws Exception {
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                String name = new File(entry.getName()).getName();
                if ("movie.binary".equals(name)) {
                    return parseMovie(readAll(zip), key);
                }
                if ("movie.spec".equals(name)) {
                    JSONObject spec = new JSONObject(new String(readAll(zip), StandardCharsets.UTF_8));
                    JSONObject movie = spec.getJSONObject("movie");
                    JSONObject viewBox = movie.optJSONObject("viewBox");
                    double width = viewBox == null ? 0 : viewBox.optDouble("width", 0);
                    double height = viewBox == null ? 0 : viewBox.optDouble("height", 0);
                    return new SVGAVideoEntity(spec.optString("ver", "1.x"), width, height,
                            movie.optInt("fps", 20), movie.optInt("frames", 0), key);
                }
            }
        }
        throw new IOException("zip holds neither movie.spec nor movie.binary");
    }

    private static byte[] inflate(byte[] data) throws DataFormatException {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2);
        byte[] buffer = new byte[8192];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new DataFormatException("truncated SVGA data");
                }
                out.write(buffer, 0, n);
            }
        } finally {
            inflater.end();
        }
        return out.toByteArray();
    }

    /** MovieEntity: 1 version (string), 2 params (MovieParams); the other fields are skipped. */
    private static SVGAVideoEntity parseMovie(byte[] movie, String key) throws IOException {
        ProtoReader reader = new ProtoReader(movie, 0, movie.length);
        String version = "";
        float width = 0;
        float height = 0;
        int fps = 0;
        int frames = 0;
        boolean hasParams = false;
        while (reader.hasMore()) {
            long tag = reader.varint();
            int field = (int) (tag >>> 3);
            int wire = (int) (tag & 7);
            if (field == 1 && wire == 2) {
                version = reader.string();
            } else if (field == 2 && wire == 2) {
                hasParams = true;
                ProtoReader params = reader.message();
                while (params.hasMore()) {
                    long t = params.varint();
                    int f = (int) (t >>> 3);
                    int w = (int) (t & 7);
                    if (f == 1 && w == 5) {
                        width = params.float32();
                    } else if (f == 2 && w == 5) {
                        height = params.float32();
                    } else if (f == 3 && w == 0) {
                        fps = (int) params.varint();
                    } else if (f == 4 && w == 0) {
                        frames = (int) params.varint();
                    } else {
                        params.skip(w);
                    }
                }
            } else {
                reader.skip(wire);
            }
        }
        if (!hasParams) {
            throw new IOException("no movie params");
        }
        return new SVGAVideoEntity(version, width, height, fps, frames, key);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Reads protobuf wire format from a byte range. */
    private static final class ProtoReader {
        private final byte[] data;
        private int pos;
        private final int end;

        ProtoReader(byte[] data, int pos, int end) {
            this.data = data;
            this.pos = pos;
            this.end = end;
        }

        boolean hasMore() {
            return pos < end;
        }

        private int next() throws IOException {
            if (pos >= end) {
                throw new IOException("truncated protobuf");
            }
            return data[pos++] & 0xff;
        }

        long varint() throws IOException {
            long value = 0;
            for (int shift = 0; shift < 64; shift += 7) {
                int b = next();
                value |= (long) (b & 0x7f) << shift;
                if ((b & 0x80) == 0) {
                    return value;
                }
            }
            throw new IOException("bad varint");
        }

        float float32() throws IOException {
            int bits = next() | next() << 8 | next() << 16 | next() << 24;
            return Float.intBitsToFloat(bits);
        }

        private int length() throws IOException {
            long len = varint();
            if (len < 0 || len > end - pos) {
                throw new IOException("bad length");
            }
            return (int) len;
        }

        String string() throws IOException {
            int len = length();
            String s = new String(data, pos, len, StandardCharsets.UTF_8);
            pos += len;
            return s;
        }

        ProtoReader message() throws IOException {
            int len = length();
            ProtoReader sub = new ProtoReader(data, pos, pos + len);
            pos += len;
            return sub;
        }

        void skip(int wire) throws IOException {
            switch (wire) {
                case 0:
                    varint();
                    break;
                case 1:
                    pos += 8;
                    break;
                case 2:
                    int len = length();
                    pos += len;
                    break;
                case 5:
                    pos += 4;
                    break;
                default:
                    throw new IOException("unsupported wire type " + wire);
            }
            if (pos > end) {
                throw new IOException("truncated protobuf");
            }
        }
    }
}
