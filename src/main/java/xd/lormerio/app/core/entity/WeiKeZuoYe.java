/*
 * Wraps a list of DataListBean entries, each exposing only an integer id; nothing here assigns the
 * list, so getDataList returns null unless it is filled some other way.
 */
package xd.lormerio.app.core.entity;

import java.util.List;

public class WeiKeZuoYe {

	private List<DataListBean> DataList;

	public List<DataListBean> getDataList() {
		return DataList;
	}

	public static class DataListBean {
		private int id;

		public int getId() {
			return id;
		}
	}
}
