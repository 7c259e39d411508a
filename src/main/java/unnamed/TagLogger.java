/*
 * Builds log tags from a fixed prefix plus a class name cut to fit 23 characters, and writes debug
 * messages only when that tag is loggable.
 */
package unnamed;

import android.util.Log;

public class TagLogger {

    private static final int prefixLength = "cinemaapp_gc_".length();

    public static String getTagForClass(Class classRef) {
        return buildTag(classRef.getSimpleName());
    }

    public static String buildTag(String loggedClass) {
        //Log tags are kept within 23 characters
        if (loggedClass.length() > 23 - prefixLength) {
            return "cinemaapp_gc_" + loggedClass.substring(0, 23 - prefixLength - 1);
        }
        return "cinemaapp_gc_" + loggedClass;
    }

    public static void logIfLoggable(String tag, String message) {
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, message);
        }
    }

    public static void logDisabled(String tag, String message) {}

}
