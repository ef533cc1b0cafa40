// Stand-in for Qiniu's Configuration: the timeouts and https switch an UploadManager is made with.
package com.qiniu.android.storage;

public final class Configuration {
    final int connectTimeoutSeconds;
    final int responseTimeoutSeconds;
    final boolean useHttps;

    private Configuration(Builder builder) {
        this.connectTimeoutSeconds = builder.connectTimeout;
        this.responseTimeoutSeconds = builder.responseTimeout;
        this.useHttps = builder.useHttps;
    }

    public static class Builder {
        private int connectTimeout = 10;
        private int responseTimeout = 60;
        private boolean useHttps = true;

        public Builder connectTimeout(int seconds) {
            this.connectTimeout = seconds;
            return this;
        }

        public Builder responseTimeout(int seconds) {
            this.responseTimeout = seconds;
            return this;
        }

        public Builder useHttps(boolean useHttps) {
            this.useHttps = useHttps;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
