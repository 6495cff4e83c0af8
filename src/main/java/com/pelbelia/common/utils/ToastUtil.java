/*
 * Shows a short toast with the application context, so no activity is needed.
 */
package com.pelbelia.common.utils;

import android.widget.Toast;

import com.pelbelia.common.CommonAppContext;

public class ToastUtil {

    public static void show(String s) {
        Toast.makeText(CommonAppContext.sInstance, s, Toast.LENGTH_SHORT).show();
    }
}
