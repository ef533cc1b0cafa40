// Stand-in for the Geetest OneLogin SDK's OneLoginThemeConfig: the look of the sign-in page. No
// page is ever shown here, so the builder only accepts the settings.
package com.geetest.onelogin.config;

public class OneLoginThemeConfig {
    private OneLoginThemeConfig() {
    }

    public static class Builder {
        public Builder setAuthBGImgPath(String path) {
            return this;
        }

        public Builder setDialogTheme(boolean isDialog, int width, int height, int x, int y,
                                      boolean isBottom, boolean isWebViewDialogTheme) {
            return this;
        }

        public Builder setStatusBar(int color, int style, boolean lightColor) {
            return this;
        }

        public Builder setAuthNavLayout(int color, int height, boolean isAuthNavTransparent, boolean isAuthNavGone) {
            return this;
        }

        public Builder setAuthNavTextView(String text, int color, int size, boolean isHidden,
                                          String webText, int webColor, int webSize) {
            return this;
        }

        public Builder setAuthNavReturnImgView(String img, int width, int height, boolean hidden, int x) {
            return this;
        }

        public Builder setLogoImgView(String img, int width, int height, boolean hidden, int offsetY,
                                      int offsetBottomY, int offsetX) {
            return this;
        }

        public Builder setNumberView(int color, int size, int offsetY, int offsetBottomY, int offsetX) {
            return this;
        }

        public Builder setSwitchView(String text, int color, int size, boolean hidden, int offsetY,
                                     int offsetBottomY, int offsetX) {
            return this;
        }

        public Builder setLogBtnLayout(String img, int width, int height, int offsetY, int offsetBottomY, int offsetX) {
            return this;
        }

        public Builder setLogBtnTextView(String text, int color, int size) {
            return this;
        }

        public Builder setLogBtnLoadingView(String img, int width, int height, int offsetRightX) {
            return this;
        }

        public Builder setSloganView(int color, int size, int offsetY, int offsetBottomY, int offsetX) {
            return this;
        }

        public Builder setPrivacyCheckBox(String unchecked, String checked, boolean isChecked, int width, int height) {
            return this;
        }

        public Builder setPrivacyLayout(int width, int offsetY, int offsetBottomY, int offsetX, boolean isCenter) {
            return this;
        }

        public Builder setPrivacyTextView(String launch, String and1, String and2, String end) {
            return this;
        }

        /**
         * Returns an empty config whatever the builder was given, unlike the SDK's builder, which
         * carries every setting to the sign-in page.
         */
        public OneLoginThemeConfig build() {
            return new OneLoginThemeConfig();
        }
    }
}
