/*
 * Formats seconds as zero-padded minutes and seconds, either for a whole duration or for the time
 * left during playback.
 */
package com.obvedex.college.tool.media;

import com.obvedex.college.tool.util.StringUtil;

import java.util.Locale;

/**
 * 秒数转 "分:秒"，如 "75" → "01:15"。空值或无法解析的值按 0 秒，小数秒舍去。
 */
public class TimeFormatter {

    public static String format(String seconds) {
        return format((int) StringUtil.toFloat(seconds));
    }

    // 播放中：剩余时长（总时长减已播放秒数，不小于 0）
    public static String format(String duration, int second) {
        return format(Math.max(0, (int) StringUtil.toFloat(duration) - second));
    }

    private static String format(int seconds) {
        // Minutes do not wrap into hours, so 3725 seconds gives 62:05.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
