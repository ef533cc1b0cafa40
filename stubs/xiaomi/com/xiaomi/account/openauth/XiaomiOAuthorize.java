// Stand-in for Xiaomi account's XiaomiOAuthorize: sign-in is not available, so the request opens AuthorizeActivity, which
// answers RESULT_FAIL (not signed in) to the caller's onActivityResult.
package com.xiaomi.account.openauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public final class XiaomiOAuthorize {
    private XiaomiOAuthorize() {
    }

    public static void startGetAccessToken(Activity activity, long appId, String redirectUri, Bundle options, int requestCode) {
        Intent intent = new Intent(activity, AuthorizeActivity.class);
        if (options != null) {
            intent.putExtras(options);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
