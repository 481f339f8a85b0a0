/*
 * Full-screen viewer for a captured question image. The image path comes from the "photo" extra,
 * and any tap closes the screen.
 */
package com.dranetra.review;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dranetra.util.BitmapUtil;

/**
 * 查看拍下的题目大图（路径以 "photo" 传入），点一下返回。
 */
public class ReviewImagesActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundColor(Color.BLACK);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The file is decoded at full size here. If BitmapUtil returns null, the view stays blank
		// on black.
		imageView.setImageBitmap(BitmapUtil.GetBitmap(getIntent().getStringExtra("photo")));
		// The whole view is the click target, so a tap anywhere calls finish.
		imageView.setOnClickListener(this);
		setContentView(imageView);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
