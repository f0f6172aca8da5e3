/*
 * Holds the server addresses for each environment and the local storage paths, all as static
 * fields. The three ServerUrls arrays line up by position, so one ServerEnvironment.index picks
 * the API, front-end and WeChat auth addresses of the same environment.
 */
package com.obvedex.college.core;

import android.os.Environment;

// 常量：服务器路径、本地存储路径
public class AppConstants {
    /**
     * index starts at 3, the fourth entry of each four-entry array; any value outside 0 to 3
     * throws ArrayIndexOutOfBoundsException when used to index them.
     */
    public static class ServerEnvironment {
        /**
         * Mutable, so any code can switch the environment for the whole process.
         */
        public static int index = 3; //当前环境：ServerUrls 的下标
    }

    // 各环境的服务器路径
    public static class ServerUrls {
        public static final String[] apiUrls = new String[]{
                "http://result.eolinker.com/YOUR_EOLINKER_PROJECT_KEY?uri=",
                "https://test.learning.example/course/mobile-api/v1/",
                "https://stage.learning.example/course/mobile-api/v1/",
                "https://prod.learning.example/course/mobile-api/v1/",
        };
        public static final String[] frontendUrls = new String[]{
                "https://dev.learning.example/course/frontend#",
                "https://test.learning.example/course/frontend#",
                "https://stage.learning.example/course/frontend#",
                "https://wx.learning.example/index/course#",
        };
        public static final String[] wxAuthUrls = new String[]{
                "https://wx.learning.example/auth/course_app_test",
                "https://wx.learning.example/auth/course_app_test",
                "https://wx.learning.example/auth/course_app",
                "https://wx.learning.example/auth/course_app",
        };
    }

    // 本地临时文件存储路径
    public static class StoragePaths {
        /**
         * Computed once, when StoragePaths is first loaded; e.g. with external storage at
         * /storage/emulated/0, tempDir is /storage/emulated/0/pandaclass/temp/.
         */
        public static final String rootDir = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/pandaclass/";
        public static final String tempDir = rootDir + "temp/";
        public static final String logDir = rootDir + "log/";
        public static final String imgDir = rootDir + "img/";
    }
}
