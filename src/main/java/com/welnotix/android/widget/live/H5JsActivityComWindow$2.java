package com.welnotix.android.widget.live;

import com.welnotix.android.hybrid.dsbridge.OnReturnValue;

class H5JsActivityComWindow$2 implements OnReturnValue<String> {

    @Override
    public void onValue(String result) {

    }
}
