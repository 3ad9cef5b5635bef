/*
 * Formats chart values for labels by rounding each float to the nearest whole number and adding a
 * " K" suffix, so 12.6 is drawn as "13 K".
 */
package com.alsanor.crm.application.dashemployeefragment;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class EmpValueFormatter implements IValueFormatter
{
    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler)
    {
        int myAmount = Math.round(value);
        return myAmount + " K";
    }
}
