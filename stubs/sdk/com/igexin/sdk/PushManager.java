// Stand-in for Getui's PushManager: the Getui push service (which commands devices) does not run on the JVM here.
// initialize() only records that the push service was started.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager sInstance = new PushManager();

    private boolean mStarted;

    public static PushManager getInstance() {
        return sInstance;
    }

    public void initialize(Context context) {
        mStarted = true;
    }
}
