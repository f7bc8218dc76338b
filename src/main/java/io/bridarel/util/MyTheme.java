/*
 * Maps theme keys to system sans-serif typefaces: medium weight for the content-medium and
 * primary-header keys, light for content-light, and regular for every other key.
 */
package io.bridarel.util;

import android.graphics.Typeface;

public class MyTheme {

    public static final String KEY_CONTENT_TYPEFACE = "content_typeface";
    public static final String KEY_CONTENT_TYPEFACE_MEDIUM = "content_typeface_medium";
    public static final String KEY_CONTENT_TYPEFACE_LIGHT = "content_typeface_light";
    public static final String KEY_PRIMARY_HEADER_TYPEFACE = "primary_header_typeface";

    public static Typeface getTypefaceByKey(String key) {
        // A switch on a null String throws NullPointerException, so key must not be null.
        switch (key) {
            case KEY_CONTENT_TYPEFACE_MEDIUM:
            case KEY_PRIMARY_HEADER_TYPEFACE:
                return Typeface.create("sans-serif-medium", Typeface.NORMAL);
            case KEY_CONTENT_TYPEFACE_LIGHT:
                return Typeface.create("sans-serif-light", Typeface.NORMAL);
            default:
                return Typeface.create("sans-serif", Typeface.NORMAL);
        }
    }
}
