// Stand-in for MPAndroidChart (library not served here): the chart legend (the plain chart draws none).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
