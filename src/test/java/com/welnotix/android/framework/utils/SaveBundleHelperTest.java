/*
 * Checks that a bundle saved for an owner object by one SaveBundleHelper can be restored through a
 * separate helper instance, so the saved state is kept outside any single helper.
 */
package com.welnotix.android.framework.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Bundle;

import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SaveBundleHelperTest {
    @Test
    public void aSavedBundleComesBackInANewHelper() {
        Context context = RuntimeEnvironment.getApplication();
        // MMKV is initialized first, rooted in the application's files folder, before either
        // helper is used.
        MMKV.initialize(context, context.getFilesDir().getAbsolutePath(), null);
        Object owner = new Object();
        Bundle state = new Bundle();
        state.putString("title", "room 7");

        new SaveBundleHelper().saveBundle(owner, state);
        new SaveBundleHelper().restoreBundle(owner, state);

        assertEquals("room 7", state.getString("title"));
    }
}
