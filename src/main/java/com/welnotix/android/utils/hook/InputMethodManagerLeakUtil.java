/*
 * Uses reflection to null out View fields of the InputMethodManager whose View belongs to the
 * given context, so the manager stops referencing that context's views. Each field name is handled
 * in its own try, and errors are only printed.
 */
package com.welnotix.android.utils.hook;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * 清除 InputMethodManager 中对当前 Context 所属 View 的引用
 */

public class InputMethodManagerLeakUtil {

    public static void fixInputMethodMemoryLeak(Context context) {
        if(context == null) return;
        InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) return;
        // Fields are checked in this order, and that order matters because of the break below.
        String[] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView"};

        for(String param : arr) {
            try {
                // A name the runtime class lacks throws here; the exception is printed and the
                // loop moves on to the next name.
                Field field = inputMethodManager.getClass().getDeclaredField(param);
                if(!field.isAccessible()) {
                    field.setAccessible(true);
                }
                Object obj_get = field.get(inputMethodManager);
                // Null or non-View values are skipped without stopping the loop.
                if(obj_get != null && obj_get instanceof View) {
                    View v_get = (View)obj_get;
                    // Identity comparison: only a view built on exactly this context object is
                    // cleared.
                    if(v_get.getContext() == context) {
                        field.set(inputMethodManager, null);
                    } else {
                        // The first view owned by another context ends the loop. If mCurRootView
                        // belongs to another activity, mServedView and mNextServedView are left
                        // untouched.
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
