/*
 * Holds the settings for showing one dialog or popup: a level, the object and view to show with,
 * which show-method signature to use, gravity, x and y offsets, a duration and an activity name.
 * Every setter returns this, so a config can be built in one chained call and read back through
 * the getters. The class itself checks none of the values.
 */
package com.welnotix.android.cloudapi.result;

import android.view.Gravity;
import android.view.View;

public class DialogLevelConfig {

    /**
     * Level values for setLevel. Each kind of dialog has its own number from 1 to 9, and level
     * stays 0 when never set.
     */
    public static final int AgreementLevel = 1;
    public static final int UpdateApkLevel = 2;
    public static final int YoungModeLevel = 3;
    public static final int RealCallLevel = 4;
    public static final int CrmActLevel = 5;
    public static final int StarAgreeLevel = 6;
    public static final int BankGuideLevel = 7;
    public static final int RedPacketLevel = 8;
    public static final int CouponLevel = 9;

    /**
     * These two strings match the signatures of the PopupWindow methods of the same name and are
     * the values invokeShowMethod takes. showAtLocation is the default.
     */
    public static final String showAtLocation = "showAtLocation(View parent, int gravity, int x," +
            " int y)";
    public static final String showAsDropDown = "showAsDropDown(View anchor, int xoff, int yoff," +
            " int gravity)";

    /**
     * Default placement anchors at the top-start corner, combined with x and y, which both start
     * at 0.
     */
    private int gravity = Gravity.TOP | Gravity.START;
    private Object obj;
    private String invokeShowMethod = showAtLocation;
    private View view;
    private int level;
    private int x;
    private int y;
    private long duration;
    private String activityName;

    public DialogLevelConfig setObj(Object obj) {
        this.obj = obj;
        return this;
    }

    public DialogLevelConfig setInvokeShowMethod(String invokeShowMethod) {
        this.invokeShowMethod = invokeShowMethod;
        return this;
    }

    public DialogLevelConfig setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public DialogLevelConfig setX(int x) {
        this.x = x;
        return this;
    }

    public DialogLevelConfig setY(int y) {
        this.y = y;
        return this;
    }

    public DialogLevelConfig setLevel(int level) {
        this.level = level;
        return this;
    }

    public DialogLevelConfig setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public DialogLevelConfig setActivityName(String activityName) {
        this.activityName = activityName;
        return this;
    }

    public DialogLevelConfig setView(View view) {
        this.view = view;
        return this;
    }

    public String getActivityName() {
        return activityName;
    }

    public long getDuration() {
        return duration;
    }

    public Object getObj() {
        return obj;
    }

    public View getView() {
        return view;
    }

    public String getInvokeShowMethod() {
        return invokeShowMethod;
    }

    public int getGravity() {
        return gravity;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getLevel() {
        return level;
    }
}
