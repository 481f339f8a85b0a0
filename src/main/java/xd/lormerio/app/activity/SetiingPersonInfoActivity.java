/*
 * Shows the signed-in student's profile, read from the shared XueApplication.user, and lets the
 * student change it. Name, email, area, grade, school length, subject track and the QR screen open
 * other activities; gender and birthday are picked in dialogs and posted by ModifyUserInfo. The
 * reply is posted to mHandler, which updates the in-memory user, UserDB and the label. A new
 * avatar comes from the camera or gallery, usually goes through a crop activity, is saved to a
 * file and is uploaded by uploadAndModifyUserPic, which then refreshes the picture. onResume
 * rebuilds every label, and the area label is filled later from a province/city JSON asset.
 */
package xd.lormerio.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.data.DataUtil;
import xd.lormerio.app.db.UserDB;
import xd.lormerio.app.entity.UserEntity;
import xd.lormerio.app.interfaces.GenderListener;
import xd.lormerio.app.interfaces.OnClickOkListener;
import xd.lormerio.app.interfaces.UploadPicListener;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.utils.DateFormat;
import xd.lormerio.app.utils.FileUtil;
import xd.lormerio.app.utils.LG;
import xd.lormerio.app.utils.OkhttpUtil;
import xd.lormerio.app.utils.StringUntil;
import xd.lormerio.app.utils.Tools;
import xd.lormerio.app.utils.UserPicUtil;
import xd.lormerio.app.utils.XueDialog;
import xd.lormerio.app.utils.XueToast;

/**
 * One onClick handles every profile row; the image-load callback does nothing.
 */
public class SetiingPersonInfoActivity extends BaseActivity implements View.OnClickListener,
		UserPicUtil.ImageLoadListener {
	Context mContext;

	/**
	 * URI of the last camera or gallery result, passed on to cropping; cleared when a result is
	 * cancelled or carries no data.
	 */
	private Uri imageUri;
	NetWorkImpAction action;

	ImageView imageUserPic;

	RelativeLayout layoutUserPic, layoutUserName, layoutUserEmail, layoutUserGender, layoutUserBirth, layoutGrade,
			layoutArea, RL_usercenter_ewm, layoutSchoolLength, layoutWenLi;
	TextView txtUserName, txtUserEmail, txtUserGender, txtUserBirth, txtUserGrade, txtProvinceName, txtLimit,
			txtUserSchoolLength, txtUserWenliType;
	/**
	 * Replaced in initUserInfo by XueApplication.user, so setters called on it change the shared
	 * application user.
	 */
	UserEntity user = new UserEntity();
	String setiing_iamge = "";
	String boy = "男";
	String girl = "女";
	/**
	 * Keys passed to ModifyUserInfo that pick the request doBackgroud sends: index 0 gender, 1
	 * picture, 2 birthday.
	 */
	String modifyType[] = { "ModifyUserGender", "ModifyUserPic", "ModifyUserBirthday" };
	private UserDB userDB;
	/**
	 * Request codes given to startActivityForResult and matched again in onActivityResult.
	 */
	private final static int image_camera = 100, image_gallery = 101, image_crop = 102;
	private String str_imageName = "";
	String birthday;
	private XueDialog customDialog;
	/**
	 * Parsed from UserDB in initUserInfo and compared against the IDs in the asset JSON; a
	 * province ID of 0 means no area is set.
	 */
	private int currentProvinceId, currentCityId;

	private String currentProvinceName = "";
	private String currentCityName = "";
	private String str_filename = "provincecity.txt";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the value is already in place while the base class's
		// onCreate runs.
		requestLoadTitle = true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_setting);

		mContext = this;
		customDialog = new XueDialog(mContext);
		initTitleBar();
		// findViews must run before setOnClickListener and setUserImage, because both use the view
		// fields it assigns.
		findViews();
		setOnClickListener();
		setUserImage();
	}

	private void initTitleBar() {
		ImageButton titlebar_left = (ImageButton) findViewById(R.id.titlebar_left);
		TextView titlebar_mid = (TextView) this.findViewById(R.id.titlebar_mid);
		titlebar_mid.setText("个人设置");
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_left.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				closeActivity();
			}
		});
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so values changed in the Modify* activities appear when the user
		// comes back here.
		initUserInfo();
		super.onResume();
	}

	private void closeActivity() {
		finish();
		overridePendingTransition(R.anim.push_point_right_in, R.anim.push_point_right_out);

	}

	@Override
	public void onImageLoaded(boolean loaded, Bitmap loadedBitmap) {

	}

	private void initAnimation() {
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutUserPic:
			// Without a network connection, tapping the picture row does nothing and shows no
			// message.
			if (Tools.isNetworkAvailable(this)) {
				showUserPicDialog();
			}
			break;
		case R.id.layoutUserName:// 姓名
			Intent intent_name = new Intent(mContext, ModifyUserNameActivity.class);
			startActivity(intent_name);
			initAnimation();
			break;
		case R.id.layoutUserEmail:// 邮箱
			Intent intent_email = new Intent(mContext, ModifyUserEmailActivity.class);
			startActivity(intent_email);
			initAnimation();
			break;
		case R.id.layoutUserGender:// 性别
			showGenderDialog();
			break;
		// This row's listener is attached in findViews, not in setOnClickListener.
		case R.id.RL_usercenter_ewm:// 我的二维码
			Intent intent = new Intent(mContext, ShareZXingActivity.class);
			startActivity(intent);
			initAnimation();
			break;
		case R.id.layoutUserBirth: // 生日
			showBirthDialog();
			break;
		case R.id.layoutArea: // 地区
			Intent intent_grade = new Intent(mContext, ModifyUserProvinceActivity.class);
			startActivity(intent_grade);
			initAnimation();
			break;
		case R.id.layoutGrade: // 年级
			Intent intent_class = new Intent(mContext, ModifyUserGradeActivity.class);
			startActivity(intent_class);
			initAnimation();
			break;
		case R.id.layoutSchoolLength: // 学制
			Intent intent_SchoolLength = new Intent(mContext, ModifySchoolLengthActivity.class);
			startActivity(intent_SchoolLength);
			initAnimation();
			break;
		case R.id.layoutWenLi: // 文理
			Intent intent_wenli = new Intent(mContext, ModifyUserWenLiActivity.class);
			startActivity(intent_wenli);
			initAnimation();
			break;
		default:
			break;
		}
	}

	/**
	 * 设置监听
	 */
	private void setOnClickListener() {
		// RL_usercenter_ewm is left out here because findViews already registers it.
		layoutUserPic.setOnClickListener(this);
		layoutUserName.setOnClickListener(this);
		layoutUserEmail.setOnClickListener(this);
		layoutUserGender.setOnClickListener(this);
		layoutUserBirth.setOnClickListener(this);
		layoutArea.setOnClickListener(this);
		layoutSchoolLength.setOnClickListener(this);
		layoutWenLi.setOnClickListener(this);
		layoutGrade.setOnClickListener(this);
	}

	private void showUserPicDialog() {
		// Both choices stop any avatar download in progress and return to onActivityResult with
		// image_camera or image_gallery.
		customDialog.showUserPicDialog(new UploadPicListener() {

			@Override
			public void takePhoto() {
				UserPicUtil.getInstance().cancelDownload();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, image_camera);
			}

			@Override
			public void Album() {
				UserPicUtil.getInstance().cancelDownload();
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, image_gallery);
			}
		});
	}

	private void initUserInfo() {
		// userDB is created here, and the handler and upload callbacks write through it; it exists
		// before any click because onResume runs before the user can tap.
		userDB = new UserDB(getBaseContext());
		user = XueApplication.user;
		setiing_iamge = user.getImage();
		if (user != null) {
			txtUserName.setText(user.getRealName() == null ? "" : user.getRealName());
			txtUserEmail.setText(user.getEmail() == null ? "" : user.getEmail());
			txtUserGender.setText(user.getSex() == null ? "" : user.getSex());
			txtUserBirth.setText(user.getBirthday() == null ? "" : new DateFormat().formatyyyyMMdd(user.getBirthday()));
		}
		if (user != null) {
			currentProvinceName = user.getProvinceName();
			currentCityName = user.getCityName();
			// The stored province and city values are strings; Integer.parseInt needs them to be
			// numeric, or it throws NumberFormatException.
			currentProvinceId = Integer.parseInt(new UserDB(mContext).queryUserProvince(XueApplication.studentID));
			currentCityId = Integer.parseInt(new UserDB(mContext).queryUserCity(XueApplication.studentID));
			// A province ID of 0 shows " - " and skips the asset parsing; any other ID leaves the
			// label to setConferencesMapData once GetProvinceData finishes.
			if (currentProvinceId == 0) {
				txtProvinceName.setText(" - ");
			} else {
				new GetProvinceData().execute(str_filename);
			}
			// With gradeType 1, grade IDs 6–9 map to middle-school years one to four. With any
			// other type, 6 is primary year six and 7–9 are middle-school years one to three. For
			// example, gradeID 7 shows year two under type 1 and year one otherwise. Other IDs
			// fall back to the stored grade name.
			if (user.getGradeType() == 1) {
				if (XueApplication.gradeID == 6) {
					txtUserGrade.setText("初中一年级");
				} else if (XueApplication.gradeID == 7) {
					txtUserGrade.setText("初中二年级");
				} else if (XueApplication.gradeID == 8) {
					txtUserGrade.setText("初中三年级");
				} else if (XueApplication.gradeID == 9) {
					txtUserGrade.setText("初中四年级");
				} else {
					txtUserGrade.setText(user.getGradeName() == null ? "" : user.getGradeName());
				}
			} else {
				if (XueApplication.gradeID == 6) {
					txtUserGrade.setText("小学六年级");
				} else if (XueApplication.gradeID == 7) {
					txtUserGrade.setText("初中一年级");
				} else if (XueApplication.gradeID == 8) {
					txtUserGrade.setText("初中二年级");
				} else if (XueApplication.gradeID == 9) {
					txtUserGrade.setText("初中三年级");
				} else {
					txtUserGrade.setText(user.getGradeName() == null ? "" : user.getGradeName());
				}
			}
			// Both rows are hidden first, then re-shown. School length appears for gradeID below
			// 10 and the subject-track row above 10, so gradeID 10 shows neither.
			layoutSchoolLength.setVisibility(View.GONE);
			layoutWenLi.setVisibility(View.GONE);
			if (XueApplication.gradeID < 10) {
				layoutSchoolLength.setVisibility(View.VISIBLE);
			}
			if (XueApplication.gradeID > 10) {
				layoutWenLi.setVisibility(View.VISIBLE);
			}
			// Only gradeType 0 shows the 6-3 system; any other value shows 5-4.
			if (user.getGradeType() == 0) {
				txtUserSchoolLength.setText("6-3学制");
			} else {
				txtUserSchoolLength.setText("5-4学制");
			}
			// wenliType 3 is all, 1 is arts and 2 is science; any other value leaves the label's
			// previous text unchanged.
			if (user.getWenliType() == 3) {
				txtUserWenliType.setText("全部");
			} else if (user.getWenliType() == 1) {
				txtUserWenliType.setText("文科");
			} else if (user.getWenliType() == 2) {
				txtUserWenliType.setText("理科");
			}
		}
	}

	private void showBirthDialog() {
		customDialog.showBirthDialog(new OnClickOkListener() {

			@Override
			public void OkClick() {
				// The chosen date is copied into the birthday field first, because doBackgroud
				// reads that field and the handler stores it on success; cancelling does nothing.
				birthday = customDialog.getBirthday();
				LG.log("XD", "birthday" + birthday);
				ModifyUserInfo(modifyType[2]);
			}

			@Override
			public void NoClick() {

			}
		});
	}

	private void showGenderDialog() {
		customDialog.showGenderDialog(user, new GenderListener() {

			@Override
			public void girl(String girl) {
				// The choice goes into the sex field before the request; handler case 0 then saves
				// this same value once the server confirms.
				sex = girl;
				ModifyUserInfo(modifyType[0]);
			}

			@Override
			public void boy(String boy) {
				sex = boy;
				ModifyUserInfo(modifyType[0]);
			}
		});

	}

	@Override
	public void findViews() {
		layoutUserPic = (RelativeLayout) findViewById(R.id.layoutUserPic);
		imageUserPic = (ImageView) findViewById(R.id.imageUserPic);
		layoutUserName = (RelativeLayout) findViewById(R.id.layoutUserName);
		txtUserName = (TextView) findViewById(R.id.txtUserName);
		layoutUserEmail = (RelativeLayout) findViewById(R.id.layoutUserEmail);
		txtUserEmail = (TextView) findViewById(R.id.txtUserEmail);
		layoutUserGender = (RelativeLayout) findViewById(R.id.layoutUserGender);
		txtUserGender = (TextView) findViewById(R.id.txtUserGender);
		layoutUserBirth = (RelativeLayout) findViewById(R.id.layoutUserBirth);
		txtUserBirth = (TextView) findViewById(R.id.txtUserBirth);
		layoutGrade = (RelativeLayout) findViewById(R.id.layoutGrade);
		layoutSchoolLength = (RelativeLayout) findViewById(R.id.layoutSchoolLength);
		layoutWenLi = (RelativeLayout) findViewById(R.id.layoutWenLi);
		layoutArea = (RelativeLayout) findViewById(R.id.layoutArea);
		txtUserGrade = (TextView) findViewById(R.id.txtUserGrade);
		txtUserSchoolLength = (TextView) findViewById(R.id.txtUserSchoolLength);
		txtUserWenliType = (TextView) findViewById(R.id.txtUserWenliType);
		txtProvinceName = (TextView) findViewById(R.id.txtAreaName);
		RL_usercenter_ewm = (RelativeLayout) findViewById(R.id.RL_usercenter_ewm);
		RL_usercenter_ewm.setOnClickListener(this);
	}

	/**
	 * Read by handler case 1 and by the modifyType[1] branch as the local path of the picture
	 * file.
	 */
	String userPicPath = "";
	String sex = "";

	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there and can touch views. what 0 is gender, 1 is picture and 2 is birthday.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				String msgStr1 = (String) msg.obj;
				// An empty or null reply only shows the failure toast; nothing is stored.
				if (StringUntil.isNull(msgStr1)) {
					XueToast.showToast(mContext, getString(R.string.modify_sex_fail));
					return;
				}
				JSONObject jobj1;
				boolean result1;
				String message1;
				try {
					jobj1 = new JSONObject(msgStr1);
					// The reply must be JSON with "result" and "msg"; result is true only for the
					// text "true" in any case. A missing key throws, which shows the failure
					// toast.
					result1 = jobj1.getString("result").equalsIgnoreCase("true");
					message1 = jobj1.getString("msg").trim();
				} catch (JSONException e) {
					XueToast.showToast(mContext, getString(R.string.modify_sex_fail));
					return;
				}
				// A msg of "ok" is replaced by the localized success text, and any other msg is
				// shown as is. With {"result":"false","msg":"x"}, "x" is shown first and then the
				// failure toast.
				if (message1.equals("ok")) {
					message1 = getString(R.string.modify_sex_success);
				}
				XueToast.showToast(mContext, message1);
				if (result1) {
					// On success the in-memory user, the local database and the label are updated,
					// in that order.
					user.setSex(sex);
					userDB.UpdateSex(sex, XueApplication.studentID);
					txtUserGender.setText(user.getSex());
				} else {
					XueToast.showToast(mContext, getString(R.string.modify_sex_fail));
				}
				break;
			case 1:
				// Decodes the file at userPicPath scaled to the view's measured size, then rounds
				// its corners with radius 5; a null decode leaves the old picture.
				Bitmap bm = UserPicUtil.getInstance().getCompressImageFromFile(userPicPath,
						imageUserPic.getMeasuredWidth(), imageUserPic.getMeasuredHeight());
				if (bm != null) {
					imageUserPic.setImageBitmap(UserPicUtil.getInstance().getRoundedCornerBitmap(bm, 5f));
				}
				break;
			case 2:
				String msgStr = (String) msg.obj;
				// Same reply handling as case 0, applied to the birthday field and label.
				if (StringUntil.isNull(msgStr)) {
					XueToast.showToast(mContext, R.string.modify_birthday_fail);
					return;
				}
				JSONObject jobj;
				boolean result;
				String message;
				try {
					jobj = new JSONObject(msgStr);
					result = jobj.getString("result").equalsIgnoreCase("true");
					message = jobj.getString("msg").trim();
				} catch (JSONException e) {
					XueToast.showToast(mContext, R.string.modify_birthday_fail);
					return;
				}
				if (message.equals("ok")) {
					message = getString(R.string.modify_birthday_success);
				}
				XueToast.showToast(mContext, message);
				if (result) {
					user.setBirthday(birthday);
					userDB.updateBirthday(birthday, XueApplication.studentID);
					txtUserBirth.setText(new DateFormat().formatyyyyMMdd(user.getBirthday()));
				} else {
					XueToast.showToast(mContext, R.string.modify_birthday_fail);
				}
				break;
			}
		}
	};
	/**
	 * URL last loaded by setUserImage; an equal URL is not loaded again.
	 */
	private String imageUrl="";

	/**
	 * Every request is sent from doBackgroud. Its reply goes to mHandler rather than to
	 * doForeground, which is empty, and both validation hooks return true. doWork starts the
	 * action.
	 */
	private void ModifyUserInfo(final String type) {
		action = new NetWorkImpAction(null);
		action.setNetWorkAction(new NetWorkImpAction.NetWorkActionInterface() {
			String result = null;

			@Override
			public boolean requestValidateNet() {
				return true;
			}

			@Override
			public boolean requestValedateUser() {
				return true;
			}

			@Override
			public void doNothing() {
			}

			@Override
			public void doForeground(Object o) {
			}

			@Override
			public Object doBackgroud() {
				HttpClientHelper client = new HttpClientHelper();
				try {
					// The gender request posts UserID, Sex and accessToken, and hands the raw
					// reply to handler case 0.
					if (type == modifyType[0]) {
						JSONObject json = new JSONObject();
						json.put("UserID", user.getUserID());
						json.put("Sex", sex);
						json.put("accessToken", user.getToken());
						String url = "http://open.eduplatform.example/user/updatestudent";
						result = client.getStringByPost(url, json.toString(), "utf-8");
						
						//--------------------更新个人信息--------------------
						Message msg = new Message();
						msg.what = 0;
						msg.obj = result;
						mHandler.sendMessage(msg);

					} else if (type.equals(modifyType[1])) {
						// The picture branch uploads the file and stops on an empty reply or one
						// containing "error". Otherwise it posts the new picture URL, and on
						// success updates the user and database before sending what 1 without a
						// payload.
						File file1 = new File(userPicPath);
						result = FileUtil.uploadImage("http://open.eduplatform.example/Api/Upload.ashx?accesstoken=%1$s",file1);
						if (result.equals("") || result.contains("error")) {
							Toast.makeText(mContext, "头像上传失败，请稍后再试", Toast.LENGTH_LONG).show();
							return result;
						}
						// The stored image name is the text between the file tags; a reply "…<
						// file>a.jpg< /file>…" yields "a.jpg", which is appended to the resource
						// host path.
						str_imageName = result.substring(result.indexOf("< file>") + "< file>".length(),
								result.indexOf("< /file>"));
						String path = "http://resupload.eduplatform.example//" + str_imageName;
						String url = "http://open.eduplatform.example/user/updatestudent";
						// 根据ID更新个人头像
						String update_UserImage = "{\"UserID\":" + user.getUserID() + ",\"Picture\":\"" + path
								+ "\",\"accessToken\":\"" + XueApplication.getToken() + "\"}";
						String update_UserImage_result = client.getStringByPost(url, update_UserImage.toString(),
								"utf-8");
						// A reply containing "false" or "error" anywhere counts as failure, and
						// the user and database keep the old image.
						if (update_UserImage_result.contains("false") || update_UserImage_result.contains("error")) {
							XueToast.showToast(mContext, R.string.modify_pic_fail);
							return result;
						}
						
						user.setImage(path);
						userDB.updateUserImage(user);
						
						//--------------------更新个人头像--------------------
						Message msg = new Message();
						msg.what = 1;
						mHandler.sendMessage(msg);
					} else if (type.equals(modifyType[2])) {
						// The birthday request posts UserID, BirthDay and accessToken, and hands
						// the raw reply to handler case 2.
						JSONObject json = new JSONObject();
						json.put("UserID", user.getUserID());
						json.put("BirthDay", birthday);
						json.put("accessToken", user.getToken());
						String url = "http://open.eduplatform.example/user/updatestudent";
						result = client.getStringByPost(url, json.toString(), "utf-8");

						//---------------------更新个人生日--------------------
						Message msg = new Message();
						msg.what = 2;
						msg.obj = result;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					// Any exception returns null before a message is posted, so the handler shows
					// no toast and nothing is updated.
					e.printStackTrace();
					return null;
				}
				return result;
			}
		});

		action.doWork(mContext, true, "");
	}

	// 裁剪图片
	private void cropImageUri(Uri uri) {
		// Asks a crop activity for a square 1:1 image of 100×100 returned as a bitmap under the
		// "data" extra; the result comes back with image_crop.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, image_crop);
	}

	/**
	 * A non-null uri is decoded and replaces mbitmap, and a missing file returns null without
	 * uploading. The bitmap is then saved under the current millisecond time plus ".jpg" and
	 * uploaded. The camera branch calls this with a null uri, so its thumbnail is used as is.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri, Bitmap mbitmap) {
		Bitmap bitmap = mbitmap;
		if (uri != null) {
			try {
				bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return null;
			}
		}
		try {
			String filepath = UserPicUtil.getInstance().saveBitmap(bitmap, System.currentTimeMillis() + ".jpg");
			uploadAndModifyUserPic(filepath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	// 裁剪完了
	private Bitmap decodeUriAsBitmap2(Uri uri, Bitmap mbitmap, Bitmap parm) {
		// Ignores uri and mbitmap; only parm is saved and uploaded.
		try {
			String filepath = UserPicUtil.getInstance().saveBitmap(parm, System.currentTimeMillis() + ".jpg");
			uploadAndModifyUserPic(filepath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return parm;
	}

	private void uploadAndModifyUserPic(final String filepath) {
		// Runs in two steps: OkhttpUtil uploads the file and returns the picture path, then
		// updatestudent records that path. The path field carries the value from doInBackground to
		// onPostExecute.
		new AsyncTask<String, Integer, String>() {
			String path;

			@Override
			protected String doInBackground(String... params) {
				String result_updateImage = null;
				// The token fills the %1$s slot in the query string.
				String url_fir = String.format("https://open.eduplatform.example/Api/Upload.ashx?accesstoken=%1$s",
						XueApplication.getToken());
				try {
						OkhttpUtil oku = new OkhttpUtil();
						path = oku.upload(url_fir, filepath, XueApplication.getToken());
						String url = "http://open.eduplatform.example/user/updatestudent";
						// 根据ID更新个人头像
						String update_UserImage = "{\"UserID\":" + user.getUserID() + ",\"Picture\":\"" + path
								+ "\",\"accessToken\":\"" + XueApplication.getToken() + "\"}";
						HttpClientHelper client = new HttpClientHelper();
						result_updateImage = client.getStringByPost(url, update_UserImage.toString(), "utf-8");
					} catch (Exception e) {
						e.printStackTrace();
						result_updateImage = null;
					}
				return result_updateImage;
			}

			@Override
			protected void onPostExecute(String update_UserImage_result) {
				super.onPostExecute(update_UserImage_result);
				// An empty or null reply, which includes any exception in doInBackground, returns
				// without a toast and without refreshing the picture.
				if (TextUtils.isEmpty(update_UserImage_result)) {
					return;
				}
				if (update_UserImage_result.contains("false") || update_UserImage_result.contains("error")) {
					XueToast.showToast(mContext, R.string.modify_pic_fail);
				} else {
					user.setImage(path);
					userDB.updateUserImage(user);
				}
				// setUserImage reloads only when the user's URL differs from imageUrl, so a failed
				// update keeps the current picture.
				setUserImage();
			}
		}.execute(null, null);
	}

	public void setUserImage() {
		// Reads the shared application user directly, so it also works in onCreate before
		// initUserInfo has set the user field.
		String uri = XueApplication.user.getImage();
		if (uri != null && !imageUrl.equals(uri)) {
			DataUtil.displayImageView(XueApplication.user.getImage(), imageUserPic, this);
			imageUrl = uri;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result, or one without data, clears imageUri and starts no upload.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case image_camera:
				imageUri = data.getData();
				// A camera result with no data URI is read from the "data" extra and uploaded
				// without cropping; one with a URI goes to the crop activity first.
				if (imageUri == null) {
					Bundle extras = data.getExtras();
					Bitmap bitmap = (Bitmap) extras.get("data");
					decodeUriAsBitmap(imageUri, bitmap);
				} else {
					cropImageUri(imageUri);
				}
				break;
			case image_gallery:
				imageUri = data.getData();
				cropImageUri(imageUri);
				break;
			case image_crop:
				Bitmap photo = null;
				Uri photoUri = data.getData();
				// The crop result is read from the file path of its URI if decoding works;
				// otherwise it falls back to the bitmap in the "data" extra.
				if (photoUri != null) {
					photo = BitmapFactory.decodeFile(photoUri.getPath());
				}
				if (photo == null) {
					Bundle extra = data.getExtras();
					if (extra != null) {
						photo = (Bitmap) extra.get("data");
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					}
				}
				// Hands the cropped bitmap to decodeUriAsBitmap2, which saves it to a file and
				// starts the upload.
				decodeUriAsBitmap2(imageUri, null, photo);
				break;
			}
		} else {
			imageUri = null;
		}
	}

	/**
	 * Reads the named asset as text in the background, then parses it in onPostExecute on the main
	 * thread, because the parsing writes to a TextView.
	 */
	public class GetProvinceData extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			return StringUntil.getAssetsString(mContext, params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			setConferencesMapData(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	/**
	 * Walks an array of provinces, each holding ProvinceName, ID and a city array of CityName and
	 * ID. A province whose ID equals currentProvinceId stores its name on the user. A matching
	 * city has its CRLF removed and sets the label to "province-city"; for IDs 3 and 30, province
	 * "A" and city "B\r\n" give "A-B". If no city matches, the label keeps its text.
	 */
	private void setConferencesMapData(String data) {
		// Empty data, or data flagged by StringUntil.checkError, returns without changing
		// anything.
		if (StringUntil.isNull(data) || StringUntil.checkError(data)) {
			return;
		}

		try {
			JSONArray provinceJsonArray = new JSONArray(data);
			for (int i = 0; i < provinceJsonArray.length(); i++) {
				JSONObject jsonObject = provinceJsonArray.getJSONObject(i);
				String ProvinceName = "";
				int ID;
				if (!jsonObject.isNull("ProvinceName")) {
					ProvinceName = jsonObject.getString("ProvinceName");
				}
				if (!jsonObject.isNull("ID")) {
					ID = jsonObject.getInt("ID");
					if (ID == currentProvinceId) {
						currentProvinceName = ProvinceName;
						XueApplication.user.setProvinceName(currentProvinceName);
					}
				}
				if (!jsonObject.isNull("city")) {
					// The city value is read as a string and parsed again as its own JSON array.
					JSONArray cityJsonArray = new JSONArray(jsonObject.getString("city"));
					for (int j = 0; j < cityJsonArray.length(); j++) {
						JSONObject cityJsonObject = (JSONObject) cityJsonArray.opt(j);
						String CityName = "";
						if (!cityJsonObject.isNull("CityName")) {
							CityName = cityJsonObject.getString("CityName");
						}
						if (!cityJsonObject.isNull("ID")) {
							int CityId = cityJsonObject.getInt("ID");
							if (CityId == currentCityId) {
								CityName = CityName.replaceAll("\r\n", "");
								currentCityName = CityName;
								XueApplication.user.setCityName(currentCityName);
								txtProvinceName.setText(currentProvinceName + "-" + currentCityName);
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			// Malformed JSON stops the walk at that entry; names already matched stay set on the
			// user.
			e.printStackTrace();
		}
	}
}
