/*
 * Shows a wrong-question dialog for one subject and outline. Both of its buttons close it and open
 * ExamPaperActivityNew on a paper built from the local database. The first button loads wrong
 * questions with needUserAnswer 1 and passes comefrom 7. The second loads them with needUserAnswer
 * 0, keeps at most five picked at random, and passes comefrom 8. getQuestionByOutlineIDs runs the
 * outline query, or a subject-wide query when the outline id is "0".
 */
package xd.lormerio.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import xd.lormerio.app.R;
import xd.lormerio.app.activity.ExamPaperActivityNew;
import xd.lormerio.app.constant.SubjectInfo;
import xd.lormerio.app.core.XueDB;
import xd.lormerio.app.core.entity.JsonPaper;
import xd.lormerio.app.core.entity.JsonQuestion;

public class CuoTiDialog {

	private Context context;
	public CuoTiDialog(Context context) {
		this.context = context;
	}

	public void showDialog(final int subjectID,final int outlineID){
		DialogUntil mDialogUntil = new DialogUntil(context,
				R.layout.newdialog_wrongquestion_get, "",
				new DialogUntil.DisplayDialogListener() {

					@Override
					public void onClick(final Dialog dialog_detail,
							View view_detail) {
						// The buttons come from the view handed to this callback, and each handler
						// dismisses the dialog before starting the exam.
						Button  btn_start_test = (Button) view_detail.findViewById(R.id.btn_start_test);
						Button  btn_wait_test = (Button) view_detail.findViewById(R.id.btn_wait_test);
						btn_start_test.setTypeface(TextType.getinstance().getTextType(context));
						btn_wait_test.setTypeface(TextType.getinstance().getTextType(context));
						
						btn_start_test.setText("查看错题");
						btn_wait_test.setText("错题强化");
						
						btn_start_test.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								dialog_detail.dismiss();
								// IDs travel as strings and are parsed back to int further down,
								// so they round-trip as decimal text.
								getLocalDataToExam(subjectID + "",
										SubjectInfo.getSubjectName(subjectID),
									outlineID + "");
							}
						});
						
						btn_wait_test.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								dialog_detail.dismiss();
								getLocalFiveToExam(subjectID + "",
										SubjectInfo.getSubjectName(subjectID),
									outlineID + "");
							}
						});
								
					}
				});
		mDialogUntil.rs_dialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
					}
				});
		// Tapping outside or pressing back closes the dialog without starting anything.
		mDialogUntil.rs_dialog.setCanceledOnTouchOutside(true);
		mDialogUntil.rs_dialog.setCancelable(true);
	}
	
	
	public void getLocalDataToExam(String subjectID, String subjectName,
			String outlineID) {
		// 封装JsonPaper
		JsonPaper p = new JsonPaper();
		List<JsonQuestion> wrongQuestions = getQuestionByOutlineIDs(subjectID,
				outlineID, 1);
		if (wrongQuestions != null && wrongQuestions.size() > 0) {// 得到题
			// The paper is assembled only from local questions, with a fixed id of -100 and status
			// 1.
			p.setID(-100);
			p.setSubjectID(Integer.parseInt(subjectID));
			p.setSubjectName(subjectName);
			p.setQuestions(wrongQuestions);
			p.setStatus(1);
			Intent intent = new Intent(context,
					ExamPaperActivityNew.class);
			intent.putExtra("comefrom", 7);
			intent.putExtra("paper", p);
			context.startActivity(intent);
		} else {
			// Shown when the query returns null or an empty list.
			XueToast.showToast(context, "未加载成功");
		}
	}
	
	// 5道错题
	private void getLocalFiveToExam(String subjectID, String subjectName,
			String outlineID) {
		// 封装JsonPaper
		JsonPaper p = new JsonPaper();
		List<JsonQuestion> wrongQuestions = getQuestionByOutlineIDs(subjectID,
				outlineID, 0);
		if (wrongQuestions != null && wrongQuestions.size() > 0) {// 得到题
			p.setID(-100);
			p.setSubjectID(Integer.parseInt(subjectID));
			p.setSubjectName(subjectName);
			// selectFiveQuestion may remove entries from wrongQuestions, so this list must not be
			// reused afterwards.
			p.setQuestions(selectFiveQuestion(wrongQuestions));
			p.setStatus(1);

			Intent intent = new Intent(context,
					ExamPaperActivityNew.class);
			intent.putExtra("comefrom", 8);
			intent.putExtra("paper", p);
			context.startActivity(intent);
		} else {
			XueToast.showToast(context, "未加载成功");
		}

	}

	private List<JsonQuestion> getQuestionByOutlineIDs(String subjectID,
			String outlineID, int needUserAnswer) {
		List<JsonQuestion> wrongQuestions = new ArrayList<JsonQuestion>();
		// An outline id of "0" switches to the subject-wide query, keyed by subjectID instead.
		if (!outlineID.equals("0")) {
			wrongQuestions = new XueDB(context)
					.getWrongOutlineNormalQuestion(
							Integer.parseInt(outlineID), needUserAnswer);
		} else {
			wrongQuestions = new XueDB(context)
					.getWrongOutlineCompldexQuestion(
							Integer.parseInt(subjectID), needUserAnswer);
		}
		return wrongQuestions;
	}

	private List<JsonQuestion> selectFiveQuestion(
			List<JsonQuestion> wrongQuestions) {
		List<JsonQuestion> qs = new ArrayList<JsonQuestion>();
		int count = wrongQuestions.size();
		if (count <= 5) {
			// Five or fewer questions are returned as the same list, not a copy.
			qs = wrongQuestions;
		} else {
			Random r = new Random();
			for (int i = 0; i < 5; i++) {// 选5道
				// Removing each picked entry prevents duplicates, e.g. from 8 questions the bound
				// goes 8, 7, 6, 5, 4, leaving 3 unpicked.
				int index = r.nextInt(wrongQuestions.size());
				qs.add(wrongQuestions.get(index));
				wrongQuestions.remove(index);
			}
		}
		return qs;
	}
	
}
