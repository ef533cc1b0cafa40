// Stand-in for Xiaomi account's AuthorizeActivity: finishes at once with RESULT_FAIL and an error, since sign-in is not available.
package com.xiaomi.account.openauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class AuthorizeActivity extends Activity {
    public static final int RESULT_SUCCESS = Activity.RESULT_OK;
    public static final int RESULT_FAIL = Activity.RESULT_FIRST_USER;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("error", "xiaomi sign-in not available");
        setResult(RESULT_FAIL, data);
        finish();
    }
}
