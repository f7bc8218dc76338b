/*
 * Two debug helpers: quickLog writes any object, null included, at debug level under one tag, and
 * quickToast shows a short toast through the application context.
 */
package io.bridarel.util;

import android.util.Log;
import android.widget.Toast;

import io.bridarel.base.BaseApplication;

public class MyLog {

    private static final String TAG = "Bridarel";

    public static void quickLog(Object object) {
        Log.d(TAG, String.valueOf(object));
    }

    public static void quickToast(String message) {
        Toast.makeText(BaseApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
    }
}
