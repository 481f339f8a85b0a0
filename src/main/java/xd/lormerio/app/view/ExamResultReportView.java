/*
 * Builds and shows a result dialog for a Paper. showDialog first scores every question through
 * calculate and evaluate, then computes the correct ratio against paper.getChildCount. The dialog
 * is created once through DialogUntil, filling its texts and buttons in the callback, and later
 * calls only show it again.
 */
package xd.lormerio.app.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import xd.lormerio.app.R;
import xd.lormerio.app.activity.ExamPaperActivityNew;
import xd.lormerio.app.entity.Paper;
import xd.lormerio.app.entity.Question;
import xd.lormerio.app.utils.DialogUntil;

/**
 * 作答信息报告View类
 */
public class ExamResultReportView {

	private Context context;
	private int rightCount = 0;
	private final Paper paper;
	private Dialog dialog;
	private ArrayList<Question> qs = new ArrayList<Question>();
	float percent = 0.0f;
	public ExamResultReportView(Context c, Paper paper){
		this.context = c;
		this.paper = paper;
		qs = paper.getQuestions();
	}
	
	
	public void showDialog(){
		this.calculate();
		try {
		    // This is float division, so a zero count gives NaN or Infinity instead of reaching
		    // the catch; the catch only covers exceptions thrown by the calls.
		    percent = (float)rightCount / paper.getChildCount();
		} catch (Exception e) {
		    percent = 0;
		}
		
		if(dialog == null){
			dialog = new DialogUntil(context, R.layout.exam_result_report,"",new DialogUntil.DisplayDialogListener() {
				
				@Override
				public void onClick(Dialog d, View v) {
					dialog = d;
					TextView titleMidText = (TextView) v.findViewById(R.id.dialog_title);
					// A paper ID of -100 gets a different title, and evaluate does not count
					// correct answers for it, so its right count stays 0.
					if(paper.getPaperID() == -100)
						titleMidText.setText("友情提示");
					
					TextView subject = (TextView) v.findViewById(R.id.subject);
					TextView reviewWeight = (TextView) v.findViewById(R.id.review_weight);
					TextView questionCount = (TextView) v.findViewById(R.id.question_count);
					TextView rightCountText = (TextView) v.findViewById(R.id.right_count);
					TextView rightRate = (TextView) v.findViewById(R.id.right_rate);
					
					DecimalFormat df = new DecimalFormat("0.0");
					
					subject.setText(" : " + paper.getSubjectName());
					float reviewPercentNum = paper.getReviewPercent();
					// Values of 1 or less are treated as fractions and scaled, so 0.85 is shown as
					// 85.0%; a value of 12 is shown as 12.0% unchanged.
					if(!(reviewPercentNum > 1))
						reviewPercentNum *= 100;
					reviewWeight.setText(" : " + df.format(reviewPercentNum) +"%");
					questionCount.setText(" : " + paper.getChildCount());
					rightCountText.setText(" : " + rightCount);
					if(!(percent > 1)){
					    percent *= 100;
					}
					rightRate.setText(" : " + df.format(percent) + "%");
					
					Button look = (Button) v.findViewById(R.id.btn_ok);
					Button back = (Button) v.findViewById(R.id.btn_back);
					look.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Closes the report and finishes the host, which must be an
							// ExamPaperActivityNew.
							dialog.dismiss();
							((ExamPaperActivityNew) context).finish();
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
		}else
			dialog.show();
	}
	
	/**
	 * A question that has children is scored only through its children, and its own answer is
	 * ignored.
	 */
	private void calculate(){
		for(Question q : qs){
			ArrayList<Question> childs = q.getChilds();
			if(childs.size() > 0){
				for(Question qq : childs){
					evaluate(qq.getAnswer(), qq.getUserAnswer());
				}
			}else{
				evaluate(q.getAnswer(), q.getUserAnswer());
			}
		}
	}
	
	private boolean evaluate(String answer, String userAnswer){
		// An exact, case-sensitive string match; answer must not be null or a NullPointerException
		// is thrown.
		if(answer.equals(userAnswer)){
			if(paper.getPaperID() != -100)
				rightCount++;
			return true;
		}
		return false;
	}
}
