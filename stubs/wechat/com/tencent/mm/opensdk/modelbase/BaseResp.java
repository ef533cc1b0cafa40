// Stand-in for the WeChat open SDK's BaseResp: WeChat's answer to a request.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public static final class ErrCode {
        public static final int ERR_OK = 0;
        public static final int ERR_COMM = -1;
        public static final int ERR_USER_CANCEL = -2;
        public static final int ERR_SENT_FAILED = -3;
        public static final int ERR_AUTH_DENIED = -4;
        public static final int ERR_UNSUPPORT = -5;
        public static final int ERR_BAN = -6;

        private ErrCode() {
        }
    }

    /**
     * Starts at ERR_COMM here, while the WeChat SDK's field starts at 0, which is ERR_OK.
     */
    public int errCode = ErrCode.ERR_COMM;
    public String errStr;
    public String transaction;
    public String openId;

    public abstract int getType();
}
