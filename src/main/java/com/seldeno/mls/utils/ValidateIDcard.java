package com.seldeno.mls.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Checks a mainland resident ID number: length, digits, birth date, area code and the 18th
 * (check) character.
 */
public class ValidateIDcard {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";
    /** Province-level area codes (the first two digits). */
    private static final Set<String> AREAS = new HashSet<String>(Arrays.asList(
            "11", "12", "13", "14", "15", "21", "22", "23", "31", "32", "33", "34", "35", "36",
            "37", "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62",
            "63", "64", "65", "71", "81", "82", "91"));

    /** "" when the number is valid, otherwise the reason to show. */
    public static String IDCardValidate(String idStr) throws ParseException {
        String id = idStr == null ? "" : idStr.trim();
        if (id.length() != 15 && id.length() != 18) {
            return "身份证号码长度应该为15位或18位。";
        }
        // A 15-digit number is the old form: two-digit year, no check character.
        String body = id.length() == 18 ? id.substring(0, 17) : id.substring(0, 6) + "19" + id.substring(6);
        if (!body.matches("\\d+")) {
            return "身份证15位号码都应为数字；18位号码除最后一位外，都应为数字。";
        }
        String birth = body.substring(6, 14);
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        Date birthDate = df.parse(birth);
        if (!df.format(birthDate).equals(birth)) {
            return "身份证生日无效。";
        }
        Calendar now = Calendar.getInstance();
        int year = Integer.parseInt(birth.substring(0, 4));
        if (year < 1900 || birthDate.after(now.getTime()) || now.get(Calendar.YEAR) - year > 150) {
            return "身份证生日不在有效范围。";
        }
        if (!AREAS.contains(body.substring(0, 2))) {
            return "身份证地区编码错误。";
        }
        if (id.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (body.charAt(i) - '0') * WEIGHTS[i];
            }
            char check = CHECK_CODES.charAt(sum % 11);
            if (Character.toUpperCase(id.charAt(17)) != check) {
                return "身份证无效，不是合法的身份证号码。";
            }
        }
        return "";
    }
}
