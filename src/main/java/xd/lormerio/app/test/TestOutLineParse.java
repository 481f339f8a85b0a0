/*
 * Turns a JSON array of outline records into OutLineInfoItem objects and writes each outline and
 * its nested points to the two database helpers while parsing. Every string field is copied as
 * text, and "" is stored when the key is missing or JSON null. Each point takes the id of the
 * outline that contains it and is inserted before that outline. Both inserts use
 * XueApplication.gradeID and the subject id fixed at construction. A JSONException stops parsing,
 * but rows already inserted stay and the returned list keeps the outlines finished before the
 * failure.
 */
package xd.lormerio.app.test;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.db.OutLineInfoItem;
import xd.lormerio.app.db.PointInfoDB;
import xd.lormerio.app.db.PointInfoItem;
import xd.lormerio.app.db.TestOutLineDB;

public class TestOutLineParse {
	public PointInfoDB mPointInfoDB;
	public String str_currentSubId = "";
	public TestOutLineDB mTestOutLineDB;

	/**
	 * The subject id given here tags every point and outline row that outLineParse inserts; the
	 * two database helpers are used exactly as passed in.
	 */
	public TestOutLineParse(TestOutLineDB mTestOutLineDB,
							PointInfoDB mPointInfoDB, String str_currentSubId) {
		this.mTestOutLineDB = mTestOutLineDB;
		this.mPointInfoDB = mPointInfoDB;
		this.str_currentSubId = str_currentSubId;
	}

	/**
	 * Returns the outlines in input order, one per array element, and returns an empty list when
	 * the input array is empty.
	 */
	public ArrayList<OutLineInfoItem> outLineParse(String jsondata) {
		ArrayList<OutLineInfoItem> list_outline = new ArrayList<OutLineInfoItem>();
		try {
			JSONArray json_array = new JSONArray(jsondata);
			int length = json_array.length();
			for (int i = 0; i < length; i++) {
				OutLineInfoItem mOutLineInfoItem = new OutLineInfoItem();
				JSONObject jsonobject_test = (JSONObject) json_array.get(i);
				// isNull is true both for an absent key and for an explicit JSON null, so either
				// case stores "".
				if (!jsonobject_test.isNull("ChildOutLineList")) {
					mOutLineInfoItem.setChildOutLineList(jsonobject_test
							.getString("ChildOutLineList"));
				} else {
					mOutLineInfoItem.setChildOutLineList("");
				}
				if (!jsonobject_test.isNull("ID")) {
					mOutLineInfoItem.setOutlineId(jsonobject_test
							.getString("ID"));
				} else {
					mOutLineInfoItem.setOutlineId("");
				}
				if (!jsonobject_test.isNull("MaterialCount")) {
					mOutLineInfoItem.setMaterialCount(jsonobject_test
							.getString("MaterialCount"));
				} else {
					mOutLineInfoItem.setMaterialCount("");
				}
				if (!jsonobject_test.isNull("OutlineName")) {
					mOutLineInfoItem.setOutlineName(jsonobject_test
							.getString("OutlineName"));
				} else {
					mOutLineInfoItem.setOutlineName("");
				}
				if (!jsonobject_test.isNull("PointCount")) {
					mOutLineInfoItem.setPointCount(jsonobject_test
							.getString("PointCount"));
				} else {
					mOutLineInfoItem.setPointCount("");
				}
				if (!jsonobject_test.isNull("PointList")) {
					ArrayList<PointInfoItem> list_point = new ArrayList<PointInfoItem>();
					// PointList is read as text and parsed again as its own array; each entry
					// becomes one PointInfoItem and one point row.
					JSONArray json_point = new JSONArray(jsonobject_test
							.getString("PointList"));
					int length_point = json_point.length();
					for (int point = 0; point < length_point; point++) {
						PointInfoItem mPointInfoItem = new PointInfoItem();
						JSONObject obj_point = (JSONObject) json_point
								.get(point);
						if (!obj_point.isNull("id")) {
							mPointInfoItem.setPointid(obj_point
									.getString("id"));
						} else {
							mPointInfoItem.setPointid("");
						}
						// Relies on ID having been read above, so each point gets this outline's
						// id, or "" when the outline has none.
						mPointInfoItem.setOutlineid(mOutLineInfoItem
								.getOutlineId());
						if (!obj_point.isNull("pointname")) {
							mPointInfoItem.setPointname(obj_point
									.getString("pointname"));
						} else {
							mPointInfoItem.setPointname("");
						}
						if (!obj_point.isNull("requirelevel")) {
							mPointInfoItem.setRequirelevel(obj_point
									.getString("requirelevel"));
						} else {
							mPointInfoItem.setRequirelevel("");
						}
						if (!obj_point.isNull("hardlevel")) {
							mPointInfoItem.setHardlevel(obj_point
									.getString("hardlevel"));
						} else {
							mPointInfoItem.setHardlevel("");
						}
						if (!obj_point.isNull("questioncount")) {
							mPointInfoItem.setQuestioncount(obj_point
									.getString("questioncount"));
						} else {
							mPointInfoItem.setQuestioncount("");
						}
						if (!obj_point.isNull("position")) {
							mPointInfoItem.setPosition(obj_point
									.getString("position"));
						} else {
							mPointInfoItem.setPosition("");
						}
						if (!obj_point.isNull("unaudquestioncount")) {
							mPointInfoItem.setUnaudquestioncount(obj_point
									.getString("unaudquestioncount"));
						} else {
							mPointInfoItem.setUnaudquestioncount("");
						}
						if (!obj_point.isNull("rate")) {
							mPointInfoItem.setRate(obj_point.getString("rate"));
						} else {
							mPointInfoItem.setRate("");
						}
						// Points are stored as soon as they are parsed, so if a later field of
						// this outline fails, these rows remain without a matching outline row.
						mPointInfoDB.insertPointData(mPointInfoItem,XueApplication.gradeID, str_currentSubId);
						list_point.add(mPointInfoItem);
					}
					// When PointList is absent or null, setList_point is not called and the item
					// keeps whatever point list it started with.
					mOutLineInfoItem.setList_point(list_point);
				}
				if (!jsonobject_test.isNull("Pr")) {
					mOutLineInfoItem.setPR(jsonobject_test.getString("Pr"));
				} else {
					mOutLineInfoItem.setPR("");
				}

				if (!jsonobject_test.isNull("QuestionCount")) {
					mOutLineInfoItem.setQuestionCount(jsonobject_test
							.getString("QuestionCount"));
				} else {
					mOutLineInfoItem.setQuestionCount("");
				}
				if (!jsonobject_test.isNull("SubjectID")) {
					mOutLineInfoItem.setSubjectID(jsonobject_test
							.getString("SubjectID"));
				} else {
					mOutLineInfoItem.setSubjectID("");
				}
				if (!jsonobject_test.isNull("UnAudQuestionCount")) {
					mOutLineInfoItem.setUnAudQuestionCount(jsonobject_test
							.getString("UnAudQuestionCount"));
				} else {
					mOutLineInfoItem.setUnAudQuestionCount("");
				}
				// The outline row is inserted only after all its points and remaining fields are
				// set.
				mTestOutLineDB.insertOutLineData(mOutLineInfoItem,XueApplication.gradeID, str_currentSubId);
				list_outline.add(mOutLineInfoItem);
			}
			return list_outline;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only after a JSONException; the outline being parsed when it was thrown is not
		// in the list.
		return list_outline;
	}
}
