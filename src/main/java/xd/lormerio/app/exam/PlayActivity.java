/*
 * Plays a video from the URL passed in the intent extra "url" inside a VideoView with a media
 * controller, swapping one storage host for another before use. onCreate reads and rewrites the
 * URL, inflates the layout, then runs findViews, setListener and setDialog in that order, so the
 * view fields exist before setListener binds the video. The loading dialog is created last. The
 * prepared and error listeners both dismiss that dialog through closeDialog. Playback pauses and
 * resumes with the activity lifecycle, and the title bar hides in landscape.
 */
package xd.lormerio.app.exam;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import xd.lormerio.app.BaseActivity;
import xd.lormerio.app.R;
import xd.lormerio.app.dialog.DialogUntil;

public class PlayActivity extends BaseActivity {

	private VideoView vv;
	private RelativeLayout title;

	private DialogUntil dialog;

	private String url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		url = getIntent().getStringExtra("url");

		// Only the host part is swapped. A null extra skips the rewrite and reaches setVideoPath
		// as null.
		if (url != null && url.contains("resupload.oss.aliyuncs.com")) {
			url = url.replace("resupload.oss.aliyuncs.com", "resupload.edu.example");
		}

		setContentView(R.layout.play_view);

		title_bar_mid.setText("微课程");

		findViews();
		setListener();
		setDialog();
	}

	/**
	 * 设置加载等待动画
	 */
	private void setDialog() {
		dialog = new DialogUntil(PlayActivity.this, R.layout.dialog_examstart_loading, "", new DialogUntil.DisplayDialogListener() {
			@Override
			public void onClick(Dialog dialog, View v) {

			}
		});
		// Makes the loading dialog cancelable by the user, so it doesn't stay on screen if neither
		// the prepared nor the error callback arrives.
		dialog.rs_dialog.setCancelable(true);
	}

	@Override
	public void findViews() {
		title_bar_left.setVisibility(View.VISIBLE);

		vv = (VideoView) findViewById(R.id.vv);
		title = (RelativeLayout) findViewById(R.id.title);
	}

	@Override
	public void setListener() {
		vv.setVideoPath(url);
		vv.setMediaController(new VideoController(this));
		vv.setOnPreparedListener(new VideoPrepareListener());
		vv.setOnErrorListener(new VideoOnErrorListener());
		vv.setOnCompletionListener(new VideoOnCompletionListener());
		vv.requestFocus();
	}

	class VideoPrepareListener implements MediaPlayer.OnPreparedListener {

		@Override
		public void onPrepared(MediaPlayer mp) {
			System.out.println("VideoPrepareListener");
			closeDialog();
		}

	}

	class VideoOnErrorListener implements MediaPlayer.OnErrorListener {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			System.out.println("VideoOnErrorListener");
			closeDialog();
			// Returning false tells MediaPlayer the error was not handled, so the completion
			// listener is called as well.
			return false;
		}

	}

	/**
	 * The null checks keep the media callbacks from failing when the dialog or its inner dialog
	 * was never created.
	 */
	private void closeDialog() {
		if (dialog != null && dialog.rs_dialog != null)
			dialog.rs_dialog.dismiss();
	}

	class VideoOnCompletionListener implements MediaPlayer.OnCompletionListener {

		@Override
		public void onCompletion(MediaPlayer mp) {
			System.out.println("VideoOnCompletionListener");

		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Landscape hides the title bar, and any other orientation shows it again. This callback
		// fires only for configuration changes the activity declares it handles itself.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			title.setVisibility(View.GONE);
		} else {
			title.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPause() {
		vv.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Playback starts here, not in onCreate, so it begins when the screen first shows and
		// restarts after each return from pause.
		vv.start();
		super.onResume();
	}

	class VideoController extends MediaController {

		public VideoController(Context context, boolean useFastForward) {
			super(context, useFastForward);
		}

		public VideoController(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public VideoController(Context context) {
			super(context);
		}

		@Override
		public void onFinishInflate() {
			super.onFinishInflate();
			System.out.println("onFinishInflate");
		}
	}

	class SimpleVideoController extends MediaController {

		public SimpleVideoController(Context context) {
			super(context);
		}
	}

}
