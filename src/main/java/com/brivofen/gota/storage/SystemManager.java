/*
 * Declares two integer constants and a restartApplication method whose body is empty.
 */
package com.brivofen.gota.storage;

import android.app.Activity;

public class SystemManager {
    public static final int RESTART_TIME_IN_MS = 100;
    public static final int M_PENDING_INTENT_ID = 999;

    public static void restartApplication(Activity activity) {
    }
}
