/*
 * Converts chat timestamps between ISO-8601 strings with milliseconds and Date, and turns a Date
 * into the relative caption shown in chat rows. Parsing and formatting share one SimpleDateFormat
 * with a numeric zone offset in the US locale.
 */
package com.synoren.app.fragments.chat;

import android.content.Context;
import android.text.format.DateUtils;

import com.synoren.app.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ChatDateUtils {

    static DateFormat format =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);

    public static Date parseDate(String date) {

        // The Z pattern letter reads a numeric offset, so a UTC "Z" suffix is rewritten, e.g.
        // "...05.678Z" becomes "...05.678+0000"; any other Z in the string is replaced too.
        String newForm = date.replace("Z", "+0000");

        Date parsed = null;

        // On a parse failure the stack trace is printed and null is returned.
        try {
            parsed = format.parse(newForm);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return parsed;
    }

    public static String displayIsoDate(Date date) {

        return format.format(date);
    }

    public static String toChatDisplayString(Context c, Date dateToParse, Date today) {

        // A gap of more than one second either way gives a relative span at second granularity;
        // one second or less gives the just-now string.
        long diff = Math.abs(dateToParse.getTime() - today.getTime());

        if (diff > 1000) {
            return DateUtils.getRelativeTimeSpanString(dateToParse.getTime(), today.getTime(), DateUtils.SECOND_IN_MILLIS).toString();
        }

        return c.getString(R.string.chat_just_now);
    }
}
