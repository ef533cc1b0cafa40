// Stand-in for Xiaoneng customer service's Ntalker: the chat service is not available here, so no one is ever
// logged in to it and logging out has nothing to do.
package cn.xiaoneng.uiapi;

import android.content.Context;
import android.util.Log;

public class Ntalker {
    private static final Ntalker INSTANCE = new Ntalker();

    public static Ntalker getBaseInstance() {
        return INSTANCE;
    }

    /** Returns 1 (not available): there is no chat service to open a session with. */
    public int startChat(Context context, String settingId) {
        Log.i("Ntalker", "customer service chat is not available; no chat with " + settingId);
        return 1;
    }

    /** Returns 0: there is no session to end. */
    public int logout() {
        Log.i("Ntalker", "customer service chat is not available; nothing to log out");
        return 0;
    }
}
