package xd.lormerio.app.operation;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import xd.lormerio.app.R;
import xd.lormerio.app.activity.ExamPaperActivityNew;
import xd.lormerio.app.core.data.SaveData;
import xd.lormerio.app.core.entity.JsonQuestion;
import xd.lormerio.app.core.entity.RemarkEntity;
import xd.lormerio.app.interfaces.ExamPaperController;
import xd.lormerio.app.utils.DialogUntil;
import xd.lormerio.app.utils.LG;
import xd.lormerio.app.utils.TextType;

/**
 * Helper for one exam screen: grades choice answers, builds the HTML for the sub-answers of
 * written questions, and routes horizontal flings to previous and next question.
 */
public class ExamPaperUtil implements View.OnTouchListener {

	private Context context;
	private GestureDetector gesture;
	private ExamPaperController examController;
	private String question_subjective_temple = "<dl><dt >%1$s</dt><dd>%2$s</dd></dl>";
	private String image_temp = "<img src='%1$s' width='%2$s' height='%3$s' />";
	private String question_true_false_temple = "<dl myindex='%3$s'><dt >%1$s</dt><dd>%2$s</dd></dl>";

	/** 判断 用户答题答案是否正确 */
	public int setQuestionDone(JsonQuestion question,JsonQuestion question_child){
		int result = -1;
		// 判断 答案
		if(question_child == null){
			String answer = calculateSelectAnswer(question
					.getUserAnswer());
			question.setUserAnswer(answer);
			if (question.getAnswer().equals(answer)) {
				question.setStatus(1);
				result= 1;
			} else{
				question.setStatus(0);
				result = 0;
			}
		}
		else{
			String answer = calculateSelectAnswer(question_child
					.getUserAnswer());
			question_child.setUserAnswer(answer);
			if (question_child.getAnswer().equals(answer)) {
				question_child.setStatus(1);
				result = 1;
			} else{
				question_child.setStatus(0);
				result = 0;
			}
		}
		return result;
	}
	
	
	/**
	 * Normalises a choice answer to its letters joined by commas, whatever commas it came with.
	 * For example "AC" and "A,C" both give "A,C", a single "B" stays "B", and empty input gives
	 * "". The grading compares this form with the stored answer.
	 */
	public String calculateSelectAnswer(String result){
		String select = "";
		if(result==null) result = "";
		result = result.replace(",", "");
		int len = result.length();
		if(result!=null&& len>0)
		{
			if(len==1)
				select = result;
			else{
				for(int i=0;i<len;i++)
				{
					select = select+result.charAt(i)+",";
				}
				select = select.substring(0, select.lastIndexOf(","));
			}
		}
		return select;
	}
	private String questionSplit = "#:#";
	private String partSplit = "#;#";
	/**
	 * 构造 简答题 布局html字符串
	 * 
	 * @param question
	 */
	public void buildQuestionSubjectiveOption(JsonQuestion question) {

		int typeId = question.getQuestionTypeID();
		int item_count = question.getSubjectiveOptionCount();

		// Types below 4 and type 6 get no sub-answer layout.
		if (typeId < 4 || typeId == 6) {
			return;
		}
		StringBuffer sb = new StringBuffer();
		// At least one answer slot is always built.
		if (item_count == 0) {
			item_count = 1;
		}
		question.setSubjectiveOptionCount(item_count);
		// 第一次初始化时，构造item_count的空答案数组
		parseFirstInitSubjectiveOption(question);
		// 根据答案 对象 字符串解析显示对应的html 内容
		parseSubjectiveOptionToHtml(question);
	}

	/**
	 * 添加 小题配置
	 * 
	 * @param question
	 * @param i
	 */
	public void addSubjectiveItem(JsonQuestion question, int i) {
		try {
			String answer = question.getUserAnswer();
			StringBuffer sb = new StringBuffer();
			if (answer.contains(questionSplit)) {
				// The stored form ends with a single "#" (see the rebuild below), so it is cut off
				// before splitting. For example "1#;#a#:#2#;#b#" gives the parts "1#;#a" and
				// "2#;#b".
				answer = answer.substring(0, answer.length() - 1);
				String[] questions = answer.split(questionSplit);
				for (String qs : questions) {
					String[] qs_qa = qs.split(partSplit);
					String index = qs_qa[0];
					String content = "";
					if (qs_qa.length == 2) {
						content = qs_qa[1];
					}

					if (index.equals("" + i)) {
						Map<String, String> maps = question
								.getSubjectiveOptionMap().get(i + "");
						if (maps != null) {
							content = maps.get("answer");
							String pic = maps.get("pic");
							if (!TextUtils.isEmpty(pic)) {

								String[] picss = pic.split(",");
								for (String ss : picss) {
									content += String.format(image_temp, ss, 150,150);
								}

							}
						}
					}
					String temp = questionSplit + index + partSplit + content;
					sb.append(temp);
				}
				String result = sb.toString();
				// Each part was written with a leading "#:#". Dropping the first one and adding
				// the trailing "#" gives back the same shape that was parsed.
				result = result.replaceFirst(questionSplit, "");
				result += "#";
				question.setUserAnswer(result);
			} else {
				JSONArray jsonArray = new JSONArray(answer);
				int len = jsonArray.length();
				for (int j = 0; j < len; j++) {
					JSONObject item = jsonArray.getJSONObject(j);
					int index = item.getInt("num");
					// In this JSON branch a slot with no map entry is cleared to "". The "#"
					// branch keeps its old content instead.
					if (index == i) {
						String content = "";
						Map<String, String> maps = question
								.getSubjectiveOptionMap().get(i + "");
						if (maps != null) {
							content = maps.get("answer");
							String pic = maps.get("pic");
							if (!TextUtils.isEmpty(pic)) {

								String[] picss = pic.split(",");
								for (String ss : picss) {
									content += String.format(image_temp, ss, 150,150);
								}

							}
						}
						item.put("answer", content);
					}
				}

				question.setUserAnswer(jsonArray.toString());
			}

			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据json 字符串 构造简答题 答案对应的html内容
	 * 
	 * @param question
	 */
	public void parseSubjectiveOptionToHtml(JsonQuestion question) {
		try {
			
			String answer = question.getUserAnswer();
			if (TextUtils.isEmpty(answer)) {
				parseFirstInitSubjectiveOption(question);
				answer = question.getUserAnswer();
			}
			// Status -1 shows the prompt placeholder and puts the slot number in myindex. Any
			// other status shows the "not answered" placeholder with myindex "0".
			int status = question.getStatus();
			StringBuffer sb = new StringBuffer();
			if (answer.contains(questionSplit)) {
				answer = answer.substring(0, answer.length() - 1);
				String[] questions = answer.split(questionSplit);
				for (String qs : questions) {
					String[] qs_qa = qs.split(partSplit);
					String index = qs_qa[0];
					String content = "";
					if (qs_qa.length == 2) {
						content = qs_qa[1];
					}

					String temp = "";
					if (status == -1) {
						
						if (content == null || content.equals("")) {
							content = "请作答";
							temp = String.format(question_true_false_temple,
									index, content,index + "");
						} else {
							temp = String.format(question_true_false_temple,
									index, content, index + "");
						}
						
					} else {
						if (content == null || content.equals("")) {
							content = "您未作答";
							temp = String.format(question_true_false_temple,
									index, content, "0");
						} else {
							temp = String.format(question_true_false_temple,
									index, content, "0");
						}
					}
					sb.append(temp);
				}
			} else {
				JSONArray jsonArray = new JSONArray(answer);
				int len = jsonArray.length();
				if (len > 0) {
					for (int j = 0; j < len; j++) {
						JSONObject item = jsonArray.getJSONObject(j);
						int index = item.getInt("num");
						String content = item.getString("answer");

						String temp = "";
						if (status == -1) {
							if (content == null || content.equals("")) {
								content = "请作答";
								temp = String.format(
										question_true_false_temple, index+"",
										content, index + "");
							} else {
								temp = String.format(
										question_true_false_temple, index+"",
										content, index + "");
							}
						} else {
							if (content == null || content.equals("")) {
								content = "您未作答";
								temp = String.format(
										question_true_false_temple, index+"",
										content, "0");
							} else {
								temp = String.format(
										question_true_false_temple, index+"",
										content, "0");
							}
						}
						sb.append(temp);
					}
				}
			}
			question.setQuestionOptionStr(sb.toString());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化 简答题 答案为空json字符串
	 * 
	 * @param question
	 */
	private void parseFirstInitSubjectiveOption(JsonQuestion question) {
		try {
			StringBuffer sb = new StringBuffer();
			String answer = question.getUserAnswer();
			if (TextUtils.isEmpty(answer)) {
				int len = question.getSubjectiveOptionCount();
				JSONArray jsonArray = new JSONArray();
				for (int j = 1; j <= len; j++) {
					JSONObject item = new JSONObject();
					// num is stored as a string. Readers use getInt, which org.json converts from
					// a numeric string.
					item.put("num", "" + j);
					item.put("answer", "");
					jsonArray.put(item);
				}

				if (len > 0) {
					String jsonAnswer = jsonArray.toString();
					question.setUserAnswer(jsonAnswer);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 根据备注数据 返回 构思的字符串内容（text替换图片为 html）
	 */
	public String parseBeizhuText(RemarkEntity data){
		if (data == null) {
			return null;
		}
		String content = data.getContent();
		List<String> images = data.getImages();
		if (images == null || images.size() == 0) {
			return content;
		}
		StringBuffer sb = new StringBuffer();
		for (String img : images) {
			String temp = String.format(image_temp, img, 150,150);
			sb.append("<br>" + temp);
		}
		if (TextUtils.isEmpty(content)) {
			content = sb.toString();
		} else {
			content += sb.toString();
		}
		return content;
	}
	
	

	public ExamPaperUtil(Context context,ExamPaperController controller){
		this.context = context;
		this.examController = controller;
		initExamGesture();
	}
	/**退出考试弹窗*/
	public void closeExamPaperDialog(int finished){
		if(finished<1)
		{
			new DialogUntil(context, R.layout.exam_paper_close_noti_layout, "", new DialogUntil.DisplayDialogListener() {

				@Override
				public void onClick(final Dialog dialog, View convertView) {
					Button yes = (Button) convertView.findViewById(R.id.btn_ok);
					Button cancle = (Button) convertView.findViewById(R.id.btn_cancle);
					yes.setTypeface(TextType.getinstance().getTextType(context));
					cancle.setTypeface(TextType.getinstance().getTextType(context));
					yes.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							((ExamPaperActivityNew) context).setResult(1);
							((ExamPaperActivityNew) context).finish();
						}
					});
					cancle.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
			});
		}
		else{
			((ExamPaperActivityNew) context).finish();
		}
	}
	private void initExamGesture() {
		GestureDetector.OnGestureListener onGestureListener = new GestureDetector.OnGestureListener() {

			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {

			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				// Raw coordinates measure travel on the screen, independent of where the touched
				// view sits.
				float x = e1.getRawX() - e2.getRawX();
				x = Math.abs(x);
				float y = e1.getRawY() - e2.getRawY();
				y = Math.abs(y);
				LG.sysout("x=" + x + "；y=" + y);
				// Only a mostly horizontal fling counts: more than 200 px across and less than 100
				// px down or up. Ending to the right goes back, ending to the left goes forward.
				if (x > 200 && y < 100) {
					if (e1.getRawX() - e2.getRawX() < 0) {
						// 右滑

						examController.previous();
					} else {
						// 左滑

						examController.moveToNext();
					}

				}
				// The fling is never reported as consumed.
				return false;
			}
		};
		gesture = new GestureDetector(context, onGestureListener);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gesture.onTouchEvent(event);
	}

	public void showExamGuideSlide(final RelativeLayout main, final int type){
		if(SaveData.getspInstance(context).getExamSlideStatus() == 0)
		{
			// The flag is saved before the guide shows, so it appears once even if the screen is
			// left at once.
			SaveData.getspInstance(context).setExamSlideStatus();
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
			final ImageView slide = new ImageView(context);
			slide.setBackgroundResource(R.drawable.guide_hd);
			main.addView(slide, lp);

			slide.startAnimation(guideAnim());
			slide.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Any touch dismisses this guide and chains to the submit guide, which has its
					// own one-time flag.
					main.removeView(slide);
					showGuideSubmit(main, type);
					return false;
				}
			});
		}
		
	}
	private void showGuideSubmit(final RelativeLayout main, final int type){
		if(SaveData.getspInstance(context).getExamSubmitStatus() == 0)
		{
			SaveData.getspInstance(context).setExamSubmitStatus();
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
			final ImageView submit = new ImageView(context);
			submit.setBackgroundResource(R.drawable.guide_tj);
			main.addView(submit, lp);
			
			submit.startAnimation(guideAnim());
			submit.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					main.removeView(submit);
					return false;
				}
			});
		}
	}
	/*** 动画 */
	private AnimationSet guideAnim(){
		AnimationSet anim = new AnimationSet(true);
		int time = 500;
		// Slides in from one full parent width to the right while fading in, both over 500 ms.
		TranslateAnimation trans = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 1f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0f);
		trans.setDuration(time);
		anim.addAnimation(trans);
		AlphaAnimation alpha = new AlphaAnimation(0.0f,1.0f);
		alpha.setDuration(time);
		anim.addAnimation(alpha);
		return anim;
	}

}
