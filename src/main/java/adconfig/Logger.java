/*
 * Writes error messages and their throwable to Android's log under one fixed tag.
 */
package adconfig;

import android.util.Log;

public class Logger {
    private static final String TAG = "adconfig";

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
