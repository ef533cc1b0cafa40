/*
 * Parses the raw payment answer once, in the constructor, into three strings; a key that never
 * appears leaves its field null, as does empty input.
 */
package com.welnotix.android.cloudapi.result;

import android.text.TextUtils;

/**
 * The Alipay app's answer to a payment, a string of key={value} pairs split by ';'
 * (resultStatus, result, memo). resultStatus 9000 is paid, 8000 awaiting confirmation.
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // Example: "resultStatus={9000};memo={};result={ok}" gives resultStatus "9000", memo ""
        // and result "ok".
        for (String pair : rawResult.split(";")) {
            // Splits at the first '=', so a value that itself holds '=' stays whole; pieces with
            // no '=' are skipped, and unknown keys are ignored.
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = pair.substring(0, eq).trim();
            String value = pair.substring(eq + 1).trim();
            // Braces are dropped only when both are present.
            if (value.startsWith("{") && value.endsWith("}")) {
                value = value.substring(1, value.length() - 1);
            }
            if ("resultStatus".equals(key)) {
                resultStatus = value;
            } else if ("result".equals(key)) {
                result = value;
            } else if ("memo".equals(key)) {
                memo = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
