/*
 * Shows a fixed screen from the layout_deleted_topic layout and sets the action bar title to the
 * family_topic string; it loads no data of its own.
 */
package com.welnotix.android.activity.family;

import android.os.Bundle;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.BaseSlideClosableActivity;

public class DeletedTopicActivity extends BaseSlideClosableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_deleted_topic);
        initTitle();
    }

    private void initTitle() {
        getActionBarController().setTitle((CharSequence) getString(R.string.family_topic));
    }
}
