// Stand-in for the CN network-identity SDK's AuthData: the identity proofs of a success (never
// produced here).
package cn.wh.auth.bean;

public class AuthData {
    private String idCardAuthData;
    private String certPwdData;
    private String verifyData;

    public String getIdCardAuthData() {
        return idCardAuthData;
    }

    public String getCertPwdData() {
        return certPwdData;
    }

    public String getVerifyData() {
        return verifyData;
    }
}
