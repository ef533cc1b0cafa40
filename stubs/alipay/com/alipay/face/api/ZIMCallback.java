// Stand-in for the Alipay face SDK's ZIMCallback: receives the face check outcome.
package com.alipay.face.api;

public interface ZIMCallback {
    boolean response(ZIMResponse response);
}
