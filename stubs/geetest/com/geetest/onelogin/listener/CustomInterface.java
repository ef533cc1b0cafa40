// Stand-in for the Geetest OneLogin SDK's CustomInterface: click on an app view added to the
// sign-in page.
package com.geetest.onelogin.listener;

import android.content.Context;

public interface CustomInterface {
    void onClick(Context context);
}
