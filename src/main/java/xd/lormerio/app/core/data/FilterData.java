/*
 * Removes every entry whose subject ID is listed in subjectIdArr from lists of subjects,
 * wrong-question items and papers. Each method changes the list it receives and returns that same
 * list. Matches are first gathered into a separate list and then removed with removeAll, which
 * avoids changing the list while the for-each loop walks it.
 */
package xd.lormerio.app.core.data;

import java.util.ArrayList;
import java.util.List;

import xd.lormerio.app.core.entity.JsonPaper;
import xd.lormerio.app.core.entity.Subject;
import xd.lormerio.app.db.WrongSubjectItem;

/**
 * Title: FilterData
 * <p>
 * Description: 过滤掉不需要显示的科目和试卷数据
 * </p>
 */
public class FilterData {

	/**
	 * Subject IDs to hide; all five filters read this shared array. When it is empty, each filter
	 * returns its input untouched.
	 */
	public static int[] subjectIdArr = { 211 };

	/**
	 * 过滤科目列表信息
	 */
	public static ArrayList<Subject> getSubjectList(ArrayList<Subject> list_subjectInfo) {
		if (subjectIdArr.length > 0) {
			ArrayList<Subject> delSubjectList = new ArrayList<Subject>();
			// Each item is compared with every listed ID, so the cost is items times IDs. Example:
			// with {211}, a subject whose ID is 211 is collected and then removed.
			for (Subject subjectItem : list_subjectInfo) {
				for (int i = 0; i < subjectIdArr.length; i++) {
					if (subjectItem.getSubjectID() == subjectIdArr[i]) {
						delSubjectList.add(subjectItem);
					}
				}
			}
			list_subjectInfo.removeAll(delSubjectList);
		}
		return list_subjectInfo;
	}

	/**
	 * 过滤错题类型列表
	 */
	public static ArrayList<WrongSubjectItem> getWrongSubjectItemList(ArrayList<WrongSubjectItem> list_WrongSubjectItem) {
		if (subjectIdArr.length > 0) {
			ArrayList<WrongSubjectItem> delWrongSubjectItemList = new ArrayList<WrongSubjectItem>();
			for (WrongSubjectItem wrongSubjectItem : list_WrongSubjectItem) {
				for (int i = 0; i < subjectIdArr.length; i++) {
					// This item keeps its subject ID as text, so it is parsed first. A non-numeric
					// value throws NumberFormatException and stops the filter.
					if (Integer.parseInt(wrongSubjectItem.getSubjectID()) == subjectIdArr[i]) {
						delWrongSubjectItemList.add(wrongSubjectItem);
					}
				}
			}
			list_WrongSubjectItem.removeAll(delWrongSubjectItemList);
		}
		return list_WrongSubjectItem;
	}

	/**
	 * 过滤作业练习列表信息
	 */
	public static List<JsonPaper> getHomeworkPapers(List<JsonPaper> HomeworkPapers) {
		if (subjectIdArr.length > 0) {
			List<JsonPaper> delHomeworkPapers = new ArrayList<JsonPaper>();
			for (JsonPaper jsonPaper : HomeworkPapers) {
				for (int i = 0; i < subjectIdArr.length; i++) {
					if (jsonPaper.getSubjectID() == subjectIdArr[i]) {
						delHomeworkPapers.add(jsonPaper);
					}
				}
			}
			HomeworkPapers.removeAll(delHomeworkPapers);
		}
		return HomeworkPapers;
	}

	/**
	 * 过滤未完成试卷列表信息
	 */
	public static List<JsonPaper> getUncompoletePapers(List<JsonPaper> uncompoletePapers) {
		if (subjectIdArr.length > 0) {
			List<JsonPaper> delUncompoletePapers = new ArrayList<JsonPaper>();
			for (JsonPaper jsonPaper : uncompoletePapers) {
				for (int i = 0; i < subjectIdArr.length; i++) {
					if (jsonPaper.getSubjectID() == subjectIdArr[i]) {
						delUncompoletePapers.add(jsonPaper);
					}
				}
			}
			uncompoletePapers.removeAll(delUncompoletePapers);
		}
		return uncompoletePapers;
	}

	/**
	 * 过滤试卷列表
	 */
	public static List<JsonPaper> getPapers(List<JsonPaper> papers) {
		if (subjectIdArr.length > 0) {
			List<JsonPaper> delPapers = new ArrayList<JsonPaper>();
			for (JsonPaper jsonPaper : papers) {
				for (int i = 0; i < subjectIdArr.length; i++) {
					if (jsonPaper.getSubjectID() == subjectIdArr[i]) {
						delPapers.add(jsonPaper);
					}
				}
			}
			papers.removeAll(delPapers);
		}
		return papers;
	}
}
