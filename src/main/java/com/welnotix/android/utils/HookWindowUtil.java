/*
 * Installs watchers on window views in two ways: by swapping the WindowManager held in a Dialog's
 * or PopupWindow's mWindowManager field for a HookWindowManager, or by replacing the mViews list
 * of the process-wide WindowManagerGlobal with a list that reports each added view. The per-window
 * hooks call only the listener passed to them. The global hook reports to the shared static
 * listener list, which callers fill through addWindowListener. When a per-window hook fails, the
 * error is only printed. When the global hook fails, a flag is cleared and hookFailed is called on
 * each registered listener.
 */
package com.welnotix.android.utils;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.welnotix.android.sdk.lib.util.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class HookWindowUtil {

    /**
     * Shared by the global hook and WindowViewList. addWindowListener keeps duplicates out, and
     * removal matches by equals.
     */
    private static List<HookWindowManager.OnWindowListener> listeners = new ArrayList<>();


    public static void addWindowListener(HookWindowManager.OnWindowListener listener) {
        if(!listeners.contains(listener))
            listeners.add(listener);
    }

    public static void removeWindowListener(HookWindowManager.OnWindowListener listener){
        listeners.remove(listener);
    }

    /**
     * Reads the dialog's current manager and writes a wrapper around it back into the same field,
     * so later addView and removeView calls on this dialog reach the listener first. Calling it
     * twice wraps the wrapper again, so the listener is told twice.
     */
    public static void hookWindowManager(Dialog dialog ,HookWindowManager.OnWindowListener listener){
        WindowManager mWindowManager;
        Field windowManagerField;
        try {
            windowManagerField = Dialog.class.getDeclaredField("mWindowManager");
            windowManagerField.setAccessible(true);
            mWindowManager = (WindowManager) windowManagerField.get(dialog);
            windowManagerField.set(dialog, new HookWindowManager(mWindowManager ,listener));
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static void hookWindowManager(PopupWindow popupWindow ,HookWindowManager.OnWindowListener listener){
        WindowManager mWindowManager;
        Field windowManagerField;
        try {
            windowManagerField = PopupWindow.class.getDeclaredField("mWindowManager");
            windowManagerField.setAccessible(true);
            mWindowManager = (WindowManager) windowManagerField.get(popupWindow);
            windowManagerField.set(popupWindow, new HookWindowManager(mWindowManager ,listener));
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only after the last call to hookWindowManagerGlobal replaced the list; any exception in
     * that call sets it back to false.
     */
    public static boolean hookWindowManagerGlobalSuccess = false;


    /**
     * Swaps WindowManagerGlobal's mViews list for a WindowViewList holding the same views, so
     * later additions through that list reach every listener registered by then.
     */
    public static void hookWindowManagerGlobal(){
        try {
            Class<?> clazz = Class.forName("android.view.WindowManagerGlobal");
            Method method_getInstance = clazz.getMethod("getInstance");
            Object objWindowManagerGlobal = method_getInstance.invoke(null);

            Field field_mViews = clazz.getDeclaredField("mViews");
            field_mViews.setAccessible(true);
            ArrayList<View> list = (ArrayList<View>) field_mViews.get(objWindowManagerGlobal);

            WindowViewList newList = new WindowViewList();
            // ArrayList.addAll copies the array without calling add, so views already present are
            // not reported.
            newList.addAll(list);
            field_mViews.set(objWindowManagerGlobal, newList);

            hookWindowManagerGlobalSuccess = true;

        } catch (Exception e) {
            // Also reached when mViews is not an ArrayList, since the cast then throws.
            hookWindowManagerGlobalSuccess = false;
            LogUtils.i("WindowManagerGlobal", Log.getStackTraceString(e));
            if (listeners != null) {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).hookFailed(e);
                }
            }
        }
    }





    /**
     * Only add(View) reports to listeners, and it passes null layout params because none are known
     * here. Removals and other ways of adding go through unreported.
     */
    public static class WindowViewList extends ArrayList<android.view.View> {
        @Override
        public boolean add(View object) {
            if (listeners != null) {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onAdd(object, null);
                }
            }
            return super.add(object);
        }
    }
}
