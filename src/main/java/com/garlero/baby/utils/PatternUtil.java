/*
 * Static checks for passwords, phone numbers, 18-digit ID-card numbers and email addresses, each
 * returning a boolean. Only isPhoneNumber treats null or empty input as false; the other methods
 * need a non-null argument.
 */
package com.garlero.baby.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatternUtil {

    public static boolean isValidPassword(String password) {
        // Accepts six or more ASCII letters or digits and nothing else, so "abc12" fails and
        // "abc123" passes.
        Pattern p = Pattern.compile("^[A-Za-z0-9]{6,}$");
        Matcher m = p.matcher(password);
        return m.matches();
    }

    public static boolean isPhoneNumber(String phone) {
        boolean isPhone = false;
        if (!TextUtils.isEmpty(phone)) {
            // matches() needs the whole string: a 1, then 3, 5, 7 or 8, then nine digits, so
            // "13812345678" passes and "12812345678" fails.
            Pattern p = Pattern.compile("[1][3578]\\d{9}");
            Matcher m = p.matcher(phone);
            isPhone = m.matches();
        }

        return isPhone;

    }

    public static boolean isElevenLength(String value) {
        return value.length() == 11;
    }

    /**
     * 验证18位身份证号码
     *
     * @param idCard 身份证号码
     * @return 符合规则返回true，否则返回false
     */
    public static boolean isIdCardNumber(String idCard) {
        // The regex checks shape only: six digits, a year starting 19, 20 or 21, two month digits,
        // two day digits, three digits, and a final digit or uppercase X.
        boolean flag = idCard
                .matches("\\d{6}(19|20|21)\\d{2}([0-1][0-9])([0-3][0-9])\\d{3}([0-9]|X)");
        if (flag) {
            // Positions 6-10, 10-12 and 12-14 hold year, month and day, e.g. "11010120000229..."
            // gives 2000, 2, 29.
            int dateYear = Integer.parseInt(idCard.substring(6, 10));
            int dateMonth = Integer.parseInt(idCard.substring(10, 12));
            int dateDay = Integer.parseInt(idCard.substring(12, 14));
            switch (dateMonth) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    if (dateDay < 1 || dateDay > 31) {
                        return false;
                    }
                    break;
                case 4:
                case 6:
                case 9:
                case 11:
                    if (dateDay < 1 || dateDay > 30) {
                        return false;
                    }
                    break;
                case 2:
                    // Days 1 to 28 pass; day 29 passes only when the year divides by 4 (2004 yes,
                    // 2001 no); day 0 or anything above 29 fails.
                    if (dateDay < 1 || dateDay > 28) {
                        if (dateDay < 1 || dateYear % 4 != 0) {
                            return false;
                        } else if (dateDay > 29) {
                            return false;
                        }
                    }
                    break;
                // Month 00 or 13 to 19 passes the regex but lands here and fails.
                default:
                    return false;

            }
        }
        return flag;
    }

    /**
     * 验证email规则
     *
     * @param email email
     * @return 符合规则返回true，否则返回false
     */
    public static boolean isEmail(String email) {
        Pattern p = Pattern
                .compile("^([a-zA-Z0-9_\\.\\-])+\\@(([a-zA-Z0-9\\-])+\\.)+([a-zA-Z0-9]{2,4})+$");
        Matcher m = p.matcher(email);
        return m.matches();
    }

}
