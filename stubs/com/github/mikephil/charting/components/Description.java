/* Stand-in for MPAndroidChart 3, which no registry here serves: only the members B_1_3_Costi calls. */
package com.github.mikephil.charting.components;

/** The stand-in draws no description, so enabling or disabling it changes nothing. */
public class Description {

    public void setEnabled(boolean enabled) {
    }
}
