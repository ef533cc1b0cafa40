/*
 * Hosts the family fragment declared in the activity_my_family layout and, on each resume, asks it
 * to refresh 200 ms later by posting to the fragment's own view.
 */
package com.welnotix.android.activity.family;

import android.os.Bundle;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.BaseSlideClosableActivity;
import com.welnotix.android.fragment.myinfo.MyFamilyFragment;

public class MyFamilyActivity extends BaseSlideClosableActivity {

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_family);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fragment comes from the layout set in onCreate and is looked up by its id.
        final MyFamilyFragment fragment = (MyFamilyFragment) this.getSupportFragmentManager().findFragmentById(R.id.my_family_fragment);
        fragment.getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                fragment.refreshDelayWithoutData();
            }
        }, 200);
    }
}
