/*
 * Province ranking rows reuse TiCountAdapter unchanged; the constructor only forwards the context
 * and TopicCrankEntity list.
 */
package xd.lormerio.app.adapter;

import android.content.Context;

import java.util.List;

import xd.lormerio.app.core.entity.TopicCrankEntity;

/**
 * 省排名列表: the same ranking rows as the national list (TiCountAdapter).
 */
public class ProvinceAdapter extends TiCountAdapter {

	public ProvinceAdapter(Context context, List<TopicCrankEntity> topicCrankEntities) {
		super(context, topicCrankEntities);
	}
}
