/*
 * Turns server JSON about a student's wrong questions into objects and keeps the local store in
 * step with it. parseWrongQuestions is the entry point. It reads the response, deletes the IDs the
 * server reports as now correct, and parses the error list with parseErrorQSForAllGroupQuestion.
 * It then inserts the resulting Question tree through PaperDB and saves the response's VersionNum
 * in SharedPreferences. parseErrorQS builds the same Question tree from a differently shaped
 * payload. parseQuestions instead fills a WrongQuestionsItem and the instance's shared
 * mWrongQuestions and list fields, so its results build up on this object across calls.
 */
package xd.lormerio.app.parse;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.db.ChildTemplate;
import xd.lormerio.app.db.Materials;
import xd.lormerio.app.db.PaperDB;
import xd.lormerio.app.db.PointInfoItem;
import xd.lormerio.app.db.Templeate;
import xd.lormerio.app.db.WrongQuestionType;
import xd.lormerio.app.db.WrongQuestions;
import xd.lormerio.app.db.WrongQuestionsItem;
import xd.lormerio.app.entity.Question;
import xd.lormerio.app.entity.QuestionItem;

/**
 * Keeps the context and a PaperDB built from it when constructed; the list and WrongQuestions
 * fields are per-instance state that parseQuestions writes into, not per-call locals.
 */
public class WrongQuestionsParse {

	private Context mContext = null;
	private PaperDB mPaperDB = null;
	/**
	 * Starts null; parseQuestions appends each parsed item to this list and then hands the same
	 * list object to mWrongQuestions.
	 */
	ArrayList<WrongQuestionsItem> list_wrongquestionItems = null;
	WrongQuestionsItem mWrongQuestionsItem = new WrongQuestionsItem();
	ArrayList<WrongQuestions> list_wrongquestions = null;
	/**
	 * One object shared by every parseQuestions call on this instance: materials and the item list
	 * are set here rather than on a fresh object per call.
	 */
	WrongQuestions mWrongQuestions = new WrongQuestions();

	public WrongQuestionsParse(Context context) {

		this.mContext = context;
		this.mPaperDB = new PaperDB(context);

	}

	/**
	 * 解析新增/减少错题列表
	 * @param ja 请求接口获取的JSONArray
	 * @param paperIDOut PaperID
	 * @return List<Question>异常列表
	 * @throws JSONException
	 */
	public ArrayList<Question> parseErrorQS(JSONArray ja, int paperIDOut) throws JSONException {
		// Output keeps input order, one Question per array element, each with its children
		// attached.
		ArrayList<Question> qs = new ArrayList<Question>();
		Question q;
		int length = ja.length();
		JSONObject jo;

		for (int i = 0; i < length; i++) {
			String userAnswerOut;
			int subjectIDOut;
			// The wrapper must carry Answer, QuestionID and SubjectID; getString and getInt throw
			// JSONException when a key is missing, which aborts the whole parse and drops the
			// questions already built.
			JSONObject joTemp = ja.getJSONObject(i);
			userAnswerOut = joTemp.getString("Answer");
			// 外层必须包含QuestionID字段
			joTemp.getInt("QuestionID");
			subjectIDOut = joTemp.getInt("SubjectID");
			// Question data may sit under "Questions" or directly on the wrapper; in the second
			// case the wrapper's "Answer" becomes both the user answer and the reference answer.
			if(joTemp.has("Questions")){
				jo = joTemp.getJSONObject("Questions");
			}else{
				jo = joTemp;
			}
			q = new Question();

			// 设置试卷ID
			q.setPaperID(paperIDOut);
			// 设置学科ID
			q.setSubjectid(subjectIDOut);
			// 设置参考答案
			q.setAnswer(jo.getString("Answer"));
			// isNull is true both for an absent key and for JSON null, so either case falls back
			// to 0 or an empty string here.
			if (!jo.isNull("BadCount")) {
				q.setBadCount(jo.getInt("BadCount"));
			} else {
				q.setBadCount(0);
			}

			if (!jo.isNull("Comment")) {
				q.setComment(jo.getString("Comment"));// 备注字段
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

			// 填充其他字段
			if (!jo.isNull("QuestionType")) {// 是否存在
				// The type is TemplateID, except that TemplateID 6 is replaced by ChildTemplateID;
				// for example {TemplateID:6, ChildTemplateID:2, name:"x"} yields type 2, which
				// then takes the option-list branch below.
				int questionType = jo.getJSONObject("QuestionType").getInt(
						"TemplateID");
				if (questionType == 6) {
					questionType = jo.getJSONObject("QuestionType").getInt("ChildTemplateID");
				}
				q.setQuestionType(questionType);
				q.setQuestionTypeName(jo.getJSONObject("QuestionType").getString("name"));
			} else {
				// Type 0 is below 3, so a question without QuestionType still copies its server
				// options in the loop below.
				q.setQuestionType(0);// 0:未定义
				q.setQuestionTypeName(" ");
			}
			
			
			if (!jo.isNull("GoodCount")) {
				q.setGoodCount(jo.getInt("GoodCount"));
			} else {
				q.setGoodCount(0);
			}

			//填充知识点
			JSONArray materials = jo.getJSONArray("Materials");
			if(materials.length()>0){
				int point = materials.getJSONObject(0).getJSONObject("Point").getInt("id");
				q.setPoint(point + "");
				String pointName = materials.getJSONObject(0).getJSONObject("Point").getString("pointname");
				q.setPoint(point + "");
				q.setPointName(pointName);
			}
			
			//填充视频url 以json字符串的形式保存
			String videoUrl = jo.getJSONArray("Materials").toString();
			q.setVideoUrl(videoUrl);
			
			// Only text equal to "true", in any letter case, gives 1, and a JSON boolean true
			// reads as "true"; any other value or an absent key gives 0.
			if(jo.has("IsGoodBad")){
				String str = jo.getString("IsGoodBad");
				if (str.equalsIgnoreCase("true")) {
					q.setIsGoodBad(1);
				} else {
					q.setIsGoodBad(0);
				}
			}else{
				q.setIsGoodBad(0);
			}
			
			// The stored ID is the inner object's; the wrapper's QuestionID above is read only so
			// that a missing one throws.
			q.setQuestionID(jo.getInt("QuestionID"));// 题目ID
			// 题目详情
			q.setBody(jo.getString("QuestionBody"));
			// 设置PaperID
			q.setPaperID(paperIDOut);
			// 设置答案
			if (userAnswerOut.equals("") || userAnswerOut.equals("-1")) {
				q.setUserAnswer("-1");// 空字符串代表"-1"
			} else {
				q.setUserAnswer(userAnswerOut);
			}

			// QuestionItem is required even for types that end up with no options, since
			// getJSONArray throws on a missing key.
			JSONArray jaItem = jo.getJSONArray("QuestionItem");
			int itemLength = jaItem.length();
			ArrayList<QuestionItem> items = new ArrayList<QuestionItem>();
			QuestionItem item;

			// Types below 3 copy the server options in order. Type 3 ignores them and gets a fixed
			// pair with values Y and N. Any other type leaves the item list empty.
			if (q.getQuestionType() < 3) {// 非判断题
				for (int ii = 0; ii < itemLength; ii++) {
					JSONObject joItem = jaItem.getJSONObject(ii);
					item = new QuestionItem();
					// 选项文本
					item.setItemContent(joItem.getString("itemContent"));
					// 选项ID
					item.setItemID(joItem.getInt("id"));
					// 选项值，客观题有效
					item.setValue(joItem.getString("itemValue"));
					items.add(item);
				}

			} else if (q.getQuestionType() == 3) {// 判断题

				// Both generated options carry ID 123, as the inline note says, so they are told
				// apart only by their value Y or N.
				item = new QuestionItem();
				item.setItemContent("正确");
				item.setItemID(123);// 默认值，不用了
				// 选项值，客观题有效,判断题:Y=true,N=false
				item.setValue("Y");
				items.add(item);

				QuestionItem itemNo = new QuestionItem();
				itemNo.setItemContent("错误");
				itemNo.setItemID(123);// 默认值，不用了
				// 选项值，客观题有效,判断题:Y=true,N=false
				itemNo.setValue("N");
				items.add(itemNo);
			}

			q.setItems(items);

			// Children come from the inner object's LstQuestion and go through this same method
			// with the same paper ID, so nesting depth is limited only by the data; a null or
			// empty array leaves the children unset.
			if (!jo.isNull("LstQuestion") && jo.getJSONArray("LstQuestion").length()!=0) {
				// 如果有子题，则递归
				q.setChilds(parseErrorQS(jo.getJSONArray("LstQuestion"),paperIDOut));
			}
			// 题目处理状态

			q.setIsCommit(1);// 1为已提交

			qs.add(q);

		}

		return qs;
	}
	
	/**
	 * 错题本---》全部题目（包含子题）---》解析新增/减少错题列表
	 * @param ja 请求接口获取的JSONArray
	 * @param paperIDOut PaperID
	 * @return List<Question>异常列表
	 * @throws JSONException
	 */
	public ArrayList<Question> parseErrorQSForAllGroupQuestion(JSONArray ja, int paperIDOut,String Subjectid) throws JSONException {
		// Builds the same Question fields as parseErrorQS, but from the wrong-book shape described
		// by the steps below, which differ in key names and in where children sit.
		ArrayList<Question> qs = new ArrayList<Question>();
		Question q;
		int length = ja.length();
		JSONObject jo;

		for (int i = 0; i < length; i++) {
			String userAnswerOut;
			int subjectIDOut;
			JSONObject joTemp = ja.getJSONObject(i);
			// The user's answer here is read from WrongAnswer, a required key on the wrapper.
			userAnswerOut = joTemp.getString("WrongAnswer");
			subjectIDOut = joTemp.getInt("SubjectID");
			// The inner key is the singular "Question", unlike the "Questions" key checked in
			// parseErrorQS.
			if(joTemp.has("Question")){
				jo = joTemp.getJSONObject("Question");
			}else{
				jo = joTemp;
			}
			q = new Question();

			// 设置试卷ID
			q.setPaperID(paperIDOut);
			// 设置学科ID
			q.setSubjectid(subjectIDOut);
			// 设置参考答案
			q.setAnswer(jo.getString("Answer"));
			if (!jo.isNull("BadCount")) {
				q.setBadCount(jo.getInt("BadCount"));
			} else {
				q.setBadCount(0);
			}

			if (!jo.isNull("Comment")) {
				q.setComment(jo.getString("Comment"));// 备注字段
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

			// 填充其他字段
			if (!jo.isNull("QuestionType")) {// 是否存在
				int questionType = jo.getJSONObject("QuestionType").getInt(
						"TemplateID");
				if (questionType == 6) {
					questionType = jo.getJSONObject("QuestionType").getInt("ChildTemplateID");
				}
				q.setQuestionType(questionType);
				q.setQuestionTypeName(jo.getJSONObject("QuestionType").getString("name"));
			} else {
				q.setQuestionType(0);// 0:未定义
				q.setQuestionTypeName(" ");
			}
			
			
			if (!jo.isNull("GoodCount")) {
				q.setGoodCount(jo.getInt("GoodCount"));
			} else {
				q.setGoodCount(0);
			}

			//填充知识点
			JSONArray materials = jo.getJSONArray("Materials");
			if(materials.length()>0){
				int point = materials.getJSONObject(0).getJSONObject("Point").getInt("id");
				q.setPoint(point + "");
				String pointName = materials.getJSONObject(0).getJSONObject("Point").getString("pointname");
				q.setPoint(point + "");
				q.setPointName(pointName);
			}
			
			//填充视频url 以json字符串的形式保存
			String videoUrl = jo.getJSONArray("Materials").toString();
			q.setVideoUrl(videoUrl);
			
			if(jo.has("IsGoodBad")){
				String str = jo.getString("IsGoodBad");
				if (str.equalsIgnoreCase("true")) {
					q.setIsGoodBad(1);
				} else {
					q.setIsGoodBad(0);
				}
			}else{
				q.setIsGoodBad(0);
			}
			
			q.setQuestionID(jo.getInt("QuestionID"));// 题目ID
			// 题目详情
			q.setBody(jo.getString("QuestionBody"));
			// 设置PaperID
			q.setPaperID(paperIDOut);
			// 设置答案
			if (userAnswerOut.equals("") || userAnswerOut.equals("-1")) {
				q.setUserAnswer("-1");// 空字符串代表"-1"
			} else {
				q.setUserAnswer(userAnswerOut);
			}

			JSONArray jaItem = jo.getJSONArray("QuestionItem");
			int itemLength = jaItem.length();
			ArrayList<QuestionItem> items = new ArrayList<QuestionItem>();
			QuestionItem item;

			if (q.getQuestionType() < 3) {// 非判断题
				for (int ii = 0; ii < itemLength; ii++) {
					JSONObject joItem = jaItem.getJSONObject(ii);
					item = new QuestionItem();
					// 选项文本
					item.setItemContent(joItem.getString("itemContent"));
					// 选项ID
					item.setItemID(joItem.getInt("id"));
					// 选项值，客观题有效
					item.setValue(joItem.getString("itemValue"));
					items.add(item);
				}

			} else if (q.getQuestionType() == 3) {// 判断题

				item = new QuestionItem();
				item.setItemContent("正确");
				item.setItemID(123);// 默认值，不用了
				// 选项值，客观题有效,判断题:Y=true,N=false
				item.setValue("Y");
				items.add(item);

				QuestionItem itemNo = new QuestionItem();
				itemNo.setItemContent("错误");
				itemNo.setItemID(123);// 默认值，不用了
				// 选项值，客观题有效,判断题:Y=true,N=false
				itemNo.setValue("N");
				items.add(itemNo);
			}

			q.setItems(items);

			
			// Children are looked up on the wrapper joTemp, not on the inner question; each child
			// is again a wrapper with its own WrongAnswer and SubjectID, while paperIDOut and
			// Subjectid pass down unchanged.
			if (!joTemp.isNull("ChildrenErrorQuestions") && joTemp.getJSONArray("ChildrenErrorQuestions").length()!=0) {
				// 如果有子题，则递归
				q.setChilds(parseErrorQSForAllGroupQuestion(joTemp.getJSONArray("ChildrenErrorQuestions"),paperIDOut,Subjectid));
			}
			// 题目处理状态

			q.setIsCommit(1);// 1为已提交

			qs.add(q);

		}

		return qs;
	}

	public void parseWrongQuestions(Context context,
			String str_wrongquestions,String Subjectid) {

		try {
			// 获取接口中的返回数据
			JSONObject jo = new JSONObject(str_wrongquestions);
			JSONArray errors = jo.getJSONArray("QuestionErrorUsers");
			int[] rightIds = parseRightQS(jo.getJSONArray("RightQuestionIDs"));

			PaperDB mPaperDB = new PaperDB(context);
			// Correct IDs are deleted before the wrong questions are inserted, so an ID that
			// appears in both lists ends up stored.
			mPaperDB.deleteWrongQuestion(rightIds);
			
			/*
			 * 存入到数据库
			 */
			ArrayList<Question> parseErrorQS =parseErrorQSForAllGroupQuestion(errors, -100, Subjectid);
			PaperDB mPaperDB2 = new PaperDB(context);
			mPaperDB2.insertWrongQuestions(context,parseErrorQS);

			/**
			 * 对正确的题目的id进行解析
			 */
			JSONArray right = jo.getJSONArray("RightQuestionIDs");
			parseRightQS(right);

			/*
			 * 请求接口后，更新"错题本上次存储数据的时间"
			 */
			String version = jo.getString("VersionNum");
			SharedPreferences sp = context.getSharedPreferences("xd_xplan",
					Context.MODE_PRIVATE);
			// The key is per student and per subject; for studentID 42 and Subjectid "3" it
			// becomes "42_wrongquestion_loading_record_3".
			String key = XueApplication.studentID
					+ "_wrongquestion_loading_record_" + Subjectid;// json key
			// commit() writes the preference synchronously on the calling thread before returning.
			sp.edit().putString(key, version).commit();

			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析正确的题的ids
	 */
	private int[] parseRightQS(JSONArray right) {
		// Each element must be an Integer. A failing element is printed and its slot keeps the int
		// default 0, so [5,"x",7] gives {5,0,7}. An empty array gives a zero-length array.
		int length = right.length();
		int[] ids = new int[length];

		for (int i = 0; i < length; i++) {
			try {
				ids[i] = (Integer) right.get(i);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ids;
	}

	private void parseQuestions(JSONObject json_obj_questions,
			WrongQuestionsItem m_ChildWrongQuestionsItem) {
		// Each field is read with getString, so numbers are kept as their text; a missing or null
		// field becomes an empty string.
		try {
			// 试题解析参考答案
			if (!json_obj_questions.isNull("Answer")) {
				m_ChildWrongQuestionsItem.setAnswer(json_obj_questions
						.getString("Answer"));
			} else {
				m_ChildWrongQuestionsItem.setAnswer("");
			}

			// 试题Attach
			if (!json_obj_questions.isNull("Attach")) {
				m_ChildWrongQuestionsItem.setAttach(json_obj_questions
						.getString("Attach"));
			} else {
				m_ChildWrongQuestionsItem.setAttach("");
			}

			// 试题AttachType
			if (!json_obj_questions.isNull("AttachType")) {
				m_ChildWrongQuestionsItem.setAttachType(json_obj_questions
						.getString("AttachType"));
			} else {
				m_ChildWrongQuestionsItem.setAttachType("");
			}

			// 试题comment
			if (!json_obj_questions.isNull("Comment")) {
				m_ChildWrongQuestionsItem.setComment(json_obj_questions
						.getString("Comment"));
			} else {
				m_ChildWrongQuestionsItem.setComment("");
			}

			// 试题FeedBackUrl
			if (!json_obj_questions.isNull("FeedBackUrl")) {
				m_ChildWrongQuestionsItem.setFeedBackUrl(json_obj_questions
						.getString("FeedBackUrl"));
			} else {
				m_ChildWrongQuestionsItem.setFeedBackUrl("");
			}

			// 试题FileCode
			if (!json_obj_questions.isNull("FileCode")) {
				m_ChildWrongQuestionsItem.setFileCode(json_obj_questions
						.getString("FileCode"));
			} else {
				m_ChildWrongQuestionsItem.setFileCode("");
			}

			// 试题Order
			if (!json_obj_questions.isNull("Order")) {
				m_ChildWrongQuestionsItem.setOrder(json_obj_questions
						.getString("Order"));
			} else {
				m_ChildWrongQuestionsItem.setOrder("");
			}
			// 试题ParentID
			if (!json_obj_questions.isNull("ParentID")) {
				m_ChildWrongQuestionsItem.setParentID(json_obj_questions
						.getString("ParentID"));
			} else {
				m_ChildWrongQuestionsItem.setParentID("");
			}

			// 试题QuestionBody解析问题
			if (!json_obj_questions.isNull("QuestionBody")) {
				m_ChildWrongQuestionsItem.setQuestionBody(json_obj_questions
						.getString("QuestionBody"));
			} else {
				m_ChildWrongQuestionsItem.setQuestionBody("");
			}

			// 试题QuestionID
			if (!json_obj_questions.isNull("QuestionID")) {
				m_ChildWrongQuestionsItem.setQuestionID(json_obj_questions
						.getString("QuestionID"));
			} else {
				m_ChildWrongQuestionsItem.setQuestionID("");
			}

			// 试题QuestionItem信息（一个question中的JSONArray）
			if (!json_obj_questions.isNull("QuestionItem")) {
				// Each option's value comes from itemView, not itemValue as in the two parsers
				// above, and a missing id becomes 0.
				ArrayList<QuestionItem> list_questionItem = new ArrayList<QuestionItem>();
				QuestionItem mQuestionItem;
				// 试题QuestionItem信息列表
				JSONArray json_array_questionItem = new JSONArray(
						json_obj_questions.getString("QuestionItem"));
				// 试题QuestionItem的长度
				int item_lenth = json_array_questionItem.length();
				for (int i_lenth = 0; i_lenth < item_lenth; i_lenth++) {
					// 试题的单个QuestionItem的信息
					mQuestionItem = new QuestionItem();
					JSONObject json_choose_question_item;
					json_choose_question_item = json_array_questionItem
							.getJSONObject(i_lenth);
					if (!json_choose_question_item.isNull("id")) {
						mQuestionItem.setItemID(json_choose_question_item
								.getInt("id"));
					} else {
						mQuestionItem.setItemID(0);
					}
					if (!json_choose_question_item.isNull("itemView")) {
						mQuestionItem.setValue(json_choose_question_item
								.getString("itemView"));
					} else {
						mQuestionItem.setValue("");
					}
					if (!json_choose_question_item.isNull("itemContent")) {
						mQuestionItem.setItemContent(json_choose_question_item
								.getString("itemContent"));
					} else {
						mQuestionItem.setItemContent("");
					}
					list_questionItem.add(mQuestionItem);
					// 试题信息
					m_ChildWrongQuestionsItem
							.setList_qustionItem(list_questionItem);
				}
			} else {
				m_ChildWrongQuestionsItem.setList_qustionItem(null);
			}

			// 试题内容QuestionType处理(QuestionItem 和 QuestionType 属于question)
			if (!json_obj_questions.isNull("QuestionType")) {
				// 试题表中所有的QuestionType信息
				ArrayList<WrongQuestionType> list_QuestionType;
				list_QuestionType = new ArrayList<WrongQuestionType>();
				// QuestionType is re-parsed from its string form, and a non-null Template becomes
				// a list of exactly one Templeate.
				JSONObject json_questionType = new JSONObject(
						json_obj_questions.getString("QuestionType"));
				// 试题中的一个 QuestionType 实例化
				WrongQuestionType mWrongQuestionType = new WrongQuestionType();

				// QuestionType中的ID解析
				if (!json_questionType.isNull("id")) {
					mWrongQuestionType.setId(json_questionType.getString("id"));
				} else {
					mWrongQuestionType.setId("");
				}

				// QuestionType中的name解析
				if (!json_questionType.isNull("name")) {
					mWrongQuestionType.setName(json_questionType
							.getString("name"));
				} else {
					mWrongQuestionType.setName("");
				}

				// QuestionType中的desp解析
				if (!json_questionType.isNull("desp")) {
					mWrongQuestionType.setDesp(json_questionType
							.getString("desp"));
				} else {
					mWrongQuestionType.setDesp("");
				}

				// QuestionType中的TemplateID解析
				if (!json_questionType.isNull("TemplateID")) {
					mWrongQuestionType.setTemplateID(json_questionType
							.getString("TemplateID"));
				} else {
					mWrongQuestionType.setTemplateID("");
				}

				// QuestionType中的Template解析
				if (!json_questionType.isNull("Template")) {
					// 存放QuestionType中所有的Template信息
					ArrayList<Templeate> list_Template;
					list_Template = new ArrayList<Templeate>();
					// 单个QuestionType中Template信息
					JSONObject json_Template = new JSONObject(
							json_questionType.getString("Template"));
					// 实例化QuestionType中所有的Template信息
					Templeate mTemplate = new Templeate();

					// QuestionType中的Template中的id解析
					if (!json_Template.isNull("id")) {
						mTemplate.setId(json_Template.getString("id"));
					} else {
						mTemplate.setId("");
					}

					// QuestionType中的Template中的name解析
					if (!json_Template.isNull("name")) {
						mTemplate.setName(json_Template.getString("name"));
					} else {
						mTemplate.setName("");
					}

					// QuestionType中的Template中的iscomplex解析
					if (!json_Template.isNull("iscomplex")) {
						mTemplate.setIscomplex(json_Template
								.getString("iscomplex"));
					} else {
						mTemplate.setIscomplex("");
					}

					// QuestionType中的Template中的interfacename解析
					if (!json_Template.isNull("interfacename")) {
						mTemplate.setInterfacename(json_Template
								.getString("interfacename"));
					} else {
						mTemplate.setInterfacename("");
					}

					// QuestionType中的Template中的descriptions解析
					if (!json_Template.isNull("descriptions")) {
						mTemplate.setDescriptions(json_Template
								.getString("descriptions"));
					} else {
						mTemplate.setDescriptions("");
					}

					// QuestionType中的Template中的isstatus解析
					if (!json_Template.isNull("isstatus")) {
						mTemplate.setIsstatus(json_Template
								.getString("isstatus"));
					} else {
						mTemplate.setIsstatus("");
					}

					// QuestionType中的Template中的信息储存
					list_Template.add(mTemplate);

					// QuestionType中的Template信息
					mWrongQuestionType.setTempleate(list_Template);

				} else {
					mWrongQuestionType.setTempleate(null);
				}

				// QuestionType中的ChildTempleateID解析
				if (!json_questionType.isNull("ChildTemplateID")) {
					mWrongQuestionType.setChildTempleateID(json_questionType
							.getString("ChildTemplateID"));
				} else {
					mWrongQuestionType.setChildTempleateID("");
				}

				// QuestionType中的ChildTemplate解析
				if (!json_questionType.isNull("ChildTemplate")) {
					// 存放QuestionType中所有的ChildTemplate信息
					ArrayList<ChildTemplate> list_ChildTemplate;
					// Status, the counts, IsGoodBad, the materials and the append to the shared
					// list all sit inside this branch, so they are read only when QuestionType has
					// a non-null ChildTemplate.
					list_ChildTemplate = new ArrayList<ChildTemplate>();
					// 单个QuestionType中ChildTemplate信息
					JSONObject json_ChildTemplate = new JSONObject(
							json_questionType.getString("ChildTemplate"));
					// 实例化QuestionType中所有的ChildTemplate信息
					ChildTemplate mChildTemplate = new ChildTemplate();

					// QuestionType中的ChildTemplate中的id解析
					if (!json_ChildTemplate.isNull("id")) {
						mChildTemplate.setId(json_ChildTemplate.getString("id"));
					} else {
						mChildTemplate.setId("");
					}

					// QuestionType中的ChildTemplate中的name解析
					if (!json_ChildTemplate.isNull("name")) {
						mChildTemplate.setName(json_ChildTemplate
								.getString("name"));
					} else {
						mChildTemplate.setName("");
					}

					// QuestionType中的ChildTemplate中的iscomplex解析
					if (!json_ChildTemplate.isNull("iscomplex")) {
						mChildTemplate.setIscomplex(json_ChildTemplate
								.getString("iscomplex"));
					} else {
						mChildTemplate.setIscomplex("");
					}

					// QuestionType中的ChildTemplate中的interfacename解析
					if (!json_ChildTemplate.isNull("interfacename")) {
						mChildTemplate.setInterfacename(json_ChildTemplate
								.getString("interfacename"));
					} else {
						mChildTemplate.setInterfacename("");
					}

					// 试题Status
					if (!json_obj_questions.isNull("Status")) {
						m_ChildWrongQuestionsItem.setStatus(json_obj_questions
								.getString("Status"));
					} else {
						m_ChildWrongQuestionsItem.setStatus("");
					}

					// 试题SubjectID
					if (!json_obj_questions.isNull("SubjectID")) {

					}

					// 试题BadCount
					if (!json_obj_questions.isNull("BadCount")) {
						// The counts are kept as strings on this item, unlike the int counts set
						// on Question by the parsers above.
						m_ChildWrongQuestionsItem.setBadCount(json_obj_questions
								.getString("BadCount"));
					} else {
						m_ChildWrongQuestionsItem.setBadCount("");
					}

					// 试题GoodCount
					if (!json_obj_questions.isNull("GoodCount")) {
						m_ChildWrongQuestionsItem.setGoodCount(json_obj_questions
								.getString("GoodCount"));
					} else {
						m_ChildWrongQuestionsItem.setGoodCount("");
					}

					// 试题IsGoodBad
					if (!json_obj_questions.isNull("IsGoodBad")) {
						m_ChildWrongQuestionsItem.setIsGoodBad(json_obj_questions
								.getString("IsGoodBad"));
					} else {
						m_ChildWrongQuestionsItem.setIsGoodBad("");
					}

					// 试题Materials信息（一个question中的Video概述）
					if (!json_obj_questions.isNull("Materials")) {
						// 点集合的List
						ArrayList<Materials> list_Materials;
						// Each outer Materials entry becomes one Materials object holding its
						// video list and a point list. The result goes onto the shared
						// mWrongQuestions, not onto the item.
						list_Materials = new ArrayList<Materials>();

						JSONArray json_array_video = new JSONArray(
								json_obj_questions.getString("Materials"));
						int point_and_video = json_array_video.length();
						for (int url = 0; url < point_and_video; url++) {
							// 每个点实体
							Materials mMaterials = new Materials();
							// 每个点下面视频数组
							JSONArray json_array_materials;
							// 每个点下面的视频详细信息
							JSONObject json_obj_video = new JSONObject();
							// The cast requires each entry to be a JSON object; any other value
							// throws and ends the parse of this item.
							json_obj_video = (JSONObject) json_array_video.get(url);
							// Materials内容
							JSONArray json_array_child = new JSONArray(
									json_obj_video.getString("Materials"));
							// An empty inner Materials array gives a null video list rather than
							// an empty one.
							if (json_array_child.length() > 0) {
								// 点下面的视频数组
								json_array_materials = new JSONArray(
										json_obj_video.getString("Materials"));
								// 一个点下面的所有视频的数量
								int child_mater_length = json_array_materials
										.length();

								// 存放一个知识点下面所有视频结果
								ArrayList<Materials> list_child_Materials = new ArrayList<Materials>();
								JSONObject json_obj_materials = new JSONObject();
								for (int child = 0; child < child_mater_length; child++) {
									// 视频集合中实例化List
									Materials mMaterials_child = new Materials();
									// 每个视频实体

									json_obj_materials = json_array_materials
											.getJSONObject(child);
									// VideoTitle
									if (!json_obj_materials.isNull("title")) {
										mMaterials_child.setTitle(json_obj_materials
												.getString("title"));
									} else {
										// A missing title or video is stored as null here, unlike
										// the empty-string defaults used for the question's own
										// fields.
										mMaterials_child.setTitle(null);
									}
									// VideoContent
									if (!json_obj_materials.isNull("video")) {
										mMaterials_child
												.setVideo(json_obj_materials
														.getString("video"));
									} else {
										mMaterials_child.setVideo(null);
									}

									// 存放一个知识点下面所有视频结果
									list_child_Materials.add(mMaterials_child);
								}
								mMaterials.setList_Materials(list_child_Materials);
							} else {
								mMaterials.setList_Materials(null);
							}
							// Point内容
							JSONObject json_obj_point = new JSONObject(
									json_obj_video.getString("Point"));
							// A Point object with no keys gives a null point list; otherwise the
							// loop below runs exactly once and yields one PointInfoItem holding
							// only the point name.
							if (json_obj_point.length() > 0) {
								// 知识点名称数组
								ArrayList<PointInfoItem> list_child_points = new ArrayList<PointInfoItem>();
								JSONObject json_obj_materials = new JSONObject(
										json_obj_video.getString("Point"));
								for (int child = 0; child < 1; child++) {
									// 知识点实体
									PointInfoItem mPointInfoItem = new PointInfoItem();

									// 知识点名称
									if (!json_obj_materials.isNull("pointname")) {
										mPointInfoItem
												.setPointname(json_obj_materials
														.getString("pointname"));
									} else {
										mPointInfoItem.setPointname(null);
									}

									// 存放知识点结果
									list_child_points.add(mPointInfoItem);
								}
								mMaterials.setList_point(list_child_points);
							} else {
								mMaterials.setList_point(null);
							}
							list_Materials.add(mMaterials);
						}
						mWrongQuestions.setList_Materials(list_Materials);
					} else {
						mWrongQuestions.setList_Materials(null);
					}
					// The item is appended to the shared list and that same list is set on
					// mWrongQuestions, so each call on this instance adds to the items stored by
					// earlier calls.
					list_wrongquestionItems.add(m_ChildWrongQuestionsItem);
					// 试题信息
					mWrongQuestions.setList_wrongquestion(list_wrongquestionItems);
				}
			}

		} catch (Exception e) {
			// An exception leaves the item partly filled: every field set before the failure keeps
			// its value.
			e.printStackTrace();

		}

	}

}
