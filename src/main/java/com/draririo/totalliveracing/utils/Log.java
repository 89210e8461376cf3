/*
 * Static wrappers around android.util.Log for the debug and error levels; the private constructor
 * keeps the class from being instantiated.
 */
package com.draririo.totalliveracing.utils;

/**
 * The app's log helper: passes the messages on to android.util.Log.
 */
public class Log {

    private Log() {
    }

    /**
     * Logs a debug message.
     *
     * @param tag     the tag
     * @param message the message
     */
    public static void d(String tag, String message) {
        // String.valueOf turns a null message into the text "null", since android.util.Log rejects
        // a null message.
        android.util.Log.d(tag, String.valueOf(message));
    }

    /**
     * Logs an error message.
     *
     * @param tag     the tag
     * @param message the message
     */
    public static void e(String tag, String message) {
        android.util.Log.e(tag, String.valueOf(message));
    }
}
