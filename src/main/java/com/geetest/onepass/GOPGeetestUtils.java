/*
 * Process-wide singleton that forwards initialization, verification start and release to the
 * object returned by O000000o_2.a(), passing its arguments through unchanged.
 */
package com.geetest.onepass;

import android.content.Context;

public class GOPGeetestUtils{
    private static volatile GOPGeetestUtils instance;

    /**
     * 获取本类实例
     *
     * @return 本类实例
     */
    public static GOPGeetestUtils getInstance() {
        // Double-checked locking: the volatile field makes the fully built instance visible across
        // threads, and the second null check inside the lock stops two threads that both saw null
        // from each creating one.
        if (instance == null) {
            synchronized (GOPGeetestUtils.class) {
                if (instance == null) {
                    instance = new GOPGeetestUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 空构造
     */
    private GOPGeetestUtils() {
    }

    /**
     * 使用应用上下文初始化
     *
     * @param activity    上下文
     */
    public void init(Context activity){
        // Only the application context is forwarded, so the activity passed in is never handed on
        // itself.
        Context application_context = activity.getApplicationContext();
        O000000o_2.a().a(application_context);
    }

    public void startVerification(String server_id, String app_id, String app_key, final BaseGOPListener gopListener){

        O000000o_2.a().a(server_id,app_id,app_key,gopListener);
    }

    public void release() {
        O000000o_2.a().d();
    }

}
