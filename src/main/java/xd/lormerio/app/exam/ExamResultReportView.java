/*
 * Shows a dialog that sums up an answered paper: subject, review share, question count, right
 * answers and rate. showDialog first runs calculate, which walks every question, or each of its
 * sub-questions when there are any, and counts exact matches between answer and user answer into
 * rightCount. The dialog is inflated through DialogUntil on first use and kept in the dialog field
 * for later calls.
 */
package xd.lormerio.app.exam;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import xd.lormerio.app.R;
import xd.lormerio.app.dialog.DialogUntil;

/**
 * 测评结果统计
 */
public class ExamResultReportView {
	private Context context;
	private int rightCount = 0;
	private ArrayList<Question> qs = new ArrayList<Question>();
	private final Paper paper;
	float percent = 0;
	private Dialog dialog;

	public ExamResultReportView(Context c, Paper p) {
		this.context = c;
		paper = p;
		// qs holds the paper's own question list, taken once at construction.
		qs = paper.getQuestions();
	}

	public void showDialog() {
		calculate();
		try {
			// Rate as a fraction, for example 6 right of 8 sub-questions gives 0.75, scaled to a
			// percentage when the dialog is filled.
			percent = rightCount / (float) paper.getChildCount();
		} catch (Exception e) {
			percent = 0f;
		}
		if (dialog == null) {
			dialog = new DialogUntil(context, R.layout.exam_result_report, "",
					new DialogUntil.DisplayDialogListener() {
						public void onClick(Dialog d, View v) {
							// Keeps the dialog handed to the callback so the button listeners
							// below can dismiss it.
							dialog = d;
							TextView titleMidText = (TextView) v
									.findViewById(R.id.dialog_title);// 标题
							// Paper ID -100 also stops evaluate from counting right answers, so
							// such a paper shows this title with a right count of 0.
							if (paper.getPaperID() == -100) {
								titleMidText.setText("友情提示");
							}
							TextView subject = (TextView) v
									.findViewById(R.id.subject);
							TextView reviewWeight = (TextView) v
									.findViewById(R.id.review_weight);
							TextView questionCount = (TextView) v
									.findViewById(R.id.question_count);
							TextView rightCountText = (TextView) v
									.findViewById(R.id.right_count);
							TextView rightRate = (TextView) v
									.findViewById(R.id.right_rate);

							DecimalFormat df = new DecimalFormat("0.0");

							subject.setText(" : " + paper.getSubjectName());

							float reviewPercentNum = paper.getReviewPercent();
							// Values of 1 or less are treated as fractions and scaled, so 0.45
							// shows as "45.0%", while 45 is left as is.
							if (!(reviewPercentNum > 1)) {
								reviewPercentNum = reviewPercentNum * 100;
							}
							reviewWeight.setText(" : "
									+ df.format(reviewPercentNum) + "%");

							questionCount.setText(" : " + paper.getChildCount());
							rightCountText.setText(" : " + rightCount);
							if (!(percent > 1)) {
								percent = percent * 100;
							}
							rightRate.setText(" : " + df.format(percent) + "%");

							Button look = (Button) v.findViewById(R.id.btn_ok);
							Button back = (Button) v
									.findViewById(R.id.btn_back);
							look.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The context must be an ExamPaperActivity, because the cast
									// closes that screen after the dialog is dismissed.
									dialog.dismiss();
									((ExamPaperActivity) context).finish();
								}
							});

							back.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
						}
					}).getCurrentDialog();
			dialog.show();
		} else {
			dialog.show();
		}
	}

	/**
	 * 计算正确率<br>
	 * 汇总全部小题结果
	 */
	private void calculate() {
		ArrayList<Question> childs;// 子题
		for (Question q : qs) {
			childs = q.getChilds();
			if (childs.size() > 0) {
				for (Question qq : childs) {
					evaluate(qq.getAnswer(), qq.getUserAnswer());
				}
			} else {
				evaluate(q.getAnswer(), q.getUserAnswer());
			}
		}
	}

	/**
	 * 评估题目是否正确
	 * 
	 * @param answer
	 * @param userAnswer
	 * @return
	 */
	private boolean evaluate(String answer, String userAnswer) {

		// Counts a question as right only on an exact, case-sensitive string match; a null user
		// answer never matches.
		if (answer.equals(userAnswer)) {
			if (paper.getPaperID() != -100) {// 试卷ID为-100时不计入答对数
				rightCount++;
			}
			return true;
		} else {
			return false;
		}
	}
}
