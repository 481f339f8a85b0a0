/*
 * Builds its two children in code: a single-line EditText that takes all spare width and a 清除
 * label sized to its text. A TextWatcher on the field shows the label whenever the text is
 * non-empty. The label's click listener empties the field, which fires that watcher again and
 * hides the label. Callers reach the field only through getMy_deleteable_et.
 */
package xd.lormerio.app.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 带清除按钮的输入框: an EditText with a "清除" button beside it. The button shows only while
 * there is text, and a tap on it empties the field.
 */
public class MyDeleteableEditText extends LinearLayout {
	private EditText my_deleteable_et;
	private TextView my_deleteable_clear;

	public MyDeleteableEditText(Context context) {
		this(context, null);
	}

	public MyDeleteableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		my_deleteable_et = new EditText(context);
		my_deleteable_et.setSingleLine(true);
		// Width 0 with weight 1 lets the field fill whatever width the label leaves.
		addView(my_deleteable_et, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		my_deleteable_clear = new TextView(context);
		my_deleteable_clear.setText("清除");
		my_deleteable_clear.setPadding(16, 8, 16, 8);
		// Starts hidden because the field starts empty.
		my_deleteable_clear.setVisibility(View.GONE);
		addView(my_deleteable_clear, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		my_deleteable_clear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				my_deleteable_et.setText("");
			}
		});
		my_deleteable_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// This runs after every change, including setText from code, so the label's
				// visibility follows the current length.
				my_deleteable_clear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			}
		});
	}

	public EditText getMy_deleteable_et() {
		return my_deleteable_et;
	}
}
