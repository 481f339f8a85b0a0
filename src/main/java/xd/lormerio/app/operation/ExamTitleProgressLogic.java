package xd.lormerio.app.operation;

import android.annotation.SuppressLint;
import android.widget.TextView;

public class ExamTitleProgressLogic {

	private TextView text;
	private int max;

	public ExamTitleProgressLogic(TextView floatText, int max) {
		this.text = floatText;
		this.max = max;
	}

	public void setProgress(int progress) {
		// Shows the position as "progress/max", for example 3 of 20 gives "3/20".
		text.setText(progress + "/" + max);
		setFloatTextLocation(progress);
	}

	@SuppressLint("NewApi")
	private void setFloatTextLocation(int progress) {

	}

}
