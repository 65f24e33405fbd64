/* Stand-in for MPAndroidChart 3, which no registry here serves: only the members B_1_3_Costi calls. */
package com.github.mikephil.charting.highlight;

public class Highlight {

    private final float mX;

    public Highlight(float x) {
        mX = x;
    }

    /** The index of the selected slice. */
    public float getX() {
        return mX;
    }

    @Override
    public String toString() {
        return "Highlight, x: " + mX;
    }
}
