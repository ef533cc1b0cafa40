/*
 * Wraps another WindowManager so that a listener hears of each view added, re-laid-out or removed
 * before the wrapped manager does the real work. Every call is passed on to the wrapped instance.
 * Only the four view operations notify the listener first, so an exception thrown by the listener
 * stops that call from reaching the wrapped manager.
 */
package com.welnotix.android.utils;

import android.graphics.Region;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class HookWindowManager implements WindowManager {

    WindowManager mWindowManager;

    /**
     * Told of view changes before they happen. It must be non-null, since each view method calls
     * it without checking.
     */
    OnWindowListener listener;
    public HookWindowManager(WindowManager mWindowManager,OnWindowListener listener ) {
        this.mWindowManager = mWindowManager;
        this.listener = listener;
    }



    @Override
    public Display getDefaultDisplay() {
        return mWindowManager.getDefaultDisplay();
    }

    /** Handed on to the wrapped manager, as the system's own WindowManager does its work. */
    @Override
    public void requestAppKeyboardShortcuts(KeyboardShortcutsReceiver receiver, int deviceId) {
        mWindowManager.requestAppKeyboardShortcuts(receiver, deviceId);
    }

    public Region getCurrentImeTouchRegion() {
        return mWindowManager.getCurrentImeTouchRegion();
    }

    @Override
    public void removeViewImmediate(View view) {
        listener.onRemove(view);
        mWindowManager.removeViewImmediate(view);
    }

    @Override
    public void addView(View View, ViewGroup.LayoutParams layoutParams ) {
        listener.onAdd(View ,layoutParams);
        mWindowManager.addView(View ,layoutParams);
    }

    @Override
    public void updateViewLayout(View View, ViewGroup.LayoutParams  layoutParams) {
        listener.updateViewLayout(View,  layoutParams);
        mWindowManager.updateViewLayout(View,  layoutParams);
    }

    @Override
    public void removeView(View view) {
        listener.onRemove(view);
        mWindowManager.removeView(view);
    }




    /**
     * Callbacks for watching window views. This wrapper never calls hookFailed; HookWindowUtil
     * calls it when the global hook cannot be installed.
     */
    public interface OnWindowListener{
        void hookFailed(Exception e);
        void onAdd(View View , ViewGroup.LayoutParams layoutParams);
        void updateViewLayout(View View, ViewGroup.LayoutParams  layoutParams);
        void onRemove(View view);
    }
}
