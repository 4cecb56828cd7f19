/*
 * Static helpers that turn epoch-millisecond values into text with SimpleDateFormat patterns,
 * parse date strings back to milliseconds, and truncate instants to the start of a day, month or
 * year. Each formatting call builds its own formatter in the JVM default time zone and locale, so
 * no formatter is shared between calls or threads. The truncating helpers format and then reparse,
 * which drops every field finer than the pattern keeps.
 */
package com.fenmedor.rnd.newsmartpulse.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Utils {

    // input 시,분,초
    public  static String hDate(long date){
        String template = "HH";

        SimpleDateFormat sdfStr = new SimpleDateFormat(template);

        // Subtracting 32400000 ms, which is 9 hours, shifts the hour back before formatting, so an
        // instant that prints as 15 under the default zone prints 06 here, and 03 wraps to 18.
        return sdfStr.format(date - 32400000);
    }
    // input : DATE
    public  static String mDateMonth(long date){
        // A single M gives the month number without padding, so March prints as 3 and December as
        // 12.
        String template = "M";

        SimpleDateFormat sdfStr = new SimpleDateFormat(template);

        return sdfStr.format(date);

    }
    public  static String mDate(long date){
        // Lowercase mm is minutes within the hour, not the month, unlike the MM in mdDate.
        String template = "mm";
        SimpleDateFormat sdfStr = new SimpleDateFormat(template);
        return sdfStr.format(date);

    }

    public  static String mdDate(long date){
        String template = "MM-dd";
        SimpleDateFormat sdfStr = new SimpleDateFormat(template);
        return sdfStr.format(date);

    }

    /**
     * Returns midnight at the start of the current day in the default time zone, by zeroing every
     * time field of a Calendar set to now.
     */
    public static long getToday() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public  static long dateConvert(long date) throws ParseException {
        String template = "yyyyMMdd";

        SimpleDateFormat sdfStr = new SimpleDateFormat(template);
        // Formatting to yyyyMMdd and parsing that text back yields midnight of the same calendar
        // day, so any time of day is dropped.
        Date d = sdfStr.parse(sdfStr.format(date));
        return d.getTime();
    }
    public static String ymdDate(long date){
        String template = "yyyy-MM-dd";
        SimpleDateFormat sdfStr = new SimpleDateFormat(template);

        return sdfStr.format(date);

    }

    public static String ymdhmsDate(long date){
        String template = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdfStr = new SimpleDateFormat(template);

        return sdfStr.format(date);

    }

    public static String hmsDate(long date){
        String template = "HH:mm:ss";
        SimpleDateFormat sdfStr = new SimpleDateFormat(template);
        return sdfStr.format(date);
    }

    // takes off a 9-hour offset before formatting
    public static String hmsDate1(long date){
        String template = "HH:mm:ss";
        SimpleDateFormat sdfStr = new SimpleDateFormat(template);
        // Uses the same shift as hDate, so 00:30:00 wraps to 15:30:00 of the previous day.
        return sdfStr.format(date - 32400000);
    }
    public static String hmDate(long date){
        String template = "HH:mm";
        SimpleDateFormat sdfStr = new SimpleDateFormat(template);
        return sdfStr.format(date);
    }

    /**
     * Only a yyyyMMdd string is read, so the result is midnight of that day in milliseconds, and
     * wrapping it in java.sql.Date keeps the same value; text whose start does not match throws
     * ParseException.
     */
    public static long ymdhms(String dateString) throws Exception {
            DateFormat formatter = new SimpleDateFormat("yyyyMMdd");
            Date utilStartDate = formatter.parse(dateString);
            java.sql.Date date = new java.sql.Date(utilStartDate.getTime());
            return date.getTime();
    }


    public static String yDate(long date){
        String template = "yyyy";
        SimpleDateFormat sdfStr = new SimpleDateFormat(template);
        return sdfStr.format(date);

    }

    public static String genderPicker(int num){
        // Maps 0 and 1 to two fixed Korean labels, and any other number returns null, so callers
        // must handle null.
        if( num == 0) return "남성";
        else if(num == 1) return "여성";
        else return null;
    }

    //second
    public static String sDate(long date){
        String template = "ss";
        SimpleDateFormat sdfStr = new SimpleDateFormat(template);
        return sdfStr.format(date);
    }

    public  static long dateConvertAge(long date) throws ParseException {
        String template1 = "yyyy";

        SimpleDateFormat sdfStr2 = new SimpleDateFormat(template1);

        // Reparsing the year-only text gives 00:00 on 1 January of that year, so any 2020 instant
        // becomes the first millisecond of 2020 in local time; dateConvertYear does the same.
        Date d2 = sdfStr2.parse(sdfStr2.format(date));

        return d2.getTime();
    }

    public static String msDate(long date){
        // The 분 character is a literal after the unpadded minute, so 5 minutes prints as 5분.
        String template = "m분";
        SimpleDateFormat sdfStr = new SimpleDateFormat(template);
        return sdfStr.format(date);
    }

    public static long yyyy(String dateString) throws Exception {
        DateFormat formatter = new SimpleDateFormat("yyyy");
        Date utilStartDate = formatter.parse(dateString);
        java.sql.Date date = new java.sql.Date(utilStartDate.getTime());
        return date.getTime();
    }

    public  static long dateConvertYear(long date) throws ParseException {
        String template1 = "yyyy";

        SimpleDateFormat sdfStr2 = new SimpleDateFormat(template1);

        Date d2 = sdfStr2.parse(sdfStr2.format(date));
        return d2.getTime();
    }

    public  static long dateConvertMonth(long date) throws ParseException {
        String template = "yyyyMM";

        SimpleDateFormat sdfStr = new SimpleDateFormat(template);
        // Truncates to 00:00 on the first day of the instant's month.
        Date d = sdfStr.parse(sdfStr.format(date));
        return d.getTime();
    }
}
