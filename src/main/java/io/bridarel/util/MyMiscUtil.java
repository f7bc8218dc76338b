/*
 * Small colour, number and drawable helpers.
 */
package io.bridarel.util;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import io.bridarel.base.BaseApplication;

public class MyMiscUtil {

    /**
     * "#RRGGBB" (or "#AARRGGBB", whose alpha is replaced) with an alpha given in percent: 87 gives
     * "#DEFFFFFF" for "#FFFFFF".
     */
    public static String getColorStringWithAlpha(String color, int alphaPercent) {
        // Takes the last six characters as RGB, so the input needs at least six. For alpha, 54
        // percent gives 54 * 255 / 100 = 137.7, which rounds to 138, or 8A.
        String rgb = color.substring(color.length() - 6);
        return String.format("#%02X%s", Math.round(alphaPercent * 255 / 100f), rgb.toUpperCase());
    }

    public static int getColorWithAlpha(String color, int alphaPercent) {
        return Color.parseColor(getColorStringWithAlpha(color, alphaPercent));
    }

    /**
     * Accepts only whole numbers with an optional minus: "-12" passes, while "+5", "1.0" and ""
     * fail. Digit strings beyond int range still pass.
     */
    public static boolean isNumeric(String value) {
        return value != null && value.matches("-?\\d+");
    }

    public static GradientDrawable getRoundedRectangleWithColor(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // A 4 dp corner radius in pixels, for example 8 px at density 2.
        drawable.setCornerRadius(4 * BaseApplication.getAppContext().getResources().getDisplayMetrics().density);
        drawable.setColor(color);
        return drawable;
    }
}
