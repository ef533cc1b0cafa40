// Stand-in for the CN network-identity SDK's AuthResult: code, description and data of a request.
package cn.wh.auth.bean;

public class AuthResult {
    private final String resultCode;
    private final String resultDesc;
    private final AuthData resultData;

    public AuthResult(String resultCode, String resultDesc, AuthData resultData) {
        this.resultCode = resultCode;
        this.resultDesc = resultDesc;
        this.resultData = resultData;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public AuthData getResultData() {
        return resultData;
    }
}
