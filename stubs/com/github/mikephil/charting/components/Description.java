/* Stand-in for MPAndroidChart 3, which no registry here serves: only the members B_1_3_Costi calls. */
package com.github.mikephil.charting.components;

public class Description {

    private boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }
}
