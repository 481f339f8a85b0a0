package com.lormerio.core.library.chartview;

/**
 * Part of the chart stand-in (see LineChart): one point, its value at an x index, and a number
 * shown under it (the rank; none if not above 0).
 */
public class Entry {

	final float val;
	final int xIndex;
	int pointNumber;

	public Entry(float val, int xIndex) {
		this.val = val;
		this.xIndex = xIndex;
	}

	public void setPointNumber(int pointNumber) {
		this.pointNumber = pointNumber;
	}
}
