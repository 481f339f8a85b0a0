package com.lormerio.core.library.chartview;

import java.util.ArrayList;

/**
 * Part of the chart stand-in (see LineChart): the points of one line.
 */
public class DataSet {

	final ArrayList<Entry> yVals;

	public DataSet(ArrayList<Entry> yVals, String label) {
		this.yVals = yVals;
	}
}
