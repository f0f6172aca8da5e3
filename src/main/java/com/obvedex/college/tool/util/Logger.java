/*
 * Wraps android.util.Log and System.out behind one isEnabled gate, which every public method
 * checks first; as shown it returns false, so each call returns at once. When enabled, the
 * WithTrace variants capture the caller's file, method and line into static fields, and
 * buildMessage prefixes the message with them as "method(file:line)".
 */
package com.obvedex.college.tool.util;

import android.util.Log;

public class Logger {
    /**
     * Shared by all callers and overwritten by each WithTrace call; buildMessage reads them.
     */
    static String callerFile;
    static String callerMethod;
    static int    callerLine;

    public static boolean isEnabled() {
        return false;
    }

    public static void print (String info) {
        if (!isEnabled()) return;
        System.out.println(info);
    }

    private static String buildMessage (String info) {
        StringBuffer position = new StringBuffer();
        position.append(callerMethod);
        position.append("(");
        position.append(callerFile);
        position.append(":");
        position.append(callerLine);
        position.append(")");
        position.append(info);
        return position.toString();
    }

    private static void recordCaller(StackTraceElement[] stackTrace) {

        // Index 0 is the logging method that created the Throwable, so index 1 is the code that
        // called it.
        callerFile   = stackTrace[1].getFileName();
        callerMethod = stackTrace[1].getMethodName();
        callerLine   = stackTrace[1].getLineNumber();

    }

    public static void errorWithTrace(String info) {
        if (!isEnabled()) return;
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        recordCaller(stackTrace);
        info = buildMessage(info);
        // The caller's file name doubles as the log tag.
        Log.e(callerFile, info);
    }

    public static void error(String tag, String info) {
        if (!isEnabled()) return;
        info = buildMessage(info);
        Log.e(tag, info);
    }

    public static void infoWithTrace(String info) {
        if (!isEnabled()) return;
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        recordCaller(stackTrace);
        info = buildMessage(info);
        Log.i(callerFile, info);
    }

    public static void debugWithTrace(String info) {
        if (!isEnabled()) return;
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        recordCaller(stackTrace);
        info = buildMessage(info);
        Log.d(callerFile, info);
    }

    public static void debug(String tag, String info) {
        if(!isEnabled()) return;
        info = buildMessage(info);
        Log.d(tag, info);
    }

    public static void warn(String tag, String info) {
        if(!isEnabled()) return;
        info = buildMessage(info);
        Log.w(tag, info);
    }

}
