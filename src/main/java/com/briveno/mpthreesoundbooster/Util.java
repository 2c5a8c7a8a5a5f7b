/*
 * Converts a dp length to pixels with the context's display metrics, truncating, e.g. 80 dp at
 * density 1.5 gives 120, and returns 0 for a null context.
 */
package com.briveno.mpthreesoundbooster;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class Util {
    public static int dipToPixel(Context context, int valueInDp) {
        if (context != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
        } else {
            return 0;
        }
    }
}
