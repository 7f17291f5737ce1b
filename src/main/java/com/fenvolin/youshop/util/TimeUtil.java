/*
 * Reformats "yyyy-MM-dd HH:mm:ss" timestamps, read as GMT+8, into the device's time zone for
 * display. Every method shares the static SimpleDateFormat instances and sets the parser's zone
 * before each parse. Input that fails to parse is returned unchanged.
 */
package com.fenvolin.youshop.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtil {

    private static final Calendar calendar = Calendar.getInstance();
    private static final TimeZone defaultTimeZone = TimeZone.getDefault();
    private static final TimeZone gmt8Zone = TimeZone.getTimeZone("GMT+8");

    private static final SimpleDateFormat monthDayFormat = new SimpleDateFormat(
            "MM-dd");

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd");
    private static final SimpleDateFormat dayMonthFormat = new SimpleDateFormat(
            "dd/MM");
    private static final SimpleDateFormat slashDateFormatFull = new SimpleDateFormat(
            "dd/MM/yyyy");
    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    private static final SimpleDateFormat dateTimeMinuteFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm");

    private static final SimpleDateFormat slashDateTimeDotFormat = new SimpleDateFormat(
            "dd/MM/yyyy HH.mm");
    private static final SimpleDateFormat slashDateFormatShort = new SimpleDateFormat(
            "dd/MM/yyyy");

    private static final SimpleDateFormat isoDateFormat = new SimpleDateFormat(
            "yyyy-MM-dd");

    private static final SimpleDateFormat isoDateFormat2 = new SimpleDateFormat(
            "yyyy-MM-dd");

    private static final SimpleDateFormat isoDateFormat3 = new SimpleDateFormat(
            "yyyy-MM-dd");

    private static final SimpleDateFormat slashDateFormat = new SimpleDateFormat(
            "dd/MM/yyyy");

    public static String formatDate(String dateStr) {
        return formatDate(dateStr, false);
    }
    public static String formatDate(String dateStr, boolean iso) {
        String strDate;
        // Parsing treats the source as GMT+8, while the output formatters keep the device's
        // default zone. For example, 02:00 GMT+8 is 18:00 of the previous day at GMT+0, so the
        // printed date shifts back one day.
        dateTimeFormat.setTimeZone(gmt8Zone);

        try {

            Date date = dateTimeFormat.parse(dateStr);

            dateTimeMinuteFormat.setTimeZone(defaultTimeZone);
            if (iso) {
                // iso selects yyyy-MM-dd; otherwise the output is dd/MM/yyyy.
                strDate = isoDateFormat.format(date);
            } else {
                strDate = slashDateFormatShort.format(date);
            }

        } catch (Exception e) {
            // Null or malformed input lands here and is returned as given.
            strDate = dateStr;
        }

        return strDate;
    }

    /**
     *
     * yyyy-MM-dd HH:mm:ss (GMT+8) to yyyy-MM-dd HH:mm, or dd/MM/yyyy HH.mm for country code 62
     */
    public static String formatDateTime(String dateStr) {
        String strTime;
        try {
            Timber.log("getStrTime " + dateStr);
            dateTimeFormat.setTimeZone(gmt8Zone);
            Date date = dateTimeFormat.parse(dateStr);
            // With no stored country code the default "1" applies, so the dash format is used;
            // only an exact "62" selects the slash format.
            if (PreferenceUtil.getString("sp_key_login_country_code","1").equals("62") ) {

                slashDateTimeDotFormat.setTimeZone(defaultTimeZone);
                strTime = slashDateTimeDotFormat.format(date);

            } else {

                dateTimeMinuteFormat.setTimeZone(defaultTimeZone);
                strTime = dateTimeMinuteFormat.format(date);
            }

        } catch (Exception e) {
            strTime = dateStr;
        }
        Timber.log("getStrTime ret=" + strTime);
        return strTime;
    }

}
