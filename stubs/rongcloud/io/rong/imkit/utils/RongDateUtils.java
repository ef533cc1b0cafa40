// Stand-in for RongCloud IM kit's RongDateUtils: formats a conversation's time for the list.
package io.rong.imkit.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class RongDateUtils {
    /** "HH:mm" today, "MM-dd" earlier this year, else "yyyy-MM-dd"; "" for no time. */
    public static String getConversationListFormatDate(long time, Context context) {
        if (time <= 0) return "";
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar now = Calendar.getInstance();
        String pattern;
        if (then.get(Calendar.YEAR) != now.get(Calendar.YEAR)) pattern = "yyyy-MM-dd";
        else if (then.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)) pattern = "MM-dd";
        else pattern = "HH:mm";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
