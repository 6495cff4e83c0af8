package com.pelbelia.common;

/**
 * The signed-in user. Sign-in is outside this code and sets the uid here.
 */
public class CommonAppConfig {

    private static CommonAppConfig sInstance;
    private String mUid;

    public static CommonAppConfig getInstance() {
        if (sInstance == null) {
            sInstance = new CommonAppConfig();
        }
        return sInstance;
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        mUid = uid;
    }
}
