// Stand-in for SolarEngine's SolarEngineConfig: the debug and log switches and the attribution listener.
package com.reyun.solar.engine;

public final class SolarEngineConfig {
    final boolean debugModel;
    final boolean logEnabled;
    OnAttributionListener attributionListener;

    private SolarEngineConfig(Builder builder) {
        this.debugModel = builder.debugModel;
        this.logEnabled = builder.logEnabled;
    }

    public void setOnAttributionListener(OnAttributionListener listener) {
        this.attributionListener = listener;
    }

    public static final class Builder {
        private boolean debugModel;
        private boolean logEnabled;

        public Builder isDebugModel(boolean debugModel) {
            this.debugModel = debugModel;
            return this;
        }

        public Builder logEnabled() {
            this.logEnabled = true;
            return this;
        }

        public SolarEngineConfig build() {
            return new SolarEngineConfig(this);
        }
    }
}
