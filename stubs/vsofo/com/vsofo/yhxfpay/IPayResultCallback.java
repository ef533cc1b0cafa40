// Stand-in for the Vsofo SMS-pay SDK's IPayResultCallback: the payment result receiver.
package com.vsofo.yhxfpay;

public interface IPayResultCallback {
}
