/*
 * Nested type helpers; isLianMai is true only for exactly "LIAN_MAI", and false for null.
 */
package com.welnotix.android.framework.utils;

public interface Constants{
    final class LianMaiType{
        /**
         * 判断连接麦的标识
         */
        public static final boolean isLianMai(String lianMaiType){
            return "LIAN_MAI".equals(lianMaiType);
        }
    }

    final class PkType{
    }
}
