package com.lormerio.core.library.chartview;

import android.content.Context;

import java.util.ArrayList;

/**
 * Part of the chart stand-in (see LineChart): the colours of the lines, from colour resources.
 */
public class ColorTemplate {

	final ArrayList<Integer> colors = new ArrayList<Integer>();

	public void addDataSetColors(int[] colorResIds, Context context) {
		for (int id : colorResIds) {
			colors.add(context.getResources().getColor(id));
		}
	}
}
