package com.lormerio.core.library.chartview;

/**
 * Part of the chart stand-in (see LineChart): told when points are selected on a chart.
 */
public interface OnChartValueSelectedListener {

	void onValuesSelected(Entry[] entries, Highlight[] highlights);

	void onNothingSelected();
}
