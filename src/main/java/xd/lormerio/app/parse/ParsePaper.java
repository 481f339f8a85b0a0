/*
 * Turns server JSON into Paper, Question, QuestionItem and OutLineInfoItem objects, and for some
 * responses writes results to local storage. parseQuestions and parseQuestionsHistory build
 * question trees recursively and map each type code to an option list. The paper-list parsers
 * derive resume positions and from-types, and parseUnCompletePaper stores a list version in
 * SharedPreferences. parseMaterials renders point and video HTML and replaces matching Videos rows
 * through the caller's database. Most methods catch every exception and return whatever was built
 * so far, while parseQuestions and parseZYB throw JSONException to the caller. The only instance
 * state is the childIndexInsertStatus flag that parseQuestions sets.
 */
package xd.lormerio.app.parse;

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
import xd.lormerio.app.entity.Paper;
import xd.lormerio.app.entity.Question;
import xd.lormerio.app.entity.QuestionItem;
import xd.lormerio.app.utils.FormatUtils;

/**
 * 
 * 试卷解析类（包括保存）
 * 
 * 
 */
public class ParsePaper
{

	/**
	 * Set to true by parseQuestions whenever a leaf question has no Status value; nothing shown
	 * resets it, so once set it stays true across later calls on this instance.
	 */
	private boolean childIndexInsertStatus = false;// 小题状态的标识

	/**
	 * 
	 * * 解析试题 ja 试题的JSON格式 paperID 试题所属试卷ID，有小题时递归解析
	 * 
	 * @throws JSONException
	 * 
	 */
	public ArrayList<Question> parseQuestions(JSONArray ja, int paperID, Context c) throws JSONException
	{
		// Builds one Question per array element, in order. A missing required key (Answer,
		// QuestionID, QuestionBody, or QuestionItem on a leaf) throws JSONException out of the
		// whole call, so the caller gets no partial list.
		ArrayList<Question> qs = new ArrayList<Question>();
		int length = ja.length();
		// 小题的进度
		int childIndex = 0;
		for (int i = 0; i < length; i++)
		{
			JSONObject jo = ja.getJSONObject(i);
			Question q = new Question();
			q.setAnswer(jo.getString("Answer"));
			if (!jo.isNull("BadCount"))
				q.setBadCount(jo.getInt("BadCount"));
			else
				q.setBadCount(0);

			if (jo.has("ImageUrlList"))
			{
				if (!jo.isNull("ImageUrlList"))
					q.setImageList(jo.getString("ImageUrlList"));
			}

			if (!jo.isNull("Comment"))
				q.setComment(jo.getString("Comment"));
			else
				q.setComment("");

			if (!jo.isNull("FileCode"))
				q.setFileCode(jo.getString("FileCode"));
			else
				q.setFileCode("");

			if (!jo.isNull("GoodCount"))
				q.setGoodCount(jo.getInt("GoodCount"));
			else
				q.setGoodCount(0);

			// 题结构
			if (!jo.isNull("QuestionType"))
			{

				// TemplateID 6 takes the stored type from ChildTemplateID instead: TemplateID 6
				// with ChildTemplateID 2 stores 2, and any other TemplateID is stored as is. A
				// null QuestionType stores 0, which later counts as a choice question.
				int tempID = jo.getJSONObject("QuestionType").getInt("TemplateID");
				if (tempID == 6)
					q.setQuestionType(jo.getJSONObject("QuestionType").getInt("ChildTemplateID"));
				else
					q.setQuestionType(tempID);
				q.setQuestionTypeName(jo.getJSONObject("QuestionType").getString("name"));

			}

			else
				q.setQuestionType(0);

			if (!jo.isNull("GoodCount"))
				q.setGoodCount(jo.getInt("GoodCount"));
			else
				q.setGoodCount(0);

			// Materials is kept as its JSON array text in the video URL field, not parsed.
			if (jo.has("Materials"))
				q.setVideoUrl(jo.getJSONArray("Materials").toString());

			if (jo.has("IsGoodBad"))
			{
				String goodBad = jo.getString("IsGoodBad");
				// Only a value equal to "true", ignoring case, stores 1; any other value, or a
				// missing key, stores 0.
				if (goodBad.equalsIgnoreCase("true"))
					q.setIsGoodBad(1);
				else
					q.setIsGoodBad(0);
			}
			else
				q.setIsGoodBad(0);
			// 题ID
			q.setQuestionID(jo.getInt("QuestionID"));

			// 大题干
			q.setBody(jo.getString("QuestionBody"));

			// 试卷ID
			q.setPaperID(paperID);

			// 解析选项
			int answerStatus = -1;// 是否已提交
			// A question with no children is a leaf and gets answer state and options; otherwise
			// the else branch recurses, and the parent keeps no options or status of its own.
			if (jo.isNull("LstQuestion") || jo.getJSONArray("LstQuestion").length() == 0)
			{

				// 处理与答案相关的信息
				if (jo.has("Status"))
					answerStatus = jo.getInt("Status");

				// Without a Status key the question counts as uncommitted and its user answer is
				// left unset. With one, Status becomes the commit flag and AnswerDone is
				// normalised so that both "" and "-1" store "-1".
				if (answerStatus == -1)
				{
					if (!childIndexInsertStatus)
					{
					}
					childIndexInsertStatus = true;
					q.setIsCommit(0);
				}

				else
				{
					childIndex++;
					q.setIsCommit(answerStatus);
					if (jo.has("AnswerDone"))
					{
						String answerDone = jo.getString("AnswerDone");
						if (answerDone.equals("") || answerDone.equals("-1"))
							q.setUserAnswer("-1");
						else
							q.setUserAnswer(answerDone);
					}
				}

				JSONArray jaItem = jo.getJSONArray("QuestionItem");
				int itemLength = jaItem.length();
				int ii = 0;
				ArrayList<QuestionItem> items = new ArrayList<QuestionItem>();
				// 如果是单选题或多选题
				if (q.getQuestionType() < 3)
				{
					for (; ii < itemLength; ii++)
					{
						JSONObject joItem = jaItem.getJSONObject(ii);
						QuestionItem item = new QuestionItem();
						item.setItemContent(joItem.getString("itemContent"));
						item.setItemID(joItem.getInt("id"));
						item.setValue(joItem.getString("itemValue"));
						items.add(item);
					}
				}
				else if (q.getQuestionType() == 3)
				{
					// For type 3 the server options are ignored and a fixed pair is built. Both
					// entries share item ID 123 and differ only by the value Y or N.
					QuestionItem item = new QuestionItem();
					// 判断题需要添加
					item.setItemContent("正确");
					item.setItemID(123);
					item.setValue("Y");
					items.add(item);

					QuestionItem itemNo = new QuestionItem();
					itemNo.setItemContent("错误");
					itemNo.setItemID(123);
					itemNo.setValue("N");
					items.add(itemNo);

				}
				// 此类型题目目前是作文题
				else if (q.getQuestionType() == 4)
				{
					// For type 4 the options are copied, and their contents, each wrapped in a
					// div, replace the Answer read at the top. For example, contents "a" and "b"
					// give "<div>a</div><div>b</div>". Types above 4 get an empty option list.
					String answer = "";
					for (; ii < itemLength; ii++)
					{
						JSONObject joItem = jaItem.getJSONObject(ii);
						QuestionItem item = new QuestionItem();
						item.setItemContent(joItem.getString("itemContent"));
						item.setItemID(joItem.getInt("id"));
						item.setValue(joItem.getString("itemValue"));
						items.add(item);
						answer = answer + "<div>" + joItem.getString("itemContent") + "</div>";
					}
					q.setAnswer(answer);
				}
				q.setQuestionStatus(answerStatus);
				q.setItems(items);
			}

			// 如果大题下面由小题
			else
				q.setChilds(parseQuestions(jo.getJSONArray("LstQuestion"), paperID, c));
			qs.add(q);
		}
		return qs;

	}

	/**
	 * 
	 * 解析下载未完成的试卷，并保存到本地
	 * 
	 */
	public ArrayList<Question> parseUnCompletePaperAndSave(Context c, String json, int paperID)
	{
		// Returns an empty list if the JSON or question parsing fails. If only the database insert
		// fails, the parsed list is still returned, because every exception is caught and printed.
		ArrayList<Question> qs = new ArrayList<Question>();
		try
		{
			JSONObject jo = new JSONObject(json);
			JSONArray ja = jo.getJSONArray("Questions");
			// Questions are parsed fully before anything is written, so a parse failure writes
			// nothing.
			qs = parseQuestions(ja, paperID, c);
			// 缓存试卷下的试题
			new PaperDB(c).insertUnCompleteQuestions(c, qs);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return qs;
	}

	/**
	 * 
	 * 解析未处理的试卷
	 * 
	 * @param json
	 * @return
	 */
	public ArrayList<Paper> parseUnCompletePaper(SharedPreferences sp, String json)
	{

		// Only JSONException is caught here; papers added before a failure are kept and returned.
		ArrayList<Paper> ps = new ArrayList<Paper>();
		try
		{
			JSONObject main = new JSONObject(json);
			String version = main.getString("VersionNum");
			// The version is stored under a key prefixed with the current student ID and committed
			// synchronously, before PaperInfos is read, so it is saved even if a later paper fails
			// to parse.
			sp.edit().putString(XueApplication.studentID + "_history_uncomplete_loading_record_", version).commit();
			JSONArray ja = main.getJSONArray("PaperInfos");
			int length = ja.length();
			if (length > 0)
			{
				for (int i = 0; i < length; i++)
				{
					JSONObject jo = ja.getJSONObject(i);
					Paper p = new Paper();
					int parentCount = jo.getInt("TotalCount");
					p.setParentCount(parentCount);// 总题数
					p.setChildCount(jo.getInt("AllQuestionCount"));// 小题数
					int appID = jo.getInt("AppID");// appID
					p.setCreateTime(jo.getString("PaperCreateTime"));// 创建时间
					p.setErrorPCount(jo.getInt("ErrorCount"));// 错误大题数
					p.setRightPCount(jo.getInt("RightCount"));// 正确大题数
					p.setGradeID(jo.getInt("GradeID"));
					p.setPaperID(jo.getInt("ID"));
					p.setSubjectID(jo.getInt("SubjectID"));
					p.setSubjectName(jo.getString("SubjectName"));
					p.setTeacherName(jo.getString("CreateUserName"));
					// AppID 100002 maps to from-type 0, 100008 to 2, and any other to 4; the
					// TestRule block below can still change it to 4.
					if (appID == 100002)
						p.setFromType(0);
					else if (appID == 100008)
						p.setFromType(2);
					else
						p.setFromType(4);
					int examType = jo.getInt("ExamType");
					// 跳到未做的题
					int status = jo.getInt("Status");
					// The resume position is the number of done top-level questions, stepped back
					// by one when none remain so it never equals TotalCount. For example,
					// TotalCount 10 with NoDoneCount 3 gives 7, and with NoDoneCount 0 gives 9
					// instead of 10.
					int parentIndex = parentCount - jo.getInt("NoDoneCount");
					if (parentCount == parentIndex)
						parentIndex--;
					p.setContinueParent(parentIndex);
					p.setIsHistory(status == 1 ? 1 : 0);
					p.setHasQuestion(0);// 设置没有试题
					// 当Status=1时,此时试卷已处理
					if (status == 1)
					{// 已经处理过
						p.setPaperType(examType);
						p.setIsHistory(1);
						p.setIsHistory(1);
					}
					else
					{
						// 此时试卷未处理
						p.setPaperType(examType);// 试卷类型
						p.setIsHistory(0);
					}

					// Without TestRule, the outline, point and used-percent fields are left unset.
					if (!jo.isNull("TestRule"))
					{
						JSONObject j = jo.getJSONObject("TestRule");
						String outline = j.getString("OutlineIDs");
						String point = j.getString("PointIDs");

						int outlineLength = outline.length();
						if (jo.has("UsedPercent"))
						{
							// A null or non-numeric UsedPercent falls back to 0.25, as when it is
							// absent.
							p.setUserPerCent((float) jo.optDouble("UsedPercent", 0.25f));
						}
						else
						{
							p.setUserPerCent(0.25f);
						}
						// A single outline ID also stores the point IDs. Several comma-separated
						// IDs such as "12,15" force from-type 4 and leave point IDs unset, and an
						// empty outline stores "" and also forces from-type 4.
						if (outlineLength > 0)
						{
							p.setOutlineID(outline);
							// 多个章节时按类型4处理
							if (outline.split(",").length > 1)
							{
								p.setFromType(4);
							}
							else
							{
								p.setPointID(point);
								p.setOutlineID(outline);
							}
						}
						else
						{
							p.setOutlineID("");
							p.setFromType(4);
						}
					}

					ps.add(p);

				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return ps;

	}


	/**
	 * 
	 * 把年级ID 插入到 OutLineInfoItem 中
	 * 
	 * @param json
	 * @param gradeID
	 * @return
	 */
	public ArrayList<OutLineInfoItem> getOutlinePR(String json, int gradeID)
	{
		// Each array element becomes one item tagged with the given grade ID, with its other
		// fields read as strings. On any failure, the items parsed so far are returned.
		ArrayList<OutLineInfoItem> ss = new ArrayList<OutLineInfoItem>();
		try
		{
			JSONArray ja = new JSONArray(json);
			int length = ja.length();
			for (int i = 0; i < length; i++)
			{
				OutLineInfoItem s = new OutLineInfoItem();
				JSONObject j = ja.getJSONObject(i);
				s.setGradeID(gradeID);
				s.setOutlineId(j.getString("id"));
				s.setSubjectID(j.getString("subjectid"));
				s.setOutlineName(j.getString("outlinename"));
				s.setPR(j.getString("pr"));
				ss.add(s);
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return ss;
	}

	/**
	 * 解析试卷..为获取试题请求参数
	 * 
	 * @param testoutline_result
	 * @return
	 */
	public Paper parseCreatePaper(String testoutline_result)
	{
		// From-type 1 is set before parsing, so after a failure the caller still gets a Paper with
		// that type plus whichever fields were read before the error.
		Paper p = new Paper();
		try
		{
			JSONObject jo = new JSONObject(testoutline_result);
			p.setFromType(1);
			p.setCreateTime(jo.getString("CreateTime"));// 创建试卷时间
			p.setGradeID(jo.getInt("GradeID"));// 科目所在年级
			p.setPaperID(jo.getInt("PaperID"));// 试卷ID
			p.setSubjectID(jo.getInt("SubjectID"));// 科目ID
			p.setOutlineID(jo.getString("OutlineID"));// 章节ID
			p.setSubjectName(jo.getString("SubjectName"));// 科目名称

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return p;
	}

	/**
	 * 
	 * 乱入式试卷，把试题包装成试卷
	 * 
	 * @param json
	 * @return
	 */
	public Paper parseRockSingle(String json, Context c)
	{
		Paper p = new Paper();
		try
		{
			// The array is a flat list of questions wrapped into one paper with ID -100, which the
			// questions also carry. The subject comes from the first element, so an empty array or
			// any parse failure returns a Paper holding only that ID.
			JSONArray ja = new JSONArray(json);
			p.setPaperID(-100);
			String subjectName = ja.getJSONObject(0).getString("Subject");
			p.setSubjectName(subjectName);

			p.setQuestions(parseQuestions(ja, -100, c));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return p;
	}

	/**
	 * 
	 * 解析ZYB试卷列表
	 * 
	 * @param json
	 * @return
	 * @throws JSONException
	 */
	public ArrayList<Paper> parseZYB(String json) throws JSONException
	{
		// JSON errors propagate to the caller here. A TotalCount of 0 or less returns an empty
		// list without reading the info array.
		ArrayList<Paper> papers = new ArrayList<Paper>();
		JSONObject jo = new JSONObject(json);
		// 总条目数
		int total = jo.getInt("TotalCount");
		if (total > 0)
		{
			JSONArray ja = jo.getJSONArray("AnswerPaperResultInfos");
			int length = ja.length();
			for (int i = 0; i < length; i++)
			{
				JSONObject j = ja.getJSONObject(i);
				Paper p = new Paper();
				// 试卷的时间
				p.setCreateTime(FormatUtils.parseDateForHis(j.getString("PaperCreateTime")));
				p.setPaperID(j.getInt("ID"));// 试卷ID
				p.setGradeID(j.getInt("GradeID"));// 科目所在年级
				p.setIsHistory(0);// 默认为未做试卷
				p.setContinueChild(0);// 接着做小题
				p.setChildCount(0);// 未知小题数目
				// 试卷类型提前设置
				int examType = j.getInt("ExamType");// 试卷类型
				p.setPaperType(examType);
				int stutas = j.getInt("Status");
				// Status 0 or below marks an unfinished paper, which also gets a resume position
				// of TotalCount minus NoDoneCount with no step back, so 10 and 0 give 10. Status
				// above 0 marks history. Both branches add the paper and append the suffix "老师" to
				// the teacher name.
				if (stutas <= 0)
				{
					p.setIsHistory(0);
					p.setHasQuestion(0);// 未下载试题
					p.setHasQuestion(0);
					p.setContinueParent(j.getInt("TotalCount") - j.getInt("NoDoneCount"));
					p.setSubjectID(j.getInt("SubjectID"));// 科目id
					p.setSubjectName(j.getString("SubjectName"));// 科目名称
					p.setPaperID(j.getInt("ID"));
					p.setParentCount(j.getInt("TotalCount"));// 总题数
					p.setRightCCount(j.getInt("RightCount"));// 答对小题数
					String time = j.getString("PaperCreateTime");
					p.setCreateTime(FormatUtils.parseDateForHis(time));// 创建时间
					p.setChildCount(j.getInt("AllQuestionCount"));
					p.setGradeID(j.getInt("GradeID"));// 科目所在年级

					p.setTeacherName(j.getString("CreateUserName") + "老师");
					papers.add(p);

				}
				else
				{
					p.setIsHistory(1);
					p.setHasQuestion(0);
					p.setSubjectName(j.getString("SubjectName"));
					p.setSubjectID(j.getInt("SubjectID"));// 科目id
					p.setPaperID(j.getInt("ID"));
					p.setParentCount(j.getInt("TotalCount"));// 总题数
					p.setRightCCount(j.getInt("RightCount"));// 答对小题数
					String time = j.getString("PaperCreateTime");
					p.setCreateTime(FormatUtils.parseDateForHis(time));// 创建时间
					p.setChildCount(j.getInt("AllQuestionCount"));
					p.setGradeID(j.getInt("GradeID"));// 科目所在年级
					p.setTeacherName(j.getString("CreateUserName") + "老师");
					papers.add(p);

				}

			}
		}

		return papers;
	}

	/**
	 * 
	 * 解析知识点板块,生成知识点及视频的HTML，并把视频信息保存到Videos表（已存在则先删除再插入）
	 * 
	 * @param 范例
	 *            : [{"Point":
	 *            {"id":28,"pointname":"有理数定义"},"Materials":[{"video":
	 *            "http://videos.example/v/455.mp4"
	 *            ,"id":455,"title":"...","doc":"http://videos.example/d/455.doc"}]}]
	 * 
	 * @param json
	 * @return
	 */
	public String[] parseMaterials(SQLiteDatabase db, String json)
	{
		// Slot 0 receives the generated HTML. Because every exception below is caught and printed,
		// it holds whatever was built before any failure, and rows already inserted stay in the
		// database.
		String[] videOutlineIDs = new String[2];
		// 视频模板
		String selectTemp = "<p><a  " + "style=\"margin-left:25px\" " + " " + "onclick=\"window.xd.videoplay('%2$s')\"" + "><font color=blue> %1$s </font></a>";
		// 知识点标题模板
		String title = "<li >%1$s</li>";
		StringBuffer sb = new StringBuffer();
		StringBuffer ids = new StringBuffer();
		try
		{
			JSONArray ja = new JSONArray(json);
			int totalLength = ja.length();
			if (totalLength > 0)
			{
				for (int i = 0; i < totalLength; i++)
				{
					JSONObject item = ja.getJSONObject(i);
					JSONObject point = item.getJSONObject("Point");
					int pointID = point.getInt("id");
					// Point IDs are collected with a trailing comma, so points 28 and 31 give
					// "28,31,".
					ids.append(pointID + ",");
					// Every point gets a title entry, even when none of its materials is a video.
					sb.append(String.format(title, TextUtils.htmlEncode(point.getString("pointname"))));

					// 开始获取用户知识点的视频信息
					JSONArray urls = item.getJSONArray("Materials");
					int urlength = urls.length();

					if (urlength > 0)
					{
						for (int x = 0; x < urlength; x++)
						{
							JSONObject url = urls.getJSONObject(x);
							String videoUrl = url.getString("video");
							// Only URLs containing ".mp4" are rendered and stored; other materials
							// are skipped.
							if (videoUrl.contains(".mp4"))
							{// 保证url合法

								// The URL is first escaped for a JavaScript string and then
								// HTML-encoded, because it sits in a quoted script argument inside
								// an HTML attribute. The browser removes the HTML layer before the
								// script sees the value.
								sb.append(String.format(selectTemp, TextUtils.htmlEncode(url.getString("title")), TextUtils.htmlEncode(jsString(videoUrl))));
								// 保存到数据库
								ContentValues cv = new ContentValues();
								int videoID = url.getInt("id");
								cv.put("videoID", videoID);
								cv.put("videoUrl", videoUrl);
								cv.put("videoIsDownload", 0);
								cv.put("pointID", point.getInt("id"));
								cv.put("pointName", point.getString("pointname"));
								cv.put("videoTitle", url.getString("title"));
								cv.put("videoDoc", url.getString("doc"));

								// 插入或更新视频信息
								// 如果数据库出现重复，删除原来的，添加新的记录,重复条件是,
								// videoID 和pointID双重条件
								String sql = "select count(*) count from Videos where videoID=" + videoID + " and pointID=" + pointID;
								// The count, delete and insert together leave one Videos row per
								// videoID and pointID pair, with the new values replacing any
								// older row. The cursor is closed before the insert.
								Cursor rawQuery = db.rawQuery(sql, null);
								if (rawQuery.moveToNext())
								{
									int count = rawQuery.getInt(rawQuery.getColumnIndex("count"));
									if (count > 0)
									{
										db.execSQL("delete  from Videos where videoID=" + videoID + " and pointID=" + pointID);
									}
								}

								rawQuery.close();

								db.insert("Videos", null, cv);

							}

						}
					}

				}
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		videOutlineIDs[0] = sb.toString();
		ids.toString();

		return videOutlineIDs;
	}

	private static String jsString(String s)
	{
		StringBuilder b = new StringBuilder();
		for (char ch : s.toCharArray())
		{
			if (ch == '\\' || ch == '\'' || ch == '"')
				b.append('\\').append(ch);
			else if (ch < 0x20 || ch == 0x2028 || ch == 0x2029)
				b.append(String.format("\\u%04x", (int) ch));
			else
				b.append(ch);
		}
		return b.toString();
	}

	public ArrayList<Question> parseQuestionsHistory(JSONArray ja, int paperID)
	{
		// Parses answered records, each wrapping a Question with the user's AnswerDone,
		// AnswerScore, IsRight and an optional ChildAnswerItemList that is parsed recursively.
		// Every exception is caught, so a bad record stops this level and returns the questions
		// parsed so far, while a failure inside a child list only cuts that child list short.
		ArrayList<Question> qs = new ArrayList<Question>();
		try
		{
			int length = ja.length();
			for (int i = 0; i < length; i++)
			{
				JSONObject joTemp = ja.getJSONObject(i);

				// AnswerDone, AnswerScore, Question, Answer, ImageUrlList, Materials, QuestionID,
				// QuestionBody, and QuestionItem on leaves are required here; a missing one ends
				// parsing at this level.
				String userAnswer = joTemp.getString("AnswerDone");
				String score = joTemp.getString("AnswerScore");
				JSONObject jo = joTemp.getJSONObject("Question");
				Question q = new Question();
				if (!joTemp.isNull("IsRight"))
				{
					q.setQuestionStatus(joTemp.getInt("IsRight"));
				}
				q.setAnswer(jo.getString("Answer"));// 题前答案

				q.setImageList(jo.getString("ImageUrlList"));// 图片列表

				if (!jo.isNull("BadCount"))
					q.setBadCount(jo.getInt("BadCount"));// 踩的次数
				else
					q.setBadCount(0);
				if (!jo.isNull("Comment"))
					q.setComment(jo.getString("Comment"));
				else
					q.setComment("");
				if (!jo.isNull("FileCode"))
					q.setFileCode(jo.getString("FileCode"));
				else
					q.setFileCode("");// 分文件夹的code

				if (!jo.isNull("GoodCount"))
				{
					q.setGoodCount(jo.getInt("GoodCount"));// 赞的次数
				}
				else
					q.setGoodCount(0);
				if (!jo.isNull("QuestionType"))
				{
					if (jo.isNull("ChildTemplateID"))
					{
						q.setQuestionType(jo.getJSONObject("QuestionType").optInt("ChildTemplateID"));
					}
					else
					{
						q.setQuestionType(0);
					}
					q.setQuestionTypeName(jo.getJSONObject("QuestionType").getString("name"));
				}
				else
				{
					q.setQuestionType(0);
					q.setQuestionTypeName(" ");
				}

				// This block runs after the one above and replaces its type, so the stored type is
				// TemplateID, or ChildTemplateID when TemplateID is 6. Only the name from the
				// block above is kept.
				if (!jo.isNull("QuestionType"))
				{

					int tempID = jo.getJSONObject("QuestionType").getInt("TemplateID");
					if (tempID == 6)
						q.setQuestionType(jo.getJSONObject("QuestionType").getInt("ChildTemplateID"));
					else
						q.setQuestionType(tempID);

				}

				else
					q.setQuestionType(0);

				if (!jo.isNull("GoodCount"))
				{
					q.setGoodCount(jo.getInt("GoodCount"));
				}
				else
					q.setGoodCount(0);

				q.setVideoUrl(jo.getJSONArray("Materials").toString());// 视频地址

				if (jo.has("IsGoodBad"))
				{
					String goodBad = jo.getString("IsGoodBad");
					if (goodBad.equalsIgnoreCase("true"))
						q.setIsGoodBad(1);
					else
						q.setIsGoodBad(0);
				}
				else
					q.setIsGoodBad(0);
				// 题ID
				q.setQuestionID(jo.getInt("QuestionID"));

				// 大题干
				q.setBody(jo.getString("QuestionBody"));

				// 试卷ID
				q.setPaperID(paperID);

				// An empty or "-1" AnswerDone is stored as "-1".
				if (!userAnswer.equals("") && !userAnswer.equals("-1"))
					q.setUserAnswer(userAnswer);
				else
					q.setUserAnswer("-1");
				q.setScore(score);// 小题的分数
				// 解析选项
				if (joTemp.isNull("ChildAnswerItemList") || joTemp.getJSONArray("ChildAnswerItemList").length() == 0)
				{

					JSONArray jaItem = jo.getJSONArray("QuestionItem");

					int itemLength = jaItem.length();
					int ii = 0;
					ArrayList<QuestionItem> items = new ArrayList<QuestionItem>();

					// The server options are copied for every type but 3 and 4 before the
					// type-specific steps below.
					for (; ii < itemLength && q.getQuestionType() != 3 && q.getQuestionType() != 4; ii++)
					{
						JSONObject joItem = jaItem.getJSONObject(ii);
						QuestionItem item = new QuestionItem();
						item.setItemContent(joItem.getString("itemContent"));
						item.setItemID(joItem.getInt("id"));
						item.setValue(joItem.getString("itemValue"));
						items.add(item);

					}

					// 如果是单选题或多选题

					if (q.getQuestionType() < 3)
					{
						for (; ii < itemLength; ii++)
						{
							JSONObject joItem = jaItem.getJSONObject(ii);
							QuestionItem item = new QuestionItem();
							item.setItemContent(joItem.getString("itemContent"));
							item.setItemID(joItem.getInt("id"));
							item.setValue(joItem.getString("itemValue"));
							items.add(item);
						}
					}

					else if (q.getQuestionType() == 3)
					{
						// True/false questions get only the fixed Y/N pair.
						QuestionItem item = new QuestionItem();
						// 判断题需要添加
						item.setItemContent("正确");
						item.setItemID(123);
						item.setValue("Y");
						items.add(item);

						QuestionItem itemNo = new QuestionItem();
						itemNo.setItemContent("错误");
						itemNo.setItemID(123);
						itemNo.setValue("N");
						items.add(itemNo);

					}
					// 此类型题目目前是作文题
					else if (q.getQuestionType() == 4)
					{
						// The first loop skipped type 4, so this loop starts at option 0 and
						// builds the div-joined answer as parseQuestions does. Types above 4 keep
						// the options copied by the first loop.
						String answer = "";
						for (; ii < itemLength; ii++)
						{
							JSONObject joItem = jaItem.getJSONObject(ii);
							QuestionItem item = new QuestionItem();
							item.setItemContent(joItem.getString("itemContent"));
							item.setItemID(joItem.getInt("id"));
							item.setValue(joItem.getString("itemValue"));
							items.add(item);
							answer = answer + "<div>" + joItem.getString("itemContent") + "</div>";
							q.setAnswer(answer);
						}

					}

					q.setItems(items);

				}

				else
				{
					// 小题解析
					q.setChilds(parseQuestionsHistory(joTemp.getJSONArray("ChildAnswerItemList"), paperID));
				}
				qs.add(q);

			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return qs;
	}

	/**
	 * 
	 * 解析后更新本地未完成试卷及试题的答案和状态
	 * 
	 */
	public void parseUpdateAnswer(String json, Context c)
	{
		// For each paper entry, passes every answer's question ID, paper ID, Answer and IsRight as
		// strings to the database helper. A failure stops the remaining updates, and calls already
		// made are not undone here.
		try
		{
			PaperDB paperDB = new PaperDB(c);
			JSONArray ja = new JSONArray(json);
			int totalLength = ja.length();
			for (int x = 0; x < totalLength; x++)
			{
				JSONObject jo = ja.getJSONObject(x);
				int paperid = jo.getInt("PaperID");
				JSONArray answers = jo.getJSONArray("QuestionAnswers");
				int answerLength = answers.length();
				for (int y = 0; y < answerLength; y++)
				{
					JSONObject answer = answers.getJSONObject(y);
					String result = answer.getString("Answer");
					int questionid = answer.getInt("QuestionID");
					String isright = answer.getString("IsRight");
					paperDB.updateQuestionCommit(questionid + "", paperid + "", result, isright);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
