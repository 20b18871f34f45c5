/*
 * Turns byte counts into short text, either as whole megabytes or with a unit prefix.
 */
package com.bradaza.hydraclient.util;

import java.util.Locale;

public class ByteFormatter {
    public static String formatMegabytes(long bytes) {
        return String.format(Locale.getDefault(), "%.0f", bytes / 1024.0 / 1024.0);
    }

    public static String formatBytes(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + " B";
        } else {
            // exp is the power of unit that the value reaches. With si false, 1536 bytes gives exp
            // 1, prefix Ki and "1.5 KiB"; with si true, 1500 gives "1.5 kB".
            int exp = (int) (Math.log(bytes) / Math.log(unit));
            String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
            return String.format(Locale.ENGLISH, "%.1f %sB", bytes / Math.pow(unit, exp), pre);
        }
    }
}
