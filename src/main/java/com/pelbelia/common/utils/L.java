/*
 * Logs an error message under the tag through Android's Log.
 */
package com.pelbelia.common.utils;

import android.util.Log;

public class L {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
