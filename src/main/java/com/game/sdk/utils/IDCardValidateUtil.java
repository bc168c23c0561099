/*
 * Returns as soon as one check fails, so a number that breaks several rules reports only the first
 * of these: length, digits, province code, birth date, check character. A valid number comes back
 * unchanged, so a caller tells success from failure by comparing the result with its input.
 */
package com.game.sdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Checks an 18-digit resident ID number: its digits, its province code, its birth date and its
 * ISO 7064 MOD 11-2 check character.
 */
public class IDCardValidateUtil {

    /**
     * Only these two-digit prefixes pass, and the prefix is checked before the birth date is
     * parsed.
     */
    private static final List<String> PROVINCES = Arrays.asList("11", "12", "13", "14", "15", "21", "22",
            "23", "31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51",
            "52", "53", "54", "61", "62", "63", "64", "65", "71", "81", "82", "91");
    /**
     * Each of the first 17 digits is multiplied by the weight at its own position.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /**
     * Returns the number itself when it is valid, otherwise the reason it is not.
     */
    public static String validate_effective(String idCard) {
        if (idCard == null || idCard.length() != 18) {
            return "身份证号码长度应为18位";
        }
        String body = idCard.substring(0, 17);
        if (!body.matches("[0-9]{17}")) {
            return "身份证号码前17位应为数字";
        }
        if (!PROVINCES.contains(body.substring(0, 2))) {
            return "身份证地区编码错误";
        }
        String birth = body.substring(6, 14);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Strict parsing rejects a date such as 20230230, which a lenient parser would roll
        // forward into March.
        format.setLenient(false);
        try {
            Date date = format.parse(birth);
            // Only the year is compared with 1900, and a date later than the current moment also
            // fails.
            if (date.after(new Date()) || Integer.parseInt(birth.substring(0, 4)) < 1900) {
                return "身份证生日不在有效范围";
            }
        } catch (ParseException e) {
            return "身份证生日无效";
        }
        // The weighted sum mod 11 indexes CHECK_CODES. For example, a sum of 189 leaves 2, which
        // selects 'X'.
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * WEIGHTS[i];
        }
        // Upper-casing lets a lower-case x match 'X'.
        if (Character.toUpperCase(idCard.charAt(17)) != CHECK_CODES.charAt(sum % 11)) {
            return "身份证无效，不是合法的身份证号码";
        }
        return idCard;
    }
}
