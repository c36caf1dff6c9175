/*
 * Console printing helpers that start every message on a new line after a blank line. log writes
 * to System.out, errorLog and the red variants write to System.err, and the json variants first
 * serialize the message with JSONUtils.obj2json.
 */
package com.jalvivia.framework.test.utils;

public class LogUtils {

    public static void log(String mark, Object msg) {
        System.out.println("\n" + mark + " : " + msg);
    }

    public static void errorLog(String mark, Object msg) {
        System.err.println("\n" + mark + " : " + msg);
    }

    public static void log(Object msg) {
        System.out.println("\n" + msg);
    }

    public static void errorLog(Object msg) {
        System.err.println("\n" + msg);
    }

    public static void log(String mark, String separate, Object msg) {
        // The separator goes in verbatim, so log("id", "=", 5) prints id=5.
        System.out.println("\n" + mark + separate + msg);
    }

    public static void errorLog(String mark, String separate, Object msg) {
        System.err.println("\n" + mark + separate + msg);
    }

    /**
     * The red variants only delegate to errorLog and add no formatting of their own.
     */
    public static void redLog(String mark, Object msg) {
        LogUtils.errorLog(mark,msg);
    }

    public static void redLog(Object msg) {
        LogUtils.errorLog(msg);
    }

    public static void redLog(String mark, String separate, Object msg) {
        LogUtils.errorLog(mark,separate,msg);
    }

    public static void redJsonLog(String mark, Object msg) {
        try {
            // obj2json already catches serialization errors and returns null, so a failed
            // serialization prints "mark : null" and this catch is not reached for it.
            LogUtils.errorLog(mark,JSONUtils.obj2json(msg));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void jsonLog(String mark, Object msg) {
        try {
            LogUtils.log(mark,JSONUtils.obj2json(msg));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void redFormatJson(String json){
        // Prints WriteUtils.formatJson output with no leading newline, unlike the other methods.
        System.err.println(WriteUtils.formatJson(json));
    }

}
