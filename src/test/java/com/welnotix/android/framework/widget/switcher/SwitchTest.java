/*
 * Checks Switch's two ways of changing its state: setCheckedImmediatelyNoEvent changes it without
 * calling the listener, while setChecked still calls it.
 */
package com.welnotix.android.framework.widget.switcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SwitchTest {

    @Test
    public void settingWithoutEventSkipsTheListenerWhichStillHearsTheUser() {
        Switch view = new Switch(RuntimeEnvironment.getApplication(), null);
        // The listener counts its calls in a one-element array, since the lambda cannot assign to
        // a local variable.
        final int[] calls = new int[1];
        view.setOnCheckedChangeListener((button, checked) -> calls[0]++);
        view.setCheckedImmediatelyNoEvent(true);
        assertTrue(view.isChecked());
        assertEquals(0, calls[0]);
        view.setChecked(false);
        assertEquals(1, calls[0]);
    }
}
