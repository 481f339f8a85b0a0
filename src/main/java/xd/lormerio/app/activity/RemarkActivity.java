/*
 * Edits the text of a RemarkEntity passed in the Intent and returns the same entity with the new
 * text; the image list is only counted here, never changed. onCreate loads the entity before
 * findViews and setListener, because both read it.
 */
package xd.lormerio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import xd.lormerio.app.R;
import xd.lormerio.app.core.entity.RemarkEntity;

/**
 * 题目备注：编辑一道题的备注文字，保存后以结果码 123 和 "remark_entity" 交回 ExamPaperActivityNew。
 */
public class RemarkActivity extends BaseActivity {

	private EditText remark_content;
	private TextView remark_images;
	private Button remark_save;
	private RemarkEntity entity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remark);
		// A missing extra starts from an empty entity, so later code never sees null.
		entity = (RemarkEntity) getIntent().getSerializableExtra("remark_entity");
		if (entity == null) {
			entity = new RemarkEntity();
		}
		findViews();
		setListener();
	}

	@Override
	public void findViews() {
		super.findViews();
		remark_content = (EditText) findViewById(R.id.remark_content);
		remark_images = (TextView) findViewById(R.id.remark_images);
		remark_save = (Button) findViewById(R.id.remark_save);

		title_bar_mid.setText("备注");
		title_bar_left.setVisibility(View.VISIBLE);
		if (entity.getContent() != null) {
			remark_content.setText(entity.getContent());
		}
		List<String> images = entity.getImages();
		int count = images == null ? 0 : images.size();
		remark_images.setText("图片 " + count + " 张");
	}

	@Override
	public void setListener() {
		// Back closes without setting a result, so no entity is returned.
		title_bar_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		remark_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the text is overwritten; the images and other entity fields go back as they
				// came in.
				entity.setContent(remark_content.getText().toString());
				Intent data = new Intent();
				data.putExtra("remark_entity", entity);
				setResult(123, data);
				finish();
			}
		});
	}
}
