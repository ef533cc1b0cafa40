/*
 * Debugging helpers: a UI-thread check, a toggle for three debug flags kept in DevicesCache, and a
 * loop that logs memory and thread figures. showFileContent reads the process status file, and
 * startLoop reruns it once a second on a Handler. Config is the parcelable holder for the debug
 * flags.
 */
package com.welnotix.android.sdk.lib.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.welnotix.android.utils.cache.DevicesCache;
import com.welnotix.android.utils.crash.CrashHelper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Collection;

public class DebugUtils {

    private static final String TAG = "DebugUtils";

    /**
     * Reports the wrong thread to CrashHelper instead of throwing, so the caller carries on.
     */
    public static void assertCallFromUIThread() {
        if(Looper.getMainLooper() != Looper.myLooper()){
            CrashHelper.postCatchedException(new IllegalThreadStateException("assertCallFromUIThread ="+Thread.currentThread().getName()));
        }
    }

    /**
     * Flips each flag on its own rather than setting them together. With no stored config all
     * three start false, so the first call turns them all on. Returns the new log state after
     * saving the config and applying it to LogUtils.
     */
    public static boolean debugOpen() {
        Config config = DevicesCache.INSTANCE.getDebugConfig();
        if(config == null){
            config = new Config();
        }
        config.setLog_enable(!config.isLog_enable());
        config.setTest_mode(!config.isTest_mode());
        config.setUrl_print_enable(!config.isUrl_print_enable());
        DevicesCache.INSTANCE.setDebugConfig(config);
        LogUtils.setEnable(config.isLog_enable());
        return config.isLog_enable();
    }

    /**
     * Keeps only the lines containing "VmSize" or "Threads", then appends used heap (total minus
     * free) and maximum heap, both in KB, and logs it all as one line. Read errors are printed and
     * the method returns.
     */
    public static void showFileContent(String filename) {
        if(TextUtils.isEmpty(filename)){
            return;
        }
        try {
            RandomAccessFile randomAccessFile = new RandomAccessFile(filename, "r");
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = randomAccessFile.readLine()) != null) {
                if (line.contains("VmSize") || line.contains("Threads")) {
                    stringBuilder.append(line).append("    ");
                }
            }
            stringBuilder.append("alreadyUsedSize = "
                    + (Runtime.getRuntime().totalMemory() - Runtime
                    .getRuntime().freeMemory()) / 1024).append("    ");
            stringBuilder.append("maxSize = "
                    + Runtime.getRuntime().maxMemory() / 1024).append("    ");
            LogUtils.d(TAG, stringBuilder.toString());
            randomAccessFile.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created by the no-argument constructor, so it is bound to the Looper of the thread that
     * first calls startLoop; that thread must have one.
     */
    private static Handler handler;

    private static long delayMillis = 1000;

    /**
     * Reposts itself after each run, so once started it logs once a second.
     */
    private static Runnable runnable = new Runnable() {
        @Override
        public void run() {
            showFileContent("/proc/" + android.os.Process.myPid() + "/status");
            handler.postDelayed(this, delayMillis);
        }
    };

    public static void startLoop() {
        if (handler == null) {
            handler = new Handler();
        }
        // Clears any pending run first, so repeated startLoop calls keep a single loop.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(runnable, delayMillis);
    }

    public static void assertEqual(Object first, String firstName, Object second, String secondName) {
    }

    public static <E> void assertArrayNotEmpty(E[] params, String tips) {
    }

    public static <E> void assertCollectionNotEmpty(Collection<E> params, String tips) {
    }

    public static void assertNotNull(Object params, String tips) {
    }

    public static void assertNull(Object params, String tips) {
    }

    public static void assertNotEqual(Object first, String firstName, Object second, String secondName) {
    }

    /**
     * Each flag is written to the Parcel as one byte.
     */
    public static class Config implements Parcelable {

        boolean url_print_enable;
        boolean test_mode;
        boolean log_enable;

        public Config() {
        }

        /**
         * Must read the flags in the same order that writeToParcel writes them.
         */
        protected Config(Parcel in) {
            url_print_enable = in.readByte() != 0;
            test_mode = in.readByte() != 0;
            log_enable = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (url_print_enable ? 1 : 0));
            dest.writeByte((byte) (test_mode ? 1 : 0));
            dest.writeByte((byte) (log_enable ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Config> CREATOR = new Creator<Config>() {
            @Override
            public Config createFromParcel(Parcel in) {
                return new Config(in);
            }

            @Override
            public Config[] newArray(int size) {
                return new Config[size];
            }
        };

        public boolean isUrl_print_enable() {
            return url_print_enable;
        }

        /**
         * The setters return this so they can be chained.
         */
        public Config setUrl_print_enable(boolean url_print_enable) {
            this.url_print_enable = url_print_enable;
            return this;
        }

        public boolean isTest_mode() {
            return test_mode;
        }

        public Config setTest_mode(boolean test_mode) {
            this.test_mode = test_mode;
            return this;
        }

        public boolean isLog_enable() {
            return log_enable;
        }

        public Config setLog_enable(boolean log_enable) {
            this.log_enable = log_enable;
            return this;
        }
    }
}
