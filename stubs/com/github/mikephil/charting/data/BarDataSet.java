/* Stand-in for MPAndroidChart 3, which no registry here serves: only the members B_1_3_Costi calls. */
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {

    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }

    public void setDrawValues(boolean enabled) {
    }

    public void setValueTextColors(List<Integer> colors) {
        // Only the first colour is kept; MPAndroidChart cycles through the list, one colour per
        // value.
        setValueTextColor(colors.get(0));
    }
}
