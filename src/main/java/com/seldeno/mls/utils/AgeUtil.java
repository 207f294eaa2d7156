/*
 * Computes whole years of age from a birth date, given either as a yyyy-MM-dd string or as the
 * yyyyMMdd digits at positions 6 to 13 of an ID string. Both parsers feed yearsSince, and a parse
 * failure prints the stack trace and yields 0.
 */
package com.seldeno.mls.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AgeUtil {
    public static int yearsSince(Calendar birth) {
        Calendar now = Calendar.getInstance();
        int years = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // The year difference drops by one when this year's birthday has not yet come: with the
        // same month, today's day 14 against a birth day of 15 turns 24 into 23.
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            years--;
        }
        return years;
    }
    public static int getAge(String birthDay) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();

        int age = 0;
        try {
            calendar.setTime(sdf.parse(birthDay));
            // Whole calendar years between the birth date and today. A
            // birth date one day short of a birthday still counts the lower age.
            age = yearsSince(calendar);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return age;
    }
    public static int getAgeC(String idCard) {
        // An idCard shorter than 14 characters throws StringIndexOutOfBoundsException here,
        // outside the try block.
        String bday = idCard.substring(6, 14);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Calendar calendar = Calendar.getInstance();

        int age = 0;
        try {
            calendar.setTime(sdf.parse(bday));
            age = yearsSince(calendar);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return age;
    }
}
