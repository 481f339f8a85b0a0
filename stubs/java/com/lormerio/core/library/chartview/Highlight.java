package com.lormerio.core.library.chartview;

/**
 * Part of the chart stand-in (see LineChart): a selected point, as named by
 * OnChartValueSelectedListener.
 */
public class Highlight {
}
