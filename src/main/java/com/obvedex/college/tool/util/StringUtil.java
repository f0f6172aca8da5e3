/*
 * Null-tolerant string helpers: conversions that trim their input and fall back to a default on
 * blank or unparseable text, plus checks for emptiness and phone numbers and a parameter
 * extractor.
 */
package com.obvedex.college.tool.util;

import java.util.regex.Pattern;

public class StringUtil {
    private static final String[] digitStrings = {"\u4e00", "\u4e8c", "\u4e09", "\u56db", "\u4e94", "\u516d", "\u4e03", "\u516b", "\u4e5d", "\u5341"};  // 一 ~ 十

    public static boolean isEmpty(final String str) {
        return (str == null || "".equals(str));
    }

    /**
     * Null or blank input gives 0, and so does text that Integer.valueOf rejects: " 42 " gives 42,
     * while "4.2" prints a stack trace and gives 0.
     */
    public static int toInt(final Object str) {
        String s = toTrimmedString(str);
        if("".equals(s)) {
            return 0;
        } else {
            int i = 0;
            try {
                i = Integer.valueOf(s);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return i;
        }
    }

    /**
     * Works like toInt but falls back to -1, so an input of "-1" can't be told apart from a
     * failure.
     */
    public static int toIntOrNegative(final Object str) {
        String s = toTrimmedString(str);
        if("".equals(s)) {
            return -1;
        } else {
            int i = -1;
            try {
                i = Integer.valueOf(s);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return i;
        }
    }

    public static float toFloat(final Object str) {
        String s = toTrimmedString(str);
        if("".equals(s)) {
            return 0.0f;
        } else {
            float i = 0.0f;
            try {
                i = Float.valueOf(s);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return i;
        }
    }

    public static Long toLong(final Object str) {
        String s = toTrimmedString(str);
        if("".equals(s)) {
            return 0l;
        } else {
            Long i = 0l;
            try {
                i = Long.valueOf(s);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return i;
        }
    }

    public static boolean toBoolean(final Object str) {
        String s = toTrimmedString(str);
        if("".equals(s)) {
            return false;
        } else {
            boolean i = false;
            try {
                // Boolean.valueOf yields true only for "true" in any letter case, so "1" or "yes"
                // give false.
                i = Boolean.valueOf(s);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return i;
        }
    }

    public static String toTrimmedString(final Object str) {
        if (str == null) {
            return "";
        } else {
            return str.toString().trim();
        }
    }

    /**
     * Only null or "" takes the default; text of spaces alone returns "" after trimming.
     */
    public static String defaultIfEmpty(String str, String defaultValue) {
        if(isEmpty(str)) {
            return defaultValue;
        } else {
            return str.trim();
        }
    }

    public static boolean isPhoneNumber(String phoneNumber) {
        // Requires exactly 11 digits: 13, 17 or 18 followed by any digit, or 15 followed by any
        // digit but 4, then eight more digits. A null argument throws.
        Pattern REGEX_MOBILE = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9])|(17[0-9]))\\d{8}$");
        return REGEX_MOBILE.matcher(phoneNumber).matches();
    }

    /**
     * 提取字符串中第一个=之后的参数值（去掉末尾一个字符）
     * @param inputStr 输入字符串
     * @return 参数值；已是URL时原样返回
     */
    public static String extractParam(String inputStr) {
        if (isEmpty(inputStr) || inputStr.length() < 2) {
            return "";
        }
        // 判断如果已经是URL
        if (inputStr.startsWith("http")) {
            return inputStr;
        }

        // Takes the text after the first "=" up to but not including the last character, so
        // "id=abc;" gives "abc". With no "=", indexOf is -1 and "abc" gives "ab".
        return inputStr.substring(inputStr.indexOf("=") + 1, inputStr.length() - 1);
    }

}
