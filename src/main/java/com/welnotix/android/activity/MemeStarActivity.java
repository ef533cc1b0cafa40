package com.welnotix.android.activity;

import android.os.Bundle;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.fragment.main.MemeStarFragment;

/**
 * The star cards page (MemeStarFragment) on its own. Entering a star's room from a card closes it.
 */
public class MemeStarActivity extends ActionBarActivity implements MemeStarFragment.onClickCallBack {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_currency);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.id_currency_content, MemeStarFragment.newInstance()).commit();
        }
    }

    @Override
    public void onStarClick() {
        finish();
    }

    @Override
    public void onEmptyView() {
    }
}
