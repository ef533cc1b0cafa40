/*
 * Fixed set of SMS payment amounts, each constant holding its integer value.
 */
package com.welnotix.android.pay_platform.sms;

public class SmsPayConfig {

    public enum MONEY {
        FIVE(5), TEN(10), FIFTEEN(15),
        TWENTY(20), THIRTY(30);

        private int mValue;

        private MONEY(int value) {
            mValue = value;
        }
    }

}
