/*
 * Shows one numbered cell per top-level question of a JsonPaper, styled by that question's answer
 * result. getView inflates or recycles a cell, and setViewHolderData asks calculate for a result
 * code. calculate reads the question's children through evaluate, or the question itself when it
 * has none. The code picks one of three backgrounds and whether an eye icon shows, and the label
 * is the 1-based position.
 */
package xd.lormerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import xd.lormerio.app.R;
import xd.lormerio.app.core.entity.JsonPaper;
import xd.lormerio.app.core.entity.JsonQuestion;

public class ZuoDaJieGuoAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<JsonQuestion> jsonQuestionsList;
	private int childLength;// 结果子题长度
	private JsonPaper jsonPaper;

	public ZuoDaJieGuoAdapter(Context mContext, JsonPaper jsonPaper) {
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
		this.jsonPaper = jsonPaper;
		this.jsonQuestionsList = jsonPaper.getQuestions();
		childLength = jsonPaper.getAllQuestionCount();
	}

	@Override
	public int getCount() {
		return jsonQuestionsList.size();
	}

	@Override
	public Object getItem(int position) {
		return jsonQuestionsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_zuoda_jieguo, null);
			mViewHolder.tihao_tv = (TextView) convertView.findViewById(R.id.tihao_tv);
			mViewHolder.weida_eye = (ImageView) convertView.findViewById(R.id.weida_eye);
			mViewHolder.rl_ti_bg = (RelativeLayout) convertView.findViewById(R.id.rl_ti_bg);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		setViewHolderData(mViewHolder, position);
		return convertView;
	}

	public void setViewHolderData(ViewHolder mViewHolder, int position) {

		// pan is 1, -1 or the question's own status. evaluate never yields 2, because status 2
		// maps to -1.
		int pan = calculate(position);
		// Codes up to 2 keep the cell visible. The eye drawable is cleared first because a
		// recycled cell may still carry the icon from an earlier row.
		if (pan <= 2) {
			mViewHolder.rl_ti_bg.setVisibility(View.VISIBLE);
			mViewHolder.weida_eye.setVisibility(View.VISIBLE);
			mViewHolder.weida_eye.setImageDrawable(null);
			if (pan == 1) {
				mViewHolder.rl_ti_bg.setBackgroundResource(R.drawable.jieguo1_bg);
			} else if (pan == 0) {
				mViewHolder.rl_ti_bg.setBackgroundResource(R.drawable.jieguo2_bg);
			} else {
				// Every other code at or below 2, meaning -1 (empty answer or status 2) or a
				// negative status, gets the third background and the white eye.
				mViewHolder.rl_ti_bg.setBackgroundResource(R.drawable.jieguo3_bg);
				mViewHolder.weida_eye.setImageResource(R.drawable.white_eye);
			}
		} else {
			// Codes above 2 hide the background but keep its space (INVISIBLE), while the eye is
			// removed from the layout (GONE).
			mViewHolder.rl_ti_bg.setVisibility(View.INVISIBLE);
			mViewHolder.weida_eye.setVisibility(View.GONE);
		}

		// Position 0 is labelled "1".
		mViewHolder.tihao_tv.setText(position + 1 + "");
	}

	private int calculate(int position) {
		JsonQuestion jsonQuestion_parent = jsonQuestionsList.get(position);
		int rightOrwrong = -1;// 都没答
		List<JsonQuestion> lstQuestion_child = jsonQuestion_parent.getLstQuestion();
		if (lstQuestion_child != null && lstQuestion_child.size() > 0) {
			for (JsonQuestion js_child : lstQuestion_child) {
				rightOrwrong = evaluate(js_child.getAnswer(), js_child.getUserAnswer(), js_child);
			}
		} else {
			rightOrwrong = evaluate(jsonQuestion_parent.getAnswer(), jsonQuestion_parent.getUserAnswer(),
					jsonQuestion_parent);
		}
		return rightOrwrong;
	}

	/**
	 * Status 1 wins whatever the answer is. An empty user answer or status 2 gives -1. Any other
	 * status passes through unchanged; for example, status 0 with a null or non-empty answer
	 * returns 0.
	 */
	private int evaluate(String answer, String userAnswer, JsonQuestion q) {
		int status = q.getStatus();
		if (status == 1)
			return status;
		if ((userAnswer != null && userAnswer.equals("")) || status == 2)
			return -1;
		return status;
	}

	static class ViewHolder {
		TextView tihao_tv;
		RelativeLayout rl_ti_bg;
		ImageView weida_eye;
	}
}
