/*
 * Wraps the "lormerio" SharedPreferences file behind a lazily created singleton that holds flags,
 * timestamps and settings. getspInstance must run before any other method, because sp is assigned
 * only there. Keys built from XueApplication.studentID keep values per student, the subject choice
 * is keyed by gradeID, and the remaining keys are global. Every write goes through commit(), which
 * saves to disk before returning.
 */
package xd.lormerio.app.core.data;

import android.content.Context;
import android.content.SharedPreferences;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.utils.DateUtil;

/**
 * Title: SaveData
 * <p>
 * Description: 管理SharedPreferences
 * </p>
 */
public class SaveData {

	private SaveData() {
		// 私有构造方法
	}

	private static SaveData data;
	/**
	 * Static, so the preferences bound by the first caller serve every later caller.
	 */
	private static SharedPreferences sp;

	// 最后一次获取试卷的记录
	private String paper_update = "_paper_update";
	// 最后一次获取错题数据的记录
	private String wrong_question_update = "_wrong_question_update";
	private String finish_first_paper = "finish_first_paper";
	private String init_outline_point = "init_outline_point";
	private String update_outline_point = "update_outline_point";
	private String visitor_login_time = "visitor_login_time";
	private String core_service_load_time = "_core_service_load_time";
	private String exam_slide_guide = "exam_slide_guide";
	private String exam_submit_guide = "exam_submit_guide";
	// 用来保存用户选中的科目ID，按年级区分
	private String subject_select = "subject_select";
	// 获取试卷列表时的时间间隔，默认30
	private String paper_query_limit_time = "paper_query_limit_time";
	// 限制升级的版本号
	private String upgradeLimitVersion = "upgradeLimitVersion";

	/**
	 * For outline IDs found in this string, the getters return fixed values (0 and 1) instead of
	 * stored ones.
	 */
	public String StrOutLine = "4751,4767,4771";	// 这些大纲ID使用固定的设置值

	/**
	 * The first call creates the instance and binds the "lormerio" preferences file through the
	 * context it receives. Contexts passed on later calls are not used.
	 */
	public static SaveData getspInstance(Context context) {
		// The null check is not synchronized, so concurrent first calls can each create an
		// instance.
		if (data == null) {
			data = new SaveData();
			sp = context.getSharedPreferences("lormerio", Context.MODE_PRIVATE);
		}
		return data;
	}

	public int getVisitorLoginTime(int userid) {
		int time = sp.getInt(visitor_login_time, 0);
		return time;
	}

	public void setVisitorLoginTime(int userid, int time) {
		setIntData(visitor_login_time, time);
	}

	public void insertPaperLastUpdateRecord(String version) {
		// The key joins the student ID and the suffix. For example, student 12 gives
		// "12_paper_update". Until a value is written, the getter returns "0".
		setStringData(XueApplication.studentID + paper_update, version);
	}

	public String getPaperLastUpdateRecord() {
		return sp.getString(XueApplication.studentID + paper_update, "0");
	}

	public void insertWrongQuestionUpdateRecord(String version) {
		setStringData(XueApplication.studentID + wrong_question_update, version);
	}

	public String getWrongQuestionUpdateRecord() {
		return sp.getString(XueApplication.studentID + wrong_question_update, "0");
	}

	public void insertOutLineXuanzeData(int key, int version) {
		setIntData(XueApplication.studentID + "_xuanze_" + key, version);
	}

	public int getOutLineXuanzeData(int key) {
		int time;
		// The key is tested with String.contains against the comma-separated list. A listed ID
		// returns 0 and other IDs read the stored value.
		if(StrOutLine.contains("" + key)){
			time = 0;
		}else{
			// The default is 5 when nothing has been saved for this student and outline. The
			// matching fuhe getter defaults to 0 and returns 1 for listed IDs.
			time = sp.getInt(XueApplication.studentID + "_xuanze_" + key, 5);
		}
		
		return time;
	}

	public void insertOutLineFuheData(int key, int version) {
		setIntData(XueApplication.studentID + "_fuhe_" + key, version);
	}

	public int getOutLineFuheData(int key) {
		int time;
		if(StrOutLine.contains("" + key)){
			time = 1;
		}else{
			time = sp.getInt(XueApplication.studentID + "_fuhe_" + key, 0);
		}
		return time;
	}

	public void setCoreserviceLoadTime() {
		String time = DateUtil.getInstance().getCurrentTime();
		// Stores the current time string from DateUtil under a key specific to the student.
		setStringData(XueApplication.studentID + core_service_load_time, time);
	}

	private void setStringData(String key, String value) {
		// commit() writes synchronously and returns a success flag, which is ignored here.
		sp.edit().putString(key, value).commit();
	}

	private void setIntData(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public int getFinishFirstPaperStatus() {
		return sp.getInt(finish_first_paper, 0);
	}

	public void setFinishFirstPaperStatus() {
		setIntData(finish_first_paper, 1);
	}

	public int getInitOutliePoint() {
		return sp.getInt(init_outline_point, 0);
	}

	public void setInitOutliePoint() {
		setIntData(init_outline_point, 1);
	}

	public int getUpdateInitOutliePoint() {
		return sp.getInt(update_outline_point, 0);
	}

	public void setUpdateInitOutliePoint(int versionCode) {
		setIntData(update_outline_point, versionCode);
	}

	public int getExamSlideStatus() {
		int status = sp.getInt(exam_slide_guide, 0);
		return status;
	}

	public void setExamSlideStatus() {
		setIntData(exam_slide_guide, 1);
	}

	public int getExamSubmitStatus() {
		int status = sp.getInt(exam_submit_guide, 0);
		return status;
	}

	public void setExamSubmitStatus() {
		setIntData(exam_submit_guide, 1);
	}

	public int getUserSelectSubjectID() {
		// The key has no separator. Grade 3 gives "3subject_select", and -1 means no subject has
		// been chosen for that grade.
		int status = sp.getInt(XueApplication.gradeID + subject_select, -1);
		return status;
	}

	public void setUserSelectSubjectID(int subjectID) {
		setIntData(XueApplication.gradeID + subject_select, subjectID);
	}

	public int getUpgradeLimitVersion() {
		int status = sp.getInt(upgradeLimitVersion, 0);
		return status;
	}
	
	public void setUpgradeLimitVersion(int version) {
		setIntData(upgradeLimitVersion, version);
	}
	
	public int getPaperQueryLimitTime() {
		// The default of 30 applies until a student-specific value is saved through
		// setPaperQueryLimitTime.
		int status = sp.getInt(XueApplication.studentID + paper_query_limit_time, 30);
		return status;
	}
	
	public void setPaperQueryLimitTime(int time) {
		setIntData(XueApplication.studentID + paper_query_limit_time,time);
	}
}
