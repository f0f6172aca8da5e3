/*
 * Formats millisecond timestamps as day strings in the device's default time zone, and tells
 * whether a timestamp falls on today by comparing formatted text.
 */
package com.obvedex.college.tool.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    /**
     * 判断是否同天
     *
     * @param timeMillisecond 时间（毫秒）
     */
    public static boolean isSameDay(long timeMillisecond) {
        long now = System.currentTimeMillis();
        Date nowDate = new Date();
        Date lastDate = new Date();
        nowDate.setTime(now);
        lastDate.setTime(timeMillisecond);

        // Equal "yyyy-MM-dd" strings mean the same calendar day, so two times an hour apart on
        // either side of midnight count as different days.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String nowDay = format.format(nowDate);
        String lastDay = format.format(lastDate);
        if (nowDay.equals(lastDay)) {
            return true;
        }
        return false;
    }

    /**
     * 日期格式化方式
     *
     * @param timeMillisecond 时间（毫秒）
     */
    public static String formatDate(long timeMillisecond) {
        Date date = new Date(timeMillisecond);
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        return format.format(date);
    }

}
