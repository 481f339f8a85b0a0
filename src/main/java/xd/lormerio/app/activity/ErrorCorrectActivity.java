/*
 * Lets the user report errors in one question: five check boxes choose error categories, a text
 * box holds a note, and submit sends both, with the questionid extra, through
 * SubmitErrorMessageTask. Submitting needs a network connection and at least one checked box;
 * otherwise a toast explains what is missing.
 */
package xd.lormerio.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;

import xd.lormerio.app.R;
import xd.lormerio.app.core.task.SubmitErrorMessageTask;
import xd.lormerio.app.net.NetWorkUtil;
import xd.lormerio.app.utils.XueToast;

public class ErrorCorrectActivity extends BaseActivity {

	private CheckBox jiexi_checkbox;
	private CheckBox zhishi_checkbox;
	private CheckBox timu_checkbox;
	private CheckBox shiti_checkbox;
	private CheckBox qita_checkbox;
	private EditText error_edittext;
	private Button error_submit;
	private ScrollView scroll_edit;
	// 上下文
	private Context mContext;
	// questionid
	private String questionid = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.error_correct);
		mContext = this;
		findTitleViews(mContext);
		findViews();
		// getStringExtra yields null if the launching Intent has no "questionid" extra, replacing
		// the "" default.
		questionid = this.getIntent().getStringExtra("questionid");
		setListener();

	}

	@Override
	public void findViews() {
		super.findViews();
		jiexi_checkbox = (CheckBox) findViewById(R.id.jiexi_checkbox);
		zhishi_checkbox = (CheckBox) findViewById(R.id.zhishi_checkbox);
		timu_checkbox = (CheckBox) findViewById(R.id.timu_checkbox);
		shiti_checkbox = (CheckBox) findViewById(R.id.shiti_checkbox);
		qita_checkbox = (CheckBox) findViewById(R.id.qita_checkbox);
		error_edittext = (EditText) findViewById(R.id.error_edittext);
		error_submit = (Button) findViewById(R.id.error_submit);

		scroll_edit = (ScrollView) findViewById(R.id.scroll_edit);

		title_bar_mid.setText("我要纠错");
		title_bar_left.setVisibility(View.VISIBLE);
		title_bar_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public void setListener() {
		super.setListener();
		error_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				isNetWorkAndSumbit();
			}
		});

	}

	private void isNetWorkAndSumbit() {
		NetWorkUtil workUtil = new NetWorkUtil();
		// Checked on each click, so a connection that dropped after the screen opened is caught
		// before any task starts.
		boolean isNetwork = workUtil.isNetworkAvailable(mContext);
		if (isNetwork) {
			toSubmitError();
		} else {
			XueToast.showToast(this, "请链接网络");
		}
	}

	private void toSubmitError() {
		String string = error_edittext.getText().toString().trim();
		// The note may be empty; only a category selection is required.
		String errortype = getErrortype();
		if (errortype == null || errortype.length() == 0) {
			XueToast.showToast(this, "请选择选框");
			return;
		} else {
			// Arguments are passed in the order questionid, note text, comma-separated category
			// codes.
			new SubmitErrorMessageTask(mContext)
					.execute(new String[] { questionid, string, errortype });
		}

	}

	private String getErrortype() {
		// Each checked box adds its code in fixed order 0 to 4 (jiexi, zhishi, timu, shiti, qita),
		// followed by a comma.
		String typeStirng = "";
		if (jiexi_checkbox.isChecked())
			typeStirng = typeStirng + "0" + ",";
		if (zhishi_checkbox.isChecked())
			typeStirng = typeStirng + "1" + ",";
		if (timu_checkbox.isChecked())
			typeStirng = typeStirng + "2" + ",";
		if (shiti_checkbox.isChecked())
			typeStirng = typeStirng + "3" + ",";
		if (qita_checkbox.isChecked())
			typeStirng = typeStirng + "4" + ",";
		if (typeStirng.length() == 0) {
			return "";
		} else {
			// Strips the trailing comma: with jiexi and timu checked, "0,2," becomes "0,2"; with
			// none checked, "" is returned.
			return typeStirng.substring(0, typeStirng.lastIndexOf(","));
		}

	}

}
