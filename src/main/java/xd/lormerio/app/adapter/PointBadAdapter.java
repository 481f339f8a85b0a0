/*
 * Behaves exactly as PointAdapter; it only forwards the context and list to that constructor.
 */
package xd.lormerio.app.adapter;

import android.content.Context;

import java.util.List;

import xd.lormerio.app.core.entity.OutLinePrepr;

/**
 * 学习报告的薄弱知识点列表: the same columns as PointAdapter.
 */
public class PointBadAdapter extends PointAdapter {

	public PointBadAdapter(Context context, List<OutLinePrepr> pointList) {
		super(context, pointList);
	}
}
