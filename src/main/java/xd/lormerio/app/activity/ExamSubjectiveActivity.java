/*
 * Lets the user answer one part of a subjective exam question by typing text and attaching up to
 * four pictures. When the screen opens, the saved text and pictures for the part are read from the
 * shared static question's map, keyed by the part number as a string. Pictures come from the
 * camera or the gallery, pass through the crop activity, are saved to files, and their paths are
 * appended to the list the grid shows. Deleting a picture writes the new list back at once, while
 * the Done button writes both text and pictures and closes the screen.
 */
package xd.lormerio.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xd.lormerio.app.R;
import xd.lormerio.app.core.entity.JsonQuestion;
import xd.lormerio.app.interfaces.UploadPicListener;
import xd.lormerio.app.utils.PicYiChu;
import xd.lormerio.app.utils.UserPicUtil;
import xd.lormerio.app.utils.XueDialog;

/**
 * 主观题 填空题 应用题
 */
public class ExamSubjectiveActivity extends BaseActivity {

	/**
	 * Distinct request codes so onActivityResult can tell the gallery, crop and camera results
	 * apart.
	 */
	private static final int image_gallery = 0x65;
	private static final int image_crop = 0x66;
	private static final int image_camera = 0x64;

	private Context context;

	private EditText edit;

	/**
	 * Must be set by the caller before this activity starts, because onCreate reads its option map
	 * with no null check.
	 */
	public static JsonQuestion question;

	/**
	 * Part number of the question, which stays 0 when the intent has no "index" extra. Its string
	 * form is the map key, e.g. 3 becomes "3".
	 */
	private int index;

	private GridView grid;
	private BaseAdapter adapter;
	private LayoutInflater inflater;
	/**
	 * File paths of the attached pictures in grid order; the cell after the last path is the add
	 * tile.
	 */
	private List<String> pics = new ArrayList<String>();

	// 弹出Dialog
	private XueDialog customDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		if (getIntent().hasExtra("index")) {
			index = getIntent().getIntExtra("index", 1);
		}
		setContentView(R.layout.exam_subjective_activity);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Pictures must be loaded before initViews builds the adapter, so the first grid already
		// shows them.
		getData();

		initViews();
	}

	private void getData() {
		Map<String, Map<String, String>> map = question
				.getSubjectiveOptionMap();
		// A stored value such as "a.jpg,b.jpg" becomes two entries; a missing or empty value
		// leaves the list empty.
		if (map != null && map.get("" + index) != null) {
			String result = map.get("" + index).get("pic");
			if (!TextUtils.isEmpty(result)) {
				String[] split = result.split(",");
				for (String s : split) {
					pics.add(s);
				}
			}
		}
	}

	/**
	 * 初始化所有控件
	 */
	private void initViews() {
		title_bar_mid.setText("");
		edit = (EditText) findViewById(R.id.edit_text);
		title_bar_left.setVisibility(View.VISIBLE);
		title_bar_right.setVisibility(View.VISIBLE);
		initEditText();
		
		title_bar_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_bar_right.setOnClickListener(new Done());
		title_bar_right.setBackgroundResource(R.drawable.btn_done);
		grid = (GridView) findViewById(R.id.grid);
		grid.setOnItemClickListener(new PicClick());
		setAdapter();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("ExamSubjectiveActivity", "-------------------zhixing");
	}

	/**
	 * 是否有答案
	 */
	private void initEditText() {
		Map<String, Map<String, String>> map = question
				.getSubjectiveOptionMap();
		if (map != null && map.get("" + index) != null) {
			String result = map.get("" + index).get("answer");
			// An empty saved answer leaves the field as the layout defines it.
			if (!TextUtils.isEmpty(result)) {
				edit.setText(result);
			}
		}
	}

	/**
	 * adapter
	 */
	private void setAdapter() {
		// The adapter is built only once and later calls only refresh it, so every change to pics
		// must be followed by a call here.
		if (adapter == null) {
			adapter = new BaseAdapter() {
				@Override
				public View getView(final int position, View convertView,
						ViewGroup parent) {
					View view = null;
					view = inflater.inflate(R.layout.grid_item_with_del, null);
					ImageView delete = (ImageView) view
							.findViewById(R.id.delete);
					ImageView bg = (ImageView) view.findViewById(R.id.bg);

					// A position equal to the picture count is the add tile, with no delete
					// button. Every other position shows a 100 by 100 thumbnail decoded from its
					// stored path.
					if (pics.size() == position) {
						delete.setVisibility(View.GONE);
						bg.setBackgroundResource(R.drawable.exam_addpic_s);
					} else {
						delete.setVisibility(View.VISIBLE);
						// The listener keeps this position; after a delete, the grid refresh
						// rebinds every cell so positions match the list again.
						delete.setOnClickListener(new DeletePicture(position));
						Bitmap bitmapFromFile = PicYiChu.getBitmapFromFile(
								new File(pics.get(position)), 100, 100);
						bg.setImageBitmap(bitmapFromFile);

					}
					return view;
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public Object getItem(int position) {
					return null;
				}

				@Override
				public int getCount() {
					int size = pics.size();
					// One extra cell is kept for the add tile until four pictures are attached: 2
					// pictures give 3 cells, while 4 give 4 cells and no add tile, so no fifth
					// picture can be picked from the grid.
					return size != 4 ? pics.size() + 1 : 4;
				}
			};
			grid.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 选择图片来源dialog
	 */
	private void showUserPicDialog() {
		// The dialog is created on first use and reused afterwards.
		if (customDialog == null) {
			customDialog = new XueDialog(this);
		}
		customDialog.showUserPicDialog(new UploadPicListener() {
			@Override
			public void takePhoto() {
				// 取消上次的下载任务
				UserPicUtil.getInstance().cancelDownload();
				// Without an output file, the camera returns a thumbnail in the "data" extra and
				// may return no Uri.
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, image_camera);
			}

			@Override
			public void Album() {
				// 取消上次的下载任务
				UserPicUtil.getInstance().cancelDownload();
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, image_gallery);
			}
		});
	}

	private Uri imageUri;

	/**
	 * 裁剪
	 * 
	 * @param uri
	 */
	private void cropImageUri(Uri uri) {
		// Asks the system crop activity for a square 300 by 300 crop. Because "return-data" is
		// true, the cropped bitmap comes back in the result's "data" extra, which the image_crop
		// case handles.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1.0);// 裁剪框比例
		intent.putExtra("aspectY", 1.0);
		intent.putExtra("outputX", 300);// 输出图片大小
		intent.putExtra("outputY", 300);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, image_crop);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or empty result clears imageUri, so a later crop result cannot fall back to
		// an old source.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case image_camera:// 拍照
				imageUri = data.getData();
				// With no Uri, imageUri is null here, so decodeUriAsBitmap saves the passed
				// thumbnail directly. With a Uri, the picture goes to cropping first.
				if (imageUri == null) {// 没有返回Uri时使用返回的缩略图
					Bitmap bitmap = (Bitmap) data.getExtras().get("data");
					bitmap = decodeUriAsBitmap(imageUri, bitmap);
				} else {
					cropImageUri(imageUri);
				}
				break;
			case image_gallery:// 相册，带裁剪
				imageUri = data.getData();
				cropImageUri(imageUri);
				break;
			// imageUri still holds the source set by the camera or gallery case. It is decoded
			// only when the crop returns no bitmap.
			case image_crop:
				// 图片剪切
				Bitmap bitmap = null;
				if (bitmap == null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						bitmap = (Bitmap) extras.get("data");
					}
				}
				bitmap = decodeUriAsBitmap(bitmap == null ? imageUri : null, bitmap);
				break;
			}
		} else {
			imageUri = null;
		}

	}

	/**
	 * Returns the decoded or given bitmap and, as a side effect, saves it as a timestamp-named
	 * JPEG through UserPicUtil, appends the path to pics and refreshes the grid. A Uri takes
	 * priority over bt, and an unreadable Uri returns null and adds nothing.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri, Bitmap bt) {
		Bitmap bitmap;
		try {
			if (uri != null) {
				bitmap = BitmapFactory.decodeStream(getContentResolver()
						.openInputStream(uri));
			} else {
				bitmap = bt;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
			String filePath = UserPicUtil.getInstance().saveBitmap(bitmap,
					System.currentTimeMillis() + ".jpg");
			pics.add(filePath);
			setAdapter();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Tapping the add tile opens the picture source dialog, and tapping a picture opens
	 * PhotoScaleActivity with its path.
	 */
	class PicClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			int size = pics.size();
			if (size == position) {
				showUserPicDialog();
			} else {
				Intent intent = new Intent(context, PhotoScaleActivity.class);
				intent.putExtra("image_path", pics.get(position));
				startActivity(intent);
			}
		}
	}

	class DeletePicture implements View.OnClickListener {
		/**
		 * Grid position of the picture, which shadows the activity's part number; hence
		 * ExamSubjectiveActivity.this.index below.
		 */
		private int index;

		public DeletePicture(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			pics.remove(index);
			// Removing a picture updates the saved picture list of this index and keeps the
			// saved answer.
			Map<String, Map<String, String>> map = question.getSubjectiveOptionMap();
			Map<String, String> m = map != null ? map.get("" + ExamSubjectiveActivity.this.index) : null;
			// When no entry exists yet for this part, only the on-screen list changes; Done
			// creates the entry later.
			if (m != null) {
				if (pics.isEmpty()) {
					m.remove("pic");
				} else {
					m.put("pic", TextUtils.join(",", pics));
				}
			}
			setAdapter();
		}
	}

	class Done implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			String text = edit.getText().toString();
			// The text is stored even when empty, so a cleared field overwrites an earlier answer.
			if (TextUtils.isEmpty(text)) {
				text = "";
			}
			Map<String, Map<String, String>> map = question
					.getSubjectiveOptionMap();
			// Nothing is written unless the question has a map, and in that case the screen stays
			// open.
			if (map != null) {
				Map<String, String> m = map.get("" + index);
				if (m == null) {
					m = new HashMap<String, String>();
				}
				m.put("answer", text);
				if(pics != null && pics.size() > 0){
					// pics.toString gives "[a.jpg, b.jpg]", and removing brackets and spaces
					// yields "a.jpg,b.jpg", the form getData splits. With no pictures, the stored
					// "pic" value is left as it was.
					String string = pics.toString();
					string = string.replace("[", "").replace("]", "").replace(" ", "");
					m.put("pic",string);
				}
				map.put("" + index, m);
				finish();
			}
		}
	}
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);  
    }
}
