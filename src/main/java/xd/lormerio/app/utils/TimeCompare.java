package xd.lormerio.app.utils;

import java.util.Comparator;

import xd.lormerio.app.core.entity.JsonPaper;

/**
 * 试卷按创建时间排序，新的在前
 */
public class TimeCompare implements Comparator<JsonPaper> {

	@Override
	public int compare(JsonPaper p1, JsonPaper p2) {
		String t1 = FormatUtils.parseDateForHis(p1.getPaperCreateTime());
		String t2 = FormatUtils.parseDateForHis(p2.getPaperCreateTime());
		return t2.compareTo(t1);
	}
}
