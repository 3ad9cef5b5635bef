// Stand-in for MPAndroidChart (library not served here): the chart's description text (the plain chart draws none).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
