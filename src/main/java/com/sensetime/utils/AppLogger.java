/*
 * Provides one lazily created shared logger whose error and info methods format a message and pass
 * it with its level to log, which discards it.
 */
package com.sensetime.utils;

public class AppLogger {

    private static AppLogger instance;

    public static AppLogger getInstance() {
        // The second null check under the class lock keeps two racing first callers from each
        // building a logger.
        if (instance == null) {
            synchronized (AppLogger.class) {
                if (instance == null) {
                    instance = new AppLogger();
                }
            }
        }
        return instance;
    }

    public void error(Class clazz, String format, Object... param) {
        // String.format still runs and can throw on a format and argument mismatch, even though
        // the result is dropped.
        String message = String.format(format, param);
        log(clazz, message, LogLevel.ERROR);
    }


    public void info(Class clazz, String format, Object... param) {
        String message = String.format(format, param);
        log(clazz, message, LogLevel.INFO);
    }

    private void log(Class clazz, String message, LogLevel logLevel) {
        // Log output is disabled.
    }

    public enum LogLevel {DEBUG, INFO, WARN, ERROR}
}
