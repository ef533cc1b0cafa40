/*
 * Checks the action bar controller built from the real activity_actionbar layout. A text action's
 * click reaches its listener with that same action, and hiding text actions sets its view to GONE.
 * A custom view, once shown, is visible while the title and back image are GONE.
 */
package com.welnotix.android.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.welnotix.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ActionBarControllerTest {

    /**
     * Inflates a new layout on each call, so no controller state carries from one test to the
     * next. fromView wraps the view found under action_bar_controller in that layout.
     */
    private ActionBarController controller() {
        View root = View.inflate(RuntimeEnvironment.getApplication(), R.layout.activity_actionbar, null);
        return ActionBarController.fromView(root.findViewById(R.id.action_bar_controller));
    }

    @Test
    public void textActionTellsItsListenerAndHidesWithTheOthers() {
        ActionBarController bar = controller();
        TextAction action = bar.addTextAction("city");
        // A one-slot array lets the anonymous listener record the action it was given, since a
        // local captured by an inner class must be effectively final.
        final Action<?>[] clicked = new Action<?>[1];
        action.setOnActionClickListener(new OnActionClickListener() {
            @Override
            public void onClick(Action<?> a) {
                clicked[0] = a;
            }
        });
        action.getView().performClick();
        assertSame(action, clicked[0]);
        assertEquals("city", action.getView().getText().toString());

        bar.setTextActionVisible(false);
        assertEquals(View.GONE, action.getView().getVisibility());
    }

    @Test
    public void customViewReplacesTheDefaultViews() {
        ActionBarController bar = controller();
        TextView custom = new TextView(RuntimeEnvironment.getApplication());
        bar.setCustomView(custom);
        bar.showCustomView();
        assertEquals(View.VISIBLE, custom.getVisibility());
        assertEquals(View.GONE, bar.getTitleView().getVisibility());
        assertEquals(View.GONE, bar.getBackImage().getVisibility());
    }
}
