// Stand-in for the Geetest OneLogin SDK's AuthRegisterViewConfig: an app view to add to the
// sign-in page.
package com.geetest.onelogin.config;

import android.view.View;

import com.geetest.onelogin.listener.CustomInterface;

/**
 * The builder copies its view, click handler and root view id into a config that cannot be
 * changed; of these, only the view can be read back.
 */
public class AuthRegisterViewConfig {
    private final View view;
    private final CustomInterface customInterface;
    private final int rootViewId;

    private AuthRegisterViewConfig(Builder b) {
        view = b.view;
        customInterface = b.customInterface;
        rootViewId = b.rootViewId;
    }

    public View getView() {
        return view;
    }

    public static class Builder {
        private View view;
        private CustomInterface customInterface;
        private int rootViewId;

        public Builder setView(View v) {
            view = v;
            return this;
        }

        public Builder setCustomInterface(CustomInterface c) {
            customInterface = c;
            return this;
        }

        public Builder setRootViewId(int id) {
            rootViewId = id;
            return this;
        }

        public AuthRegisterViewConfig build() {
            return new AuthRegisterViewConfig(this);
        }
    }
}
