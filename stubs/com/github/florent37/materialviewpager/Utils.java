package com.github.florent37.materialviewpager;

import android.content.Context;

/**
 * Stand-in for the materialviewpager library's Utils, which no registry here serves: only the
 * dp to px conversion that the app calls.
 */
public class Utils {

    public static float dpToPx(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
