/*
 * Converts dp and sp lengths to pixels using the system display metrics held in one static
 * Resources; the int variants truncate the float result.
 */
package com.minotix.drawingpicproject.utils;

import android.content.res.Resources;
import android.util.TypedValue;

public class ActivityUtils {

    private static final Resources sResource = Resources.getSystem();

    /**
     * dp2pxFloat
     * @param dp dp
     * @return px
     */
    public static float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                sResource.getDisplayMetrics());
    }

    /**
     * dp2pxInt
     * @param dp dp
     * @return px
     */
    public static int dp2pxInt(float dp) {
        // Truncates toward zero, so 1 dp at density 1.5 gives 1, not 2.
        return (int) dp2px(dp);
    }

    public static float sp2px(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                sResource.getDisplayMetrics());
    }

    public static int sp2pxInt(float sp) {
        return (int) sp2px(sp);
    }

}
