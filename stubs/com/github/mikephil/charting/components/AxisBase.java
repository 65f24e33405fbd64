/* Stand-in for MPAndroidChart 3, which no registry here serves: only the members B_1_3_Costi calls. */
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class AxisBase {

    /**
     * This stays null until it is set, unlike MPAndroidChart, which supplies a default formatter.
     */
    private IAxisValueFormatter mFormatter;
    private int mTextColor = Color.BLACK;

    public void setValueFormatter(IAxisValueFormatter formatter) {
        mFormatter = formatter;
    }

    public IAxisValueFormatter getValueFormatter() {
        return mFormatter;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }

    /** Labels fall on whole bar indexes in the stand-in whatever the granularity. */
    public void setGranularity(float granularity) {
    }

    public void setCenterAxisLabels(boolean enabled) {
    }
}
