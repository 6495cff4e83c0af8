/*
 * Converts dp to pixels with the app's density, rounding: 45 dp at density 2.0 gives 90.
 */
package com.pelbelia.common.utils;

import com.pelbelia.common.CommonAppContext;

public class DpUtil {

    public static int dp2px(int dpVal) {
        return (int) (dpVal * CommonAppContext.sInstance.getResources().getDisplayMetrics().density + 0.5f);
    }
}
