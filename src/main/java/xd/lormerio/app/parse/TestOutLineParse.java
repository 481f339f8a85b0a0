/*
 * Turns a JSON array of outlines into OutLineInfoItem objects, each holding a list of
 * PointInfoItem children. Every point and outline is stored through the two DB helpers as soon as
 * it is parsed. The grade comes from XueApplication.gradeID and the subject id comes from the
 * constructor, so both must be set before outLineParse runs. Within an outline, its points are
 * inserted first and the outline itself last, and each point carries its outline's ID.
 */
package xd.lormerio.app.parse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.db.OutLineInfoItem;
import xd.lormerio.app.db.PointInfoDB;
import xd.lormerio.app.db.PointInfoItem;
import xd.lormerio.app.db.TestOutLineDB;

public class TestOutLineParse
{
	/**
	 * Subject id passed with every insert; it stays an empty string until the constructor assigns
	 * it.
	 */
	public String str_currentSubId = "";

	public TestOutLineParse(TestOutLineDB mTestOutLineDB,PointInfoDB mPointInfoDB, String str_currentSubId)
	{
		this.mTestOutLineDB = mTestOutLineDB;
		this.mPointInfoDB = mPointInfoDB;
		this.str_currentSubId = str_currentSubId;

	}

	/**
	 * Storage helpers supplied by the caller; outLineParse writes into them as it parses.
	 */
	public TestOutLineDB mTestOutLineDB;
	public PointInfoDB mPointInfoDB;

	/**
	 * 拓扑图接口
	 * 
	 * @param json
	 */
	public ArrayList<OutLineInfoItem> outLineParse(String json)
	{
		OutLineInfoItem mOutLineInfoItem;
		ArrayList<PointInfoItem> list_point;
		// The result list exists before parsing starts, so text that fails to parse as an array
		// gives an empty list, not null.
		ArrayList<OutLineInfoItem> list_outline = new ArrayList<OutLineInfoItem>();
		try
		{
			// Any JSONException, whether from bad text or from a value getString cannot read,
			// jumps to the catch and stops the loop. Outlines finished before the failure stay
			// both in the database and in the returned list.
			JSONArray json_array = new JSONArray(json);
			int length = json_array.length();
			for (int i = 0; i < length; i++)
			{
				mOutLineInfoItem = new OutLineInfoItem();
				// The cast needs every array element to be a JSON object.
				JSONObject jsonobject_test = (JSONObject) json_array.get(i);
				/**
				 * 子拓扑图列表信息
				 */
				if (!jsonobject_test.isNull("ChildOutLineList"))
				{
					// isNull is true both for a missing key and for JSON null; in either case an
					// empty string is stored instead, here and for each field below.
					mOutLineInfoItem.setChildOutLineList(jsonobject_test.getString("ChildOutLineList"));
				} else
				{
					mOutLineInfoItem.setChildOutLineList("");
				}
				/**
				 * 拓扑图Id
				 */
				if (!jsonobject_test.isNull("ID"))
				{
					mOutLineInfoItem.setOutlineId(jsonobject_test.getString("ID"));
				} else
				{
					mOutLineInfoItem.setOutlineId("");
				}
				/**
				 * 材料数量
				 */
				if (!jsonobject_test.isNull("MaterialCount"))
				{
					mOutLineInfoItem.setMaterialCount(jsonobject_test.getString("MaterialCount"));
				} else
				{
					mOutLineInfoItem.setMaterialCount("");
				}
				/**
				 * 拓扑图名称
				 */
				if (!jsonobject_test.isNull("OutlineName"))
				{
					mOutLineInfoItem.setOutlineName(jsonobject_test.getString("OutlineName"));
				} else
				{
					mOutLineInfoItem.setOutlineName("");
				}
				/**
				 * 知识点数量
				 */
				if (!jsonobject_test.isNull("PointCount"))
				{
					mOutLineInfoItem.setPointCount(jsonobject_test.getString("PointCount"));
				} else
				{
					mOutLineInfoItem.setPointCount("");
				}
				/**
				 * 知识点列表
				 */
				if (!jsonobject_test.isNull("PointList"))
				{
					list_point = new ArrayList<PointInfoItem>();
					// PointList is read as text and parsed again, so that text must itself be a
					// JSON array. When PointList is absent or null, setList_point is never called
					// for this outline.
					JSONArray json_point = new JSONArray(jsonobject_test.getString("PointList"));
					int length_point = json_point.length();
					for (int ponit = 0; ponit < length_point; ponit++)
					{
						PointInfoItem mPointInfoItem = new PointInfoItem();
						JSONObject obj_point = (JSONObject) json_point.get(ponit);
						if (!obj_point.isNull("id"))
						{
							mPointInfoItem.setPointid(obj_point.getString("id"));
						} else
						{
							mPointInfoItem.setPointid("");
						}
                        // Relies on the ID block above having run first: each point receives its
                        // outline's ID, or an empty string when the outline had none.
                        mPointInfoItem.setOutlineid(mOutLineInfoItem.getOutlineId());
						if (!obj_point.isNull("pointname"))
						{
							mPointInfoItem.setPointname(obj_point.getString("pointname"));
						} else
						{
							mPointInfoItem.setPointname("");
						}
						if (!obj_point.isNull("requirelevel"))// 要求掌握层次
						{
							mPointInfoItem.setRequirelevel(obj_point.getString("requirelevel"));
						} else
						{
							mPointInfoItem.setRequirelevel("");
						}
						if (!obj_point.isNull("hardlevel"))// 考点等级
						{
							mPointInfoItem.setHardlevel(obj_point.getString("hardlevel"));
						} else
						{
							mPointInfoItem.setHardlevel("");
						}
						if (!obj_point.isNull("questioncount"))// 题目数量
						{
							mPointInfoItem.setQuestioncount(obj_point.getString("questioncount"));
						} else
						{
							mPointInfoItem.setQuestioncount("");
						}
						if (!obj_point.isNull("position"))// 知识点位置
						{
							mPointInfoItem.setPosition(obj_point.getString("position"));
						} else
						{
							mPointInfoItem.setPosition("");
						}
						if (!obj_point.isNull("unaudquestioncount"))// 未通过
						{
							mPointInfoItem.setUnaudquestioncount(obj_point.getString("unaudquestioncount"));
						} else
						{
							mPointInfoItem.setUnaudquestioncount("");
						}
						if (!obj_point.isNull("rate"))
						{
							mPointInfoItem.setRate(obj_point.getString("rate"));
						} else
						{
							mPointInfoItem.setRate("");
						}
	                    // Each point is inserted the moment it is built. If a later read throws,
	                    // points already stored for this outline remain in the database, while the
	                    // outline itself is never inserted or returned.
	                    mPointInfoDB.insertPointData(mPointInfoItem, XueApplication.gradeID,str_currentSubId);
						list_point.add(mPointInfoItem);

					}
					mOutLineInfoItem.setList_point(list_point);
				}
				/**
				 * PR 当前系统评价
				 */
				if (!jsonobject_test.isNull("Pr"))
				{
					mOutLineInfoItem.setPR(jsonobject_test.getString("Pr"));
				} else
				{
					mOutLineInfoItem.setPR("");
				}
				/**
				 * 题目数量
				 */
				if (!jsonobject_test.isNull("QuestionCount"))
				{
					mOutLineInfoItem.setQuestionCount(jsonobject_test.getString("QuestionCount"));
				} else
				{
					mOutLineInfoItem.setQuestionCount("");
				}
				/**
				 * 科目ID
				 */
				if (!jsonobject_test.isNull("SubjectID"))
				{
					mOutLineInfoItem.setSubjectID(jsonobject_test.getString("SubjectID"));
				} else
				{
					mOutLineInfoItem.setSubjectID("");
				}
				/**
				 * 未通过题目数
				 */
				if (!jsonobject_test.isNull("UnAudQuestionCount"))
				{
					mOutLineInfoItem.setUnAudQuestionCount(jsonobject_test.getString("UnAudQuestionCount"));
				} else
				{
					mOutLineInfoItem.setUnAudQuestionCount("");
				}
				
				
				 // Inserted only after all fields and points are set, using the same grade and
				 // subject id as its points.
				 mTestOutLineDB.insertOutLineData(mOutLineInfoItem, XueApplication.gradeID, str_currentSubId);
				list_outline.add(mOutLineInfoItem);
			}
		} catch (JSONException e)
		{

			e.printStackTrace();
		}
		return list_outline;
	}
}
