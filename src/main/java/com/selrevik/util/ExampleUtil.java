package com.selrevik.util;

import android.content.Context;

public class ExampleUtil {

    /** A push alias or tag: letters, digits and _!@#$&*+=.| only, not empty. */
    public static boolean isValidTagAndAlias(String text) {
        return text != null && text.matches("[\\p{L}\\p{Nd}_!@#$&*+=.|]+");
    }

    public static boolean isConnected(Context context) {
        return Util.isNetworkAvailable(context);
    }
}
