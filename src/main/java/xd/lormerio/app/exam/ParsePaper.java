/*
 * Turns server JSON for exam papers, questions, outline scores and video materials into Paper,
 * Question, QuestionItem and OutLineInfoItem objects, and saves some results locally through
 * PaperDB, shared preferences or a passed SQLite database. parseQuestions and
 * parseQuestionsHistory call themselves on nested child arrays and build each leaf question's
 * option list by type: types below 3 copy the server items, type 3 gets two fixed true/false
 * items, and type 4 also joins its item texts into the answer. Most methods catch exceptions,
 * print them and return what was built so far, while parseQuestions and parseZYB pass
 * JSONException to the caller.
 */
package xd.lormerio.app.exam;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.db.OutLineInfoItem;
import xd.lormerio.app.db.PaperDB;
import xd.lormerio.app.format.FormatUtils;

/**
 * 解析题目，包括转成实体类，以及保存到本地
 * 
 */
public class ParsePaper {
	/**
	 * Set to true by parseQuestions whenever a leaf question has no Status or a Status of -1;
	 * nothing in this class sets it back to false, so it stays true for the rest of this
	 * instance's life.
	 */
	private boolean childIndexInsertStatus = false;

	
	/**
	 * 
	 * @param ja 待解析的JSONArray
	 * @param paperID 待解析的JSONArray的主试卷ID，而不是此对象的直接paperID
	 * @param context
	 * @return
	 * @throws JSONException
	 */
	public ArrayList<Question> parseQuestions(JSONArray ja, int paperID,
			Context context) throws JSONException {
		// Parses one level of questions, recursing into LstQuestion. Every question at every depth
		// gets the paperID passed in.
		ArrayList<Question> qs = new ArrayList<Question>();
		int length = ja.length();
		// Counts, for this array level only, the leaf questions that came with a Status.
		int childIndex = 0;
		for (int i = 0; i < length; i++) {
			JSONObject jo = ja.getJSONObject(i);
			Question q = new Question();
			// Answer, QuestionID and QuestionBody are required: a missing key throws JSONException
			// out of this method and ends the whole parse, because nothing here catches it.
			q.setAnswer(jo.getString("Answer"));
			// isNull is true both for an absent key and for a JSON null, so either case gives a
			// count of 0.
			if (!jo.isNull("BadCount")) {
				q.setBadCount(jo.getInt("BadCount"));
			} else {
				q.setBadCount(0);
			}
			if (jo.has("ImageUrlList") && !jo.isNull("ImageUrlList")) {
				q.setImageList(jo.getString("ImageUrlList"));
			}
			if (!jo.isNull("Comment")) {
				q.setComment(jo.getString("Comment"));
			} else {
				q.setComment("");
			}
			if (!jo.isNull("FileCode")) {
				q.setFileCode(jo.getString("FileCode"));
			} else {
				q.setFileCode("");
			}
			if (!jo.isNull("GoodCount")) {
				q.setGoodCount(jo.getInt("GoodCount"));
			} else {
				q.setGoodCount(0);
			}
			if (!jo.isNull("QuestionType")) {
				// TemplateID 6 means the usable type is in ChildTemplateID: TemplateID 6 with
				// ChildTemplateID 2 gives type 2, while TemplateID 3 gives 3. The type name is set
				// only when QuestionType is present.
				int tempID = jo.getJSONObject("QuestionType").getInt(
						"TemplateID");
				if (tempID == 6) {
					q.setQuestionType(jo.getJSONObject("QuestionType").getInt(
							"ChildTemplateID"));
				} else {
					q.setQuestionType(tempID);
				}
				q.setQuestionTypeName(jo.getJSONObject("QuestionType")
						.getString("name"));
			} else {
				q.setQuestionType(0);
			}
			
			if (!jo.isNull("GoodCount")) {
				q.setGoodCount(jo.getInt("GoodCount"));
			} else {
				q.setGoodCount(0);
			}
			if(jo.has("Materials")){
				// The Materials array is kept as raw JSON text in the video URL field.
				q.setVideoUrl(jo.getJSONArray("Materials").toString());
			}
			
			// An element without IsGoodBad gets 0.
			if (jo.has("IsGoodBad")) {
				String goodBad = jo.getString("IsGoodBad");
				// getString turns a JSON boolean true into "true", so both a boolean and a string
				// value match here.
				if (goodBad.equalsIgnoreCase("true")) {
					q.setIsGoodBad(1);
				} else {
					q.setIsGoodBad(0);
				}
			} else {
				q.setIsGoodBad(0);
			}
			q.setQuestionID(jo.getInt("QuestionID"));
			q.setBody(jo.getString("QuestionBody"));
			q.setPaperID(paperID);
			int answerStatus = -1;
			// A question with a non-empty LstQuestion is a group: only its children are parsed,
			// and the group itself gets no items, status, commit flag or user answer.
			if (!jo.isNull("LstQuestion")
					&& jo.getJSONArray("LstQuestion").length() != 0) {
				q.setChilds(parseQuestions(jo.getJSONArray("LstQuestion"),
						paperID, context));
			} else {
				if (jo.has("Status")) {
					// Status stays -1 when absent, and -1 is stored as "not committed".
					answerStatus = jo.getInt("Status");
				}
				if (answerStatus == -1) {
					childIndexInsertStatus = true;
					q.setIsCommit(0);
				} else {
					childIndex++;
					q.setIsCommit(answerStatus);
					if (jo.has("AnswerDone")) {
						String answerDone = jo.getString("AnswerDone");
						// An empty AnswerDone and "-1" are both stored as "-1", so later code sees
						// a single marker for "no answer".
						if (answerDone.equals("") || answerDone.equals("-1")) {
							q.setUserAnswer("-1");
						} else {
							q.setUserAnswer(answerDone);
						}
					}
				}
				// QuestionItem must exist for every leaf question, even type 3, which ignores it.
				JSONArray jaItem = jo.getJSONArray("QuestionItem");
				int itemLength = jaItem.length();
				int ii = 0;
				ArrayList<QuestionItem> items = new ArrayList<QuestionItem>();
				// Type 0, used when QuestionType is null, also takes this branch. Types above 4
				// get an empty item list.
				if (q.getQuestionType() < 3) {
					for (; ii < itemLength; ii++) {
						JSONObject joItem = jaItem.getJSONObject(ii);
						QuestionItem item = new QuestionItem();
						item.setItemContent(joItem.getString("itemContent"));
						item.setItemID(joItem.getInt("id"));
						item.setValue(joItem.getString("itemValue"));
						items.add(item);
					}
				} else if (q.getQuestionType() == 3) {
					// 判断题
					QuestionItem item = new QuestionItem();
					item.setItemContent("正确");
					// Both fixed items share ID 123 and are told apart only by the values Y and N.
					item.setItemID(123);
					item.setValue("Y");
					items.add(item);
					QuestionItem itemNo = new QuestionItem();
					itemNo.setItemContent("错误");
					itemNo.setItemID(123);
					itemNo.setValue("N");
					items.add(itemNo);
				} else if (q.getQuestionType() == 4) {
					// For type 4 the server Answer is replaced by the item texts, each in a div:
					// items "a" and "b" give "<div>a</div><div>b</div>", and no items give "".
					String answer = "";
					for (; ii < itemLength; ii++) {
						JSONObject joItem = jaItem.getJSONObject(ii);
						QuestionItem item = new QuestionItem();
						item.setItemContent(joItem.getString("itemContent"));
						item.setItemID(joItem.getInt("id"));
						item.setValue(joItem.getString("itemValue"));
						items.add(item);
						answer = answer + "<div>"
								+ joItem.getString("itemContent") + "</div>";
					}
					q.setAnswer(answer);
				}
				// The raw Status goes in as the question status, -1 when absent.
				q.setQuestionStatus(answerStatus);
				q.setItems(items);
			}
			qs.add(q);
		}
		return qs;
	}

	/**
	 * Expects an object with a Questions array. If parsing fails, the empty list is returned; if
	 * only the PaperDB insert fails, the parsed questions are returned but not stored.
	 */
	public ArrayList<Question> parseUnCompletePaperAndSave(Context context,
			String json,int paperID) {
		ArrayList<Question> qs = new ArrayList<Question>();
		try {
			JSONObject main = new JSONObject(json);
			JSONArray ja = main.getJSONArray("Questions");
			qs = parseQuestions(ja, paperID, context);
			new PaperDB(context).insertUnCompleteQuestions(context, qs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return qs;
	}

	/**
	 * Reads the list of unfinished papers from a PaperInfos array and returns one Paper per
	 * element.
	 */
	public ArrayList<Paper> parseUnCompletePaper(SharedPreferences sp,
			String json) {
		ArrayList<Paper> ps = new ArrayList<Paper>();
		try {
			JSONObject main = new JSONObject(json);
			String VersionNum = main.getString("VersionNum");
			// VersionNum is committed under a key that starts with the student ID before any paper
			// is read, so it is stored even when a later paper fails to parse.
			sp.edit()
					.putString(
							XueApplication.studentID
									+ "_history_uncomplete_loading_record_",
							VersionNum).commit();
			JSONArray ja = main.getJSONArray("PaperInfos");
			int length = ja.length();
			if (length > 0) {
				for (int i = 0; i < length; i++) {
					JSONObject jo = ja.getJSONObject(i);
					Paper p = new Paper();
					int parentCount = jo.getInt("TotalCount");
					p.setParentCount(parentCount);
					p.setChildCount(jo.getInt("AllQuestionCount"));
					int appID = jo.getInt("AppID");
					p.setCreateTime(jo.getString("PaperCreateTime"));
					p.setErrorPCount(jo.getInt("ErrorCount"));
					p.setRightPCount(jo.getInt("RightCount"));
					p.setGradeID(jo.getInt("GradeID"));
					p.setPaperID(jo.getInt("ID"));
					p.setSubjectID(jo.getInt("SubjectID"));
					p.setSubjectName(jo.getString("SubjectName"));
					p.setTeacherName(jo.getString("CreateUserName"));
					// Maps AppID 100002 to from-type 0, 100008 to 2 and every other value to 4;
					// the TestRule block below can still change it to 4.
					if (appID == 100002) {
						p.setFromType(0);
					} else if (appID == 100008) {
						p.setFromType(2);
					} else {
						p.setFromType(4);
					}
					int examType = jo.getInt("ExamType");
					int status = jo.getInt("Status");
					int unDoneCount = jo.getInt("NoDoneCount");
					// The resume position is the count of answered parents, held one below the
					// total when nothing is left undone: TotalCount 10 with NoDoneCount 3 gives 7,
					// but NoDoneCount 0 gives 9 instead of 10.
					int continueParent = parentCount - unDoneCount;
					if (parentCount == continueParent) {
						continueParent = parentCount - 1;
					}
					p.setContinueParent(continueParent);
					p.setIsHistory(status == 1 ? 1 : 0);
					p.setHasQuestion(0);
					if (status == 1) {
						p.setPaperType(examType);
						p.setIsHistory(1);
						p.setIsHistory(1);
					} else {
						p.setPaperType(examType);
						p.setIsHistory(0);
					}
					// When TestRule is present, its OutlineIDs and PointIDs are both required
					// strings.
					if (!jo.isNull("TestRule")) {
						JSONObject j = jo.getJSONObject("TestRule");
						String outline = j.getString("OutlineIDs");
						String point = j.getString("PointIDs");
						int outlineLength = outline.length();
						// UsedPercent is read from the paper object, not from TestRule, and only
						// when TestRule exists. It defaults to 0.25, also when null or non-numeric.
						if (jo.has("UsedPercent")) {
							p.setUserPerCent((float) jo.optDouble("UsedPercent", 0.25f));
						} else {
							p.setUserPerCent((float) 0.25);
						}
						// A comma list of outlines such as "3,5" splits into two parts, so the
						// paper becomes from-type 4 and no point ID is set. A single outline such
						// as "3" also stores PointIDs. An empty outline string clears the outline
						// ID and also sets from-type 4.
						if (outlineLength > 0) {							
							p.setOutlineID(outline);
							if (outline.split(",").length > 1) {
								p.setFromType(4);
							} else {
								p.setPointID(point);
								p.setOutlineID(outline);
							}
						} else {
							p.setOutlineID("");
							p.setFromType(4);
						}
					} 
					ps.add(p);
				}
			}
		} catch (JSONException e) {
			// Only JSONException is caught: one bad paper stops the loop, and only the papers
			// before it are returned.
			e.printStackTrace();
		}
		return ps;
	}

	/**
	 * Expects a top-level array. Every entry gets the passed gradeID, and all its other fields,
	 * including pr, are read as strings.
	 */
	public ArrayList<OutLineInfoItem> getOutlinePR(String json, int gradeID) {
		ArrayList<OutLineInfoItem> ss = new ArrayList<OutLineInfoItem>();
		try {
			JSONArray ja = new JSONArray(json);
			int length = ja.length();
			for (int i = 0; i < length; i++) {
				OutLineInfoItem s = new OutLineInfoItem();
				JSONObject j = ja.getJSONObject(i);
				s.setGradeID(gradeID);
				s.setOutlineId(j.getString("id"));
				s.setSubjectID(j.getString("subjectid"));
				s.setOutlineName(j.getString("outlinename"));
				s.setPR(j.getString("pr"));
				ss.add(s);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ss;
	}

	/**
	 * 获得创建试卷后返回的实体类数据
	 * 
	 * @param testoutline_result
	 * @return
	 */
	public Paper parseCreatePaper(String testoutline_result) {
		// Papers built from this create response are always from-type 1. On a parse error the
		// partly filled Paper is returned, not null.
		Paper p = new Paper();
		try {
			JSONObject jo = new JSONObject(testoutline_result);
			p.setFromType(1);
			p.setCreateTime(jo.getString("CreateTime"));
			p.setGradeID(jo.getInt("GradeID"));
			p.setPaperID(jo.getInt("PaperID"));
			p.setSubjectID(jo.getInt("SubjectID"));
			p.setOutlineID(jo.getString("OutlineID"));
			p.setSubjectName(jo.getString("SubjectName"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return p;
	}

	/**
	 * 解析题目
	 * 
	 * @param json
	 * @return
	 */
	public Paper parseRockSingle(String json, Context context) {
		// Reads a bare array of questions. Both the paper and every parsed question get paper ID
		// -100, and the subject name comes from the first element. An empty array throws, is
		// caught, and leaves a Paper with ID -100 and no questions.
		Paper p = new Paper();
		try {
			JSONArray ja = new JSONArray(json);
			p.setPaperID(-100);
			String subjectName = ja.getJSONObject(0).getString("Subject");
			p.setSubjectName(subjectName);
			p.setQuestions(parseQuestions(ja, -100,
					context));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return p;
	}

	/**
	 * A TotalCount of 0 or below skips AnswerPaperResultInfos entirely. Every entry becomes a
	 * Paper in both branches, and the teacher name gets 老师 appended.
	 */
	public ArrayList<Paper> parseZYB(String json) throws JSONException {
		ArrayList<Paper> papers = new ArrayList<Paper>();
		JSONObject jo = new JSONObject(json);
		int total = jo.getInt("TotalCount");
		if (total > 0) {
			JSONArray ja = jo.getJSONArray("AnswerPaperResultInfos");
			int length = ja.length();
			for (int i = 0; i < length; i++) {
				JSONObject j = ja.getJSONObject(i);
				Paper p = new Paper();

				// Creation times are converted by FormatUtils.parseDateForHis before they are
				// stored.
				p.setCreateTime(FormatUtils.parseDateForHis(j
						.getString("PaperCreateTime")));
				p.setPaperID(j.getInt("ID"));
				p.setGradeID(j.getInt("GradeID"));
				p.setIsHistory(0);
				p.setContinueChild(0);
				p.setChildCount(0);
				int examType = j.getInt("ExamType");

				p.setPaperType(examType);
				int stutas = j.getInt("Status");
				// A Status of 0 or below marks an unfinished paper, and its resume position is
				// TotalCount minus NoDoneCount with no cap: 10 and 0 give 10, unlike
				// parseUnCompletePaper. A positive Status marks a history paper, and NoDoneCount
				// is not read.
				if (stutas <= 0) {
					p.setIsHistory(0);
					p.setHasQuestion(0);
					p.setHasQuestion(0);
					p.setContinueParent(j.getInt("TotalCount")
							- j.getInt("NoDoneCount"));
					p.setSubjectID(j.getInt("SubjectID"));
					p.setSubjectName(j.getString("SubjectName"));
					p.setPaperID(j.getInt("ID"));
					p.setParentCount(j.getInt("TotalCount"));
					p.setRightCCount(j.getInt("RightCount"));
					String time = j.getString("PaperCreateTime");
					p.setCreateTime(FormatUtils.parseDateForHis(time));
					p.setChildCount(j.getInt("AllQuestionCount"));
					p.setGradeID(j.getInt("GradeID"));
					p.setTeacherName(j.getString("CreateUserName") + "老师");
					papers.add(p);
				} else {
					p.setIsHistory(1);
					p.setHasQuestion(0);
					p.setSubjectName(j.getString("SubjectName"));
					p.setSubjectID(j.getInt("SubjectID"));
					p.setPaperID(j.getInt("ID"));
					p.setParentCount(j.getInt("TotalCount"));
					p.setRightCCount(j.getInt("RightCount"));
					String time = j.getString("PaperCreateTime");
					p.setCreateTime(FormatUtils.parseDateForHis(time));
					p.setChildCount(j.getInt("AllQuestionCount"));
					p.setGradeID(j.getInt("GradeID"));
					p.setTeacherName(j.getString("CreateUserName") + "老师");
					papers.add(p);
				}

			}
		}

		return papers;
	}

	/**
	 * Returns two strings: index 0 is the HTML list of points with their mp4 links, and index 1 is
	 * the point IDs, each followed by a comma, such as "12,15,". An empty array gives two empty
	 * strings, and on an error each holds what was built before it.
	 */
	public String[] parseMaterials(SQLiteDatabase db, String json) {
		String[] videOutlineIDs = new String[2];
		// %1$s is the video title and %2$s the URL handed to window.xd.videoplay. The URL is first
		// escaped for a single-quoted JavaScript string and then HTML-encoded, because it sits
		// inside that string inside an HTML attribute.
		String selectTemp = "<p><a  style=\"margin-left:25px\"  onclick=\"window.xd.videoplay('%2$s')\"><font color=blue> %1$s </font></a>";
		String title = "<li >%1$s</li>";
		StringBuffer sb = new StringBuffer();
		StringBuffer ids = new StringBuffer();
		try {
			JSONArray ja = new JSONArray(json);
			int totalLength = ja.length();
			if (totalLength > 0) {
				for (int i = 0; i < totalLength; i++) {

					JSONObject item = ja.getJSONObject(i);
					JSONObject point = item.getJSONObject("Point");
					int pointID = point.getInt("id");
					ids.append(pointID + ",");
					// A header is added for every point, even when none of its materials is an
					// mp4.
					sb.append(String.format(title, TextUtils.htmlEncode(point.getString("pointname"))));
					JSONArray urls = item.getJSONArray("Materials");
					int urlength = urls.length();
					if (urlength > 0) {
						for (int x = 0; x < urlength; x++) {
							JSONObject url = urls.getJSONObject(x);
							String videoUrl = url.getString("video");
							// Only URLs containing ".mp4" get a link and a Videos row.
							if (videoUrl.contains(".mp4")) {
								sb.append(String.format(selectTemp, TextUtils.htmlEncode(url.getString("title")),
										TextUtils.htmlEncode(escapeJsString(videoUrl))));								
								ContentValues cv = new ContentValues();
								int videoID=url.getInt("id");
								cv.put("videoID", videoID);
								cv.put("videoUrl", videoUrl);
								cv.put("videoIsDownload", 0);
								cv.put("pointID", point.getInt("id"));
								cv.put("pointName", point.getString("pointname"));
								cv.put("videoTitle", url.getString("title"));
								cv.put("videoDoc", url.getString("doc"));
								
								// Any row with the same videoID and pointID is deleted before the
								// insert, so each pair is stored once and its download flag starts
								// again at 0.
								String sql="select count(*) count from Videos where videoID="+videoID+" and pointID="+pointID;
								
								Cursor rawQuery = db.rawQuery(sql, null);
								if(rawQuery.moveToNext()){
									int count = rawQuery.getInt(rawQuery.getColumnIndex("count"));
									if(count>0){
										//删除重复的
										db.execSQL("delete  from Videos where videoID="+videoID+" and pointID="+pointID);
									}
								}
								rawQuery.close();
								
								db.insert("Videos", null, cv);
							}
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		videOutlineIDs[0] = sb.toString();
		videOutlineIDs[1] = ids.toString();
		return videOutlineIDs;
	}

	/**
	 * Escapes the characters that would end or break a JavaScript string literal, so a'b becomes
	 * a\'b. U+2028 and U+2029 count as line terminators in JavaScript and are escaped as well.
	 */
	private static String escapeJsString(String s) {
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\\': out.append("\\\\"); break;
			case '\'': out.append("\\'"); break;
			case '"': out.append("\\\""); break;
			case '\n': out.append("\\n"); break;
			case '\r': out.append("\\r"); break;
			case '\u2028': out.append("\\u2028"); break;
			case '\u2029': out.append("\\u2029"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}
	/**
	 * Each element is an answer record holding AnswerDone, AnswerScore, IsRight and
	 * ChildAnswerItemList around a Question object. Children come from the record's
	 * ChildAnswerItemList, not from LstQuestion. A failing nested call catches its own error and
	 * returns its partial list, so the parent still goes on.
	 */
	public ArrayList<Question> parseQuestionsHistory(JSONArray ja, int paperID
		) {
		ArrayList<Question> qs = new ArrayList<Question>();
		try {
			int length = ja.length();
			for (int i = 0; i < length; i++) {
				JSONObject joTemp = ja.getJSONObject(i);
				// AnswerDone and AnswerScore are required on the record, and ImageUrlList and
				// Materials are required on the question, unlike in parseQuestions.
				String userAnswer=joTemp.getString("AnswerDone");
				String score=joTemp.getString("AnswerScore");
				JSONObject jo = joTemp.getJSONObject("Question");	
				Question q = new Question();				
				if(!joTemp.isNull("IsRight")){
					q.setQuestionStatus(joTemp.getInt("IsRight"));
				}
				q.setAnswer(jo.getString("Answer"));
				q.setImageList(jo.getString("ImageUrlList"));
				if (!jo.isNull("BadCount")) {
					q.setBadCount(jo.getInt("BadCount"));
				} else {
					q.setBadCount(0);
				}
				if (!jo.isNull("Comment")) {
					q.setComment(jo.getString("Comment"));
				} else {
					q.setComment("");
				}
				if (!jo.isNull("FileCode")) {
					q.setFileCode(jo.getString("FileCode"));
				} else {
					q.setFileCode("");
				}
				if (!jo.isNull("GoodCount")) {
					q.setGoodCount(jo.getInt("GoodCount"));
				} else {
					q.setGoodCount(0);
				}
				if (!jo.isNull("QuestionType")) {
					if(!jo.getJSONObject("QuestionType").isNull("ChildTemplateID")){
						q.setQuestionType(jo.getJSONObject("QuestionType").getInt(
								"ChildTemplateID"));
					}else{
						q.setQuestionType(0);
					}
					q.setQuestionTypeName(jo.getJSONObject("QuestionType")
							.getString("name"));;
				} else {
					q.setQuestionType(0);
					q.setQuestionTypeName(" ");
				}
				// The type set here is the final one, using the same TemplateID rule as
				// parseQuestions: TemplateID 1 with ChildTemplateID 2 ends as type 1. A TemplateID
				// of 6 with a null ChildTemplateID throws.
				if (!jo.isNull("QuestionType")) {
					int tempID = jo.getJSONObject("QuestionType").getInt(
							"TemplateID");
					if (tempID == 6) {
						q.setQuestionType(jo.getJSONObject("QuestionType").getInt(
								"ChildTemplateID"));
					} else {
						q.setQuestionType(tempID);
					}
				} else {
					q.setQuestionType(0);
				}
				
				if (!jo.isNull("GoodCount")) {
					q.setGoodCount(jo.getInt("GoodCount"));
				} else {
					q.setGoodCount(0);
				}
				q.setVideoUrl(jo.getJSONArray("Materials").toString());
				
				if (jo.has("IsGoodBad")) {
					String goodBad = jo.getString("IsGoodBad");
					if (goodBad.equalsIgnoreCase("true")) {
						q.setIsGoodBad(1);
					} else {
						q.setIsGoodBad(0);
					}
				} else {
					q.setIsGoodBad(0);
				}
				q.setQuestionID(jo.getInt("QuestionID"));
				q.setBody(jo.getString("QuestionBody"));
				q.setPaperID(paperID);
				if (userAnswer.equals("") || userAnswer.equals("-1")) {
					q.setUserAnswer("-1");
				} else {
					q.setUserAnswer(userAnswer);
				}				
				q.setScore(score);
				// A record is a leaf when ChildAnswerItemList is absent, null or empty.
				if (joTemp.isNull("ChildAnswerItemList") ||  joTemp.getJSONArray("ChildAnswerItemList").length() == 0) {				
					JSONArray jaItem = jo.getJSONArray("QuestionItem");
					int itemLength = jaItem.length();								
					int ii=0;
					ArrayList<QuestionItem> items = new ArrayList<QuestionItem>();										
					// Copies the server items for every type except 3 and 4 and leaves ii at
					// itemLength, so the type-below-3 loop below adds nothing more. Types above 4
					// therefore keep their server items here, unlike in parseQuestions.
					for (;ii<itemLength && q.getQuestionType() != 3
							&& q.getQuestionType() != 4;
							ii++) {
						JSONObject joItem = jaItem.getJSONObject(ii);
						QuestionItem item = new QuestionItem();
						item.setItemContent(joItem
								.getString("itemContent"));
						item.setItemID(joItem.getInt("id"));
						item.setValue(joItem.getString("itemValue"));
						items.add(item);
					}
				if (q.getQuestionType() < 3) {
						for (;
								ii < itemLength; ii++) {
							JSONObject joItem = jaItem.getJSONObject(ii);
							QuestionItem item = new QuestionItem();
							item.setItemContent(joItem.getString("itemContent"));
							item.setItemID(joItem.getInt("id"));
							item.setValue(joItem.getString("itemValue"));
							items.add(item);
						}
					} else if (q.getQuestionType() == 3) {
						// 判断题
						QuestionItem item = new QuestionItem();
						item.setItemContent("正确");
						item.setItemID(123);
						item.setValue("Y");
						items.add(item);
						QuestionItem itemNo = new QuestionItem();
						itemNo.setItemContent("错误");
						itemNo.setItemID(123);
						itemNo.setValue("N");
						items.add(itemNo);
					} else if (q.getQuestionType() == 4) {
						String answer = "";
						for (;
								ii < itemLength; ii++) {
							JSONObject joItem = jaItem.getJSONObject(ii);
							QuestionItem item = new QuestionItem();
							item.setItemContent(joItem.getString("itemContent"));
							item.setItemID(joItem.getInt("id"));
							item.setValue(joItem.getString("itemValue"));
							items.add(item);
							answer = answer + "<div>"
									+ joItem.getString("itemContent") + "</div>";
							// The answer is set only inside the loop, so a type 4 question with no
							// items keeps the server Answer.
							q.setAnswer(answer);
						}
					}
					q.setItems(items);
				}else{										
					q.setChilds(parseQuestionsHistory(
							joTemp.getJSONArray("ChildAnswerItemList"), paperID));
				}									
				qs.add(q);
			}
			return qs;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return qs;
	}

	/**
	 * Applies answer results to stored questions: each paper's QuestionAnswers entry updates one
	 * question through PaperDB, with the IDs passed as strings. A parse error stops the remaining
	 * updates, and the ones already made stay in place.
	 */
	public void parseUpdateAnswer(String json, Context context) {
		try {
			PaperDB paperDB = new PaperDB(context);
			JSONArray ja = new JSONArray(json);
			int totalLength = ja.length();
			for(int x=0;x<totalLength;x++){
				JSONObject jo=ja.getJSONObject(x);
				int paperid=jo.getInt("PaperID");
				JSONArray answers=jo.getJSONArray("QuestionAnswers");
				int answerLength=answers.length();
				for(int y=0;y<answerLength;y++){
					JSONObject answer=answers.getJSONObject(y);
					String result=answer.getString("Answer");
					int questionid=answer.getInt("QuestionID");
					String isright=answer.getString("IsRight");
					paperDB.updateQuestionCommit(questionid+"", paperid+"",
							result,isright);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
