package com.felipecsl.asymmetricgridview.library;

import android.content.Context;

/**
 * Stands in for the asymmetricgridview library, which no registry here serves. Only the
 * dp to px conversion the app uses.
 */
public class Utils {

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
