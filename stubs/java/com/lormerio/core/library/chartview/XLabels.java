package com.lormerio.core.library.chartview;

/**
 * Part of the chart stand-in (see LineChart): the x axis labels, drawn under the chart.
 */
public class XLabels {

	public enum XLabelPosition {
		BOTTOM
	}

	public void setCenterXLabelText(boolean center) {
	}

	public void setPosition(XLabelPosition position) {
	}
}
