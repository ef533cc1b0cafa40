/*
 * Checks that the emoticon panel's pager has one page for each fill of each emoticon block.
 */
package com.welnotix.android.widget.expression;

import static org.junit.Assert.assertEquals;

import androidx.viewpager.widget.ViewPager;

import com.welnotix.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ExpressionPanelTest {

    @Test
    public void thePanelPagesEveryEmoticonBlock() {
        ExpressionPanel panel = new ExpressionPanel(RuntimeEnvironment.getApplication());
        // Each block needs its count divided by its page size, rounded up: 80/20 = 4, and 36/14,
        // 38/17 and 37/14 each round up to 3.
        ViewPager pager = panel.findViewById(R.id.viewpager_expression);
        // 80 common in pages of 20, then 36 meme, 38 privilege and 37 VIP emoticons in pages of 14, 17 and 14.
        assertEquals(4 + 3 + 3 + 3, pager.getAdapter().getCount());
    }
}
