/*
 * Turns a yyyy-MM-dd Gregorian date into Jalali form, either as Persian-digit text with the month
 * name or as a plain year-month-day string. Both paths parse the date to epoch milliseconds, count
 * whole days, and walk month by month over the months table from a fixed start, with a four-year
 * leap rule for the last month.
 */
package ir.galrarix.nazif.pro.helper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HelperCalendar {
    public static int[] months = {31, 31, 31, 31, 31, 31, 30, 30, 30, 30, 30, 29};
    public static String[] month = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};

    /**
     * A date that does not parse yields 0 after a printed stack trace; a null format means
     * yyyy-MM-dd.
     */
    private static long getMilisecondsFrom(String date, String format) {
        long mililiseconds = 0;
        try {
            if (format == null) format = "yyyy-MM-dd";
            DateFormat sdf = new SimpleDateFormat(format);
            Date mDate = sdf.parse(date);
            mililiseconds = mDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return mililiseconds;
    }
    public static final int DAY_MS = 24 * 60 * 60 * 1000;

    private static String getJalaliFromMs(long gmillis) {
        int shamsi_year = 1348;
        int shamsi_month = 10;
        // Integer division drops the time of day. Whole months are then taken off, starting at
        // index 10, until the rest fits the current month (Esfand has 30 days in a leap year).
        long rest_days = (gmillis / DAY_MS) - 18;
        // For 100 days: rest_days is 82. Month 10 takes 30, leaving 52. Month 11 takes 29 in
        // non-leap 1348, leaving 23 and moving to month 0 of 1349. 23 fits, giving day 23 of the
        // first month of 1349.
        while (true) {
            if (rest_days <= months[shamsi_month] + (shamsi_month == 11 && (shamsi_year - 1347) % 4 == 0 ? 1 : 0)) break;
            rest_days -= months[shamsi_month];
            shamsi_month++;
            if (shamsi_month == 12) {
                // In a leap year the month just left had 30 days, but only 29 were subtracted
                // above, so one more day comes off here.
                if ((shamsi_year - 1347) % 4 == 0) rest_days--;
                shamsi_month = 0;
                shamsi_year++;
            }
        }
        String dateString = rest_days + " " + month[shamsi_month] + " ماه " + shamsi_year;
        return FormatHelper.toPersianNumber(dateString);
    }
    public static String g2j(String date) {
        return getJalaliFromMs(getMilisecondsFrom(date, "yyyy-MM-dd"));
    }
    private static String getJalaliFromMsNew(long gmillis) {
        int shamsi_year = 1348;
        int shamsi_month = 10;
        long rest_days = (gmillis / DAY_MS) - 18;
        while (true) {
            if (rest_days <= months[shamsi_month] + (shamsi_month == 11 && (shamsi_year - 1347) % 4 == 0 ? 1 : 0)) break;
            rest_days -= months[shamsi_month];
            shamsi_month++;
            if (shamsi_month == 12) {
                if ((shamsi_year - 1347) % 4 == 0) rest_days--;
                shamsi_month = 0;
                shamsi_year++;
            }
        }
        // Makes the month 1-based; the result has no zero padding, e.g. 1349-1-23, and keeps Latin
        // digits.
        shamsi_month++;
        return shamsi_year + "-" + shamsi_month + "-" + rest_days;
    }
    public static String g2jNew(String date) {
        return getJalaliFromMsNew(getMilisecondsFrom(date, "yyyy-MM-dd"));
    }

    /**
     * Replaces English weekday names with Persian ones, matching case-sensitively; text without
     * them comes back unchanged.
     */
    public static String toPersinaDay(String str) {
        String[] persianDays = new String[] { "شنبه", "یکشنبه", "دوشنبه", "سه شنبه", "چهارشنبه", "پنجشنبه", "جمعه" };
        String[] englishDays = new String[] { "Saturday", "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday" };
        for(int i=0;i<7;i++){
            str = str.replaceAll(englishDays[i], persianDays[i]);
        }
        return str;
    }


}
