/*
 * Creates directories and looks up a file's extension from its path.
 */
package com.obvedex.college.tool.util;

import java.io.File;

public class FileUtil {

    public static void createDir(String path) {
        new File(path).mkdirs();
    }

    // 文件扩展名，如 "/sdcard/p.png" → "png"；文件名没有点时为 "jpg"
    public static String getFileExtension(String path) {
        String name = new File(path).getName();
        // Only the last path segment is searched, so dots in folder names are ignored, and
        // "/sdcard/.nomedia" gives "nomedia".
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "jpg" : name.substring(dot + 1);
    }
}
