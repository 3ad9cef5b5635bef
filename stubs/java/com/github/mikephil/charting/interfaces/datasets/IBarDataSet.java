// Stand-in for MPAndroidChart (library not served here): what the bar chart reads from a set of bars.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet {
    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    /** Colour of the bar at an index; colours repeat when there are fewer than bars. */
    int getColor(int index);

    String getLabel();
}
