package com.pelbelia.common;

import android.app.Application;

/**
 * The application: gives the utils their context.
 */
public class CommonAppContext extends Application {

    public static CommonAppContext sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }
}
