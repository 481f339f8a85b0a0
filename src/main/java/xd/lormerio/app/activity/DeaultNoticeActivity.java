/*
 * Shows one notification's title and note, taken from a serializable NotificationTaskEntity passed
 * under the "textContent" extra; the title bar's left control closes the screen.
 */
package xd.lormerio.app.activity;

import android.os.Bundle;
import android.view.View;

import xd.lormerio.app.R;
import xd.lormerio.app.core.entity.NotificationTaskEntity;
import xd.lormerio.app.view.MiaoWuTextView;

public class DeaultNoticeActivity extends BaseActivity {
	private NotificationTaskEntity notificationTaskEntity;

	private MiaoWuTextView title_text;
	private MiaoWuTextView note_text;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deault_notice);
		// The intent data must be read and the text views bound before setNoticeDefault, because
		// it dereferences both.
		getIntentData();
		findViews();
		findWedgets();
		setNoticeDefault();
	}

	private void getIntentData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			notificationTaskEntity = (NotificationTaskEntity) bundle
					.getSerializable("textContent");
		}
	}

	private void findWedgets() {
		title_text = (MiaoWuTextView) findViewById(R.id.title_text);
		note_text = (MiaoWuTextView) findViewById(R.id.note_text);

		// title_bar_mid and title_bar_left are inherited from BaseActivity.
		title_bar_mid.setText("通知");
		title_bar_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void setNoticeDefault() {
		title_text.setText(notificationTaskEntity.getTitle());
		note_text.setText(notificationTaskEntity.getNote());
	}

}
