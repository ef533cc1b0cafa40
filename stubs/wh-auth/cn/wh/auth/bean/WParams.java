// Stand-in for the CN network-identity SDK's WParams: the parameters of an identity request.
package cn.wh.auth.bean;

public class WParams {
    private final String orgId;
    private final String appId;
    private final String bizSeq;
    private final int mode;
    private final String extras;

    public WParams(String orgId, String appId, String bizSeq, int mode) {
        this(orgId, appId, bizSeq, mode, null);
    }

    public WParams(String orgId, String appId, String bizSeq, int mode, String extras) {
        this.orgId = orgId;
        this.appId = appId;
        this.bizSeq = bizSeq;
        this.mode = mode;
        this.extras = extras;
    }
}
