// Stand-in for Alibaba biometrics SDK's DetectService: holds the detection state.
package com.alibaba.security.biometrics.build;

public class DetectService {
    /** The detection state machine; only its state is kept. */
    public static class StateHandler {
        private int state;

        public void setState(int s) {
            state = s;
        }

        public int getState() {
            return state;
        }
    }

    private final StateHandler handler = new StateHandler();

    public StateHandler getHandler() {
        return handler;
    }
}
