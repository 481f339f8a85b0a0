package com.lormerio.core.library.chartview;

import java.util.ArrayList;

/**
 * Part of the chart stand-in (see LineChart): the x axis labels and the line drawn over them.
 */
public class ChartData {

	final ArrayList<String> xVals;
	final DataSet dataSet;

	public ChartData(ArrayList<String> xVals, DataSet dataSet) {
		this.xVals = xVals;
		this.dataSet = dataSet;
	}
}
