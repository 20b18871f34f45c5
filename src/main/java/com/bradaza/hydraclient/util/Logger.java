package com.bradaza.hydraclient.util;

public class Logger {
    /**
     * Callers still build the message text, but nothing is written anywhere.
     */
    public static void log(String text) {
        // Intentionally does nothing.
    }
}
