/* Stand-in for MPAndroidChart 3, which no registry here serves: only the members B_1_3_Costi calls. */
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

    public static final int[] COLORFUL_COLORS = {
            Color.rgb(0, 121, 107), Color.rgb(255, 143, 0), Color.rgb(57, 73, 171),
            Color.rgb(216, 27, 96), Color.rgb(124, 179, 66), Color.rgb(94, 53, 177), Color.rgb(0, 172, 193)};

    public static final int[] MATERIAL_COLORS = {
            Color.rgb(30, 136, 229), Color.rgb(67, 160, 71), Color.rgb(251, 140, 0), Color.rgb(142, 36, 170)};
}
