/*
 * Request callback that ignores both success and failure, for requests whose outcome needs no
 * handling.
 */
package com.welnotix.android.widget.live;

import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;

class EmptyRequestCallback implements RequestCallback<BaseResult> {
    @Override
    public void onRequestSuccess(BaseResult result) {

    }

    @Override
    public void onRequestFailure(BaseResult result) {

    }
}
