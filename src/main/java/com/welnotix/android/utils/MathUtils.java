/*
 * Formats counts for display in units of ten thousand, and scales one int by a ratio.
 */
package com.welnotix.android.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class MathUtils {
    /**
     * Gives exactly two decimals and no leading zero below 1, a range getCount never passes in.
     */
    private static DecimalFormat decimalFormat = new DecimalFormat(".00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
    public static String getCount(int d) {
        if (d < 0) {
            d = 0;
        }
        if (d < 10000) {
            return String.valueOf(d);
        } else {
            // Example: 12345 becomes 1.2345, shown as "1.23"; no unit is appended.
            return decimalFormat.format(d / 10000.0);
        }
    }

    public static String formatValueWan(long amount) {
        if (amount < 0) {
            amount = 0;
        }
        if(amount < 10000){
            return String.valueOf(amount);
        }
        DecimalFormat df = new DecimalFormat(".0");
        df.setRoundingMode(RoundingMode.DOWN);
        // BigDecimal keeps the exact value before truncation: 12345 gives "1.2万", 99999 gives
        // "9.9万".
        return df.format(new BigDecimal(amount).multiply(new BigDecimal("0.0001"))) + "万";
    }

    public static int max(int v, int v1, int v2) {
        if (v > 0 && v2 > 0) {
            // v scaled by v1/v2 and truncated: 100, 3, 4 gives 75; the v2 check also prevents
            // division by zero.
            return Math.max(0, (int) (v * ((double) v1 / v2)));
        }
        return 0;
    }
}
