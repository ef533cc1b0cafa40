/*
 * Distinct integer codes, 1 to 5, one per user-info field that can be modified.
 */
package com.welnotix.android.modules.usersystem;

public class UploadUserInfoConst {

    public static final int MODIFY_NICK_NAME = 1;
    public static final int MODIFY_PIC = 2;
    public static final int MODIFY_GENDER = 3;
    public static final int MODIFY_CITY = 4;
    public static final int MODIFY_CONSTELLATION = 5;
}
