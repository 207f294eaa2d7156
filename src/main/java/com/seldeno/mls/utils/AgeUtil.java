package com.seldeno.mls.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AgeUtil {
    public static int getAge(String birthDay) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();

        int age = 0;
        try {
            calendar.setTime(sdf.parse(birthDay));
            Date birthDate = calendar.getTime();
            // Elapsed milliseconds divided into 365-day years and truncated, ignoring leap days. A
            // birth date one day short of a birthday still counts the lower age.
            age = (int) ((new Date().getTime() - birthDate
                    .getTime()) / 1000 / 60 / 60 / 24 / 365);
        } catch (ParseException e) {
            // A date not in yyyy-MM-dd form leaves age at 0, so 0 also means "unparsed".
            e.printStackTrace();
        }
        return age;
    }
    public static int getAgeC(String idCard) {
        // Characters 6 to 13 are read as yyyyMMdd. A string shorter than 14 characters throws
        // here, outside the try.
        String bday = idCard.substring(6, 14);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Calendar calendar = Calendar.getInstance();

        int age = 0;
        try {
            calendar.setTime(sdf.parse(bday));
            Date birthDate = calendar.getTime();
            age = (int) ((new Date().getTime() - birthDate
                    .getTime()) / 1000 / 60 / 60 / 24 / 365);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return age;
    }
}
