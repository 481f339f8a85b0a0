/*
 * Shows the signed-in user's name, email, gender, birthday and picture, taken from
 * XueApplication.user, and lets each one be changed. Tapping name or email opens a separate
 * screen. Gender and birthday are picked in XueDialog dialogs and posted as JSON by
 * ModifyUserInfo. They are written to the user object, UserDB and the label only when mHandler
 * gets a reply whose result is true. A new picture comes from the camera or gallery through
 * onActivityResult, is usually cropped, then saved, uploaded, and its server URL posted as the
 * user's picture. The fields sex, birthday, imageUri and userPicPath carry values from a dialog or
 * activity result to the later request or reply, so each must be set before that step runs.
 */
package xd.lormerio.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;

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
import xd.lormerio.app.utils.SetiingUtils;
import xd.lormerio.app.utils.StringUntil;
import xd.lormerio.app.utils.Tools;
import xd.lormerio.app.utils.UserPicUtil;
import xd.lormerio.app.utils.XueDialog;
import xd.lormerio.app.utils.XueToast;
import xd.lormerio.app.view.MiaoWuTextView;

/**
 * 用户信息页
 *
 */

public class UserSettingActivityTemp extends BaseActivity implements
		View.OnClickListener,UserPicUtil.ImageLoadListener{
	/**
	 * Request codes for the camera, gallery and crop activities. onActivityResult switches on
	 * them: a camera or gallery result starts a crop (or an upload), and a crop result leads to
	 * the upload.
	 */
	private final static int image_camera = 100;
	private final static int image_gallery = 101;
	private final static int image_crop = 102;
	Context mContext;
	UserEntity user = new UserEntity();
	private UserDB userDB;
	String setiing_iamge = "";
	String boy = "男";
	String girl = "女";
	private XueDialog customDialog;
	private MiaoWuTextView txtUserName;
	private MiaoWuTextView txtUserEmail;
	private MiaoWuTextView txtUserGender;
	private MiaoWuTextView txtUserBirth;
	ImageView imageUserPic;
	RelativeLayout layoutUserPic;
	RelativeLayout layoutUserName;
	RelativeLayout layoutUserEmail;
	RelativeLayout layoutUserGender;
	RelativeLayout layoutUserBirth;
	NetWorkImpAction action;
	private Uri imageUri;
	String birthday;
	/**
	 * Operation keys for ModifyUserInfo: index 0 is gender, 1 is picture, 2 is birthday. Callers
	 * pass these exact array elements, which the gender branch needs because it compares by
	 * identity.
	 */
	String[] modifyType = { "ModifyUserGender", "ModifyUserPic",
			"ModifyUserBirthday" };
	private String str_imageName = "";
	String userPicPath = "";
	/**
	 * Gender chosen in the dialog, held here until the request is built and, on success, committed
	 * in handler case 0.
	 */
	String sex = "";
	/**
	 * The handler is created with the activity on the main thread, so its messages run on the UI
	 * thread. what 0 is a gender reply, 1 redraws the picture, 2 is a birthday reply.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0: {
					String msgStr = (String) msg.obj;
					// A null or empty reply shows the failure toast and changes nothing.
					if(StringUntil.isNull(msgStr)){
						XueToast.showToast(mContext, getString(R.string.modify_sex_fail));
						break;
					}
					JSONObject jobj = null;
					boolean result = false;
					String message = "";
					try {
						jobj = new JSONObject(msgStr);
						// A reply such as {"result":"TRUE","msg":"ok"} counts as success because
						// the check ignores case. A reply missing either key throws and falls into
						// the failure toast.
						result = jobj.getString("result").equalsIgnoreCase("true");
						message = jobj.getString("msg").trim();
					} catch (JSONException e) {
						XueToast.showToast(mContext, getString(R.string.modify_sex_fail));
						break;
					}
					// The server's "ok" is replaced by the localized success text. Any other msg
					// is shown as the server sent it.
					if (message.equals("ok")) {
						message = getString(R.string.modify_sex_success);
					}
					XueToast.showToast(mContext, message);
					// Only a true result commits sex to the shared user object, to the UserDB row
					// for XueApplication.studentID and to the label. On false, both the server
					// message and the failure toast appear.
					if (result) {
						user.setSex(sex);
						userDB.UpdateSex(sex, XueApplication.studentID);
						txtUserGender.setText(user.getSex());
					}else {
						XueToast.showToast(mContext, getString(R.string.modify_sex_fail));
					}
				}
					break;
				case 1: {
					// Decodes userPicPath scaled to the view's measured size and rounds its
					// corners with radius 5. If decoding returns null, the old picture stays.
					Bitmap bm = UserPicUtil.getInstance().getCompressImageFromFile(
							userPicPath, imageUserPic.getMeasuredWidth(),
							imageUserPic.getMeasuredHeight());
					if (bm != null) {
						imageUserPic.setImageBitmap(UserPicUtil.getInstance()
								.getRoundedCornerBitmap(bm, 5));
					}
				}
					break;
				case 2: {
					String msgStr = (String) msg.obj;
					if(StringUntil.isNull(msgStr)){
						XueToast.showToast(mContext, R.string.modify_birthday_fail);
						break;
					}
					JSONObject jobj = null;
					boolean result = false;
					String message = "";
					try {
						jobj = new JSONObject(msgStr);
						result = jobj.getString("result").equalsIgnoreCase("true");
						message = jobj.getString("msg").trim();
					} catch (JSONException e) {
						XueToast.showToast(mContext, R.string.modify_birthday_fail);
						break;
					}
					if (message.equals("ok")) {
						message = getString(R.string.modify_birthday_success);
					}
					XueToast.showToast(mContext, message);
					// Same flow as the gender reply: the birthday is committed only on a true
					// result, and the label is formatted with formatyyyyMMdd.
					if (result) {
						user.setBirthday(birthday);
						userDB.updateBirthday(birthday, XueApplication.studentID);
						txtUserBirth.setText(new DateFormat().formatyyyyMMdd(user.getBirthday()));
					}else {
						XueToast.showToast(mContext, R.string.modify_birthday_fail);
					}
				}
					break;
				default:
					break;
			}
		};
	};
	/*
	 * (non-Javadoc)
	 * 
	 * @see xd.lormerio.app.activity.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate runs, so the flag is already in place for anything the base
		// class does there.
		requestLoadTitle=true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_setting);
		mContext = UserSettingActivityTemp.this;
		customDialog = new XueDialog(mContext);
		// findViews must run before setOnClickListener and setUserImage, because both use the view
		// fields it fills.
		initTitleBar();
		findViews();
		setOnClickListener();
		setUserImage();
	}

	private void initTitleBar(){
		ImageButton left=(ImageButton)findViewById(R.id.titlebar_left);
		((TextView)findViewById(R.id.titlebar_mid)).setText("我");
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closeActivity();
			}
		});
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		// Rereads the user on every resume, so values changed while the name or email screen was
		// in front are shown on return.
		initUserInfo();
		super.onResume();
	}
	
	private void closeActivity(){
		// overridePendingTransition is called right after finish so this exit uses the given
		// animations.
		finish();
    	overridePendingTransition(R.anim.push_point_right_in, R.anim.push_point_right_out);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * xd.lormerio.app.utils.UserPicUtil.ImageLoadListener#onImageLoaded(boolean,
	 * android.graphics.Bitmap)
	 */
	@Override
	public void onImageLoaded(boolean successful, Bitmap loadedBitmap) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutUserPic: {
			// Only the picture row is blocked when there is no network; the other rows open
			// regardless.
			if(Tools.isNetworkAvailable(this)){
				showUserPicDialog();
			}
		}
			break;
		case R.id.layoutUserName: {
			Intent intent = new Intent(mContext, ModifyUserNameActivity.class);
			startActivity(intent);
		}
			break;
		case R.id.layoutUserEmail: {
			Intent intent = new Intent(mContext, ModifyUserEmailActivity.class);
			startActivity(intent);
		}
			break;
		case R.id.layoutUserGender: {
			showGenderDialog();
		}
			break;
		case R.id.layoutUserBirth: {
			showBirthDialog();
		}
			break;
		default:
			break;
		}
	}

	private void setOnClickListener() {
		layoutUserPic.setOnClickListener(this);
		layoutUserName.setOnClickListener(this);
		layoutUserEmail.setOnClickListener(this);
		layoutUserGender.setOnClickListener(this);
		layoutUserBirth.setOnClickListener(this);
	}

	private void showUserPicDialog() {
		customDialog.showUserPicDialog(new UploadPicListener() {

			@Override
			public void takePhoto() {
				// The capture intent carries no output uri, so the camera returns at most a
				// thumbnail or a content uri; onActivityResult handles both cases.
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
		userDB = new UserDB(getBaseContext());
		// user now points at the application-wide instance, so setters called on it later change
		// the shared object too.
		user = XueApplication.user;

		setiing_iamge = user.getImage();
		if (user != null) {
			// Null fields are shown as empty text; the birthday is formatted only when present.
			txtUserName.setText(user.getRealName() == null ? "" : user.getRealName());
			txtUserEmail.setText(user.getEmail() == null ? "" : user.getEmail());
			txtUserGender.setText(user.getSex() == null ? "" : user.getSex());
			txtUserBirth.setText(user.getBirthday()==null? "": new DateFormat().formatyyyyMMdd(user.getBirthday()));
		}
	}

	private void showBirthDialog() {
		customDialog.showBirthDialog(new OnClickOkListener() {

			@Override
			public void OkClick() {
				// Stored in the field before the request, since both the request body and handler
				// case 2 read it later.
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
			public void girl(String gender) {
				// Both choices take the same path. The gender is kept only in sex until the server
				// accepts it.
				sex = gender;
				ModifyUserInfo(modifyType[0]);

			}

			@Override
			public void boy(String gender) {
				sex = gender;
				ModifyUserInfo(modifyType[0]);
			}
		});

	}

	@Override
	public void findViews() {
		layoutUserPic = (RelativeLayout) findViewById(R.id.layoutUserPic);
		imageUserPic = (ImageView) findViewById(R.id.imageUserPic);
		layoutUserName = (RelativeLayout) findViewById(R.id.layoutUserName);
		txtUserName = (MiaoWuTextView) findViewById(R.id.txtUserName);
		layoutUserEmail = (RelativeLayout) findViewById(R.id.layoutUserEmail);
		txtUserEmail = (MiaoWuTextView) findViewById(R.id.txtUserEmail);
		layoutUserGender = (RelativeLayout) findViewById(R.id.layoutUserGender);
		txtUserGender = (MiaoWuTextView) findViewById(R.id.txtUserGender);
		layoutUserBirth = (RelativeLayout) findViewById(R.id.layoutUserBirth);
		txtUserBirth = (MiaoWuTextView) findViewById(R.id.txtUserBirth);
	}

	private void ModifyUserInfo(final String type) {
		// Each call builds a new action. The reply reaches the UI only through the mHandler
		// message sent inside doBackgroud.
		action = new NetWorkImpAction(null);
		action.setNetWorkAction(new NetWorkImpAction.NetWorkActionInterface() {

			@Override
			public void doNothing() {
			}

			@Override
			public void doForeground(Object response) {

			}

			@Override
			public boolean requestValidateNet() {
				return true;
			}

			@Override
			public boolean requestValedateUser() {
				return true;
			}

			@Override
			public Object doBackgroud() {
				// After any exception, result is null and no message reaches mHandler, so the user
				// sees no toast for that request.
				String result = null;
				HttpClientHelper client = new HttpClientHelper();
				try {
					// Identity comparison, which holds because showGenderDialog passes
					// modifyType[0] itself.
					if (type == modifyType[0]) {
						JSONObject json = new JSONObject();
						json.put("UserID", user.getUserID());
						json.put("Sex", sex);
						json.put("accessToken", user.getToken());
						String url = "http://open.school.example/user/updatestudent";
						result = client.getStringByPost(url, json.toString(),
								"utf-8");
						Message msg = new Message();
						msg.what = 0;
						msg.obj = result;
						// The raw reply, possibly null, goes to handler case 0, which validates
						// it.
						mHandler.sendMessage(msg);
					} else if (type.equals(modifyType[1])) {
						String result_updateImage = FileUtil.uploadImage("http://res.school.example/saveimages.ashx",
								new File(
										userPicPath));
						result = result_updateImage;

						// The upload counts as accepted when the reply is non-empty and lacks
						// "error". The stored file name is then cut from between the "< file>" and
						// "< /file>" markers.
						if (!result_updateImage.equals("") && !result_updateImage.contains("error")) {
							str_imageName = result_updateImage
									.substring(
											result_updateImage.indexOf("< file>") + "< file>".length(),
											result_updateImage
													.indexOf("< /file>"));
							String path = "http://resupload.school.example//"
									+ str_imageName;
							String url = "http://open.school.example/user/updatestudent";
							String update_UserImage = "{\"UserID\":"
									+ user.getUserID() + ",\"Picture\":\""
									+ path + "\",\"accessToken\":\""+XueApplication.getToken()+"\"}";
							String update_UserImage_result = client.getStringByPost(
									url, update_UserImage.toString(), "utf-8");

							// The picture update counts as successful unless the reply text
							// contains "false" or "error". Success stores the URL in the user
							// object and UserDB, then asks the handler to redraw.
							if (!update_UserImage_result.contains("false") && !update_UserImage_result.contains("error")) {
								user.setImage(path);
								userDB.updateUserImage(user);
								Message msg = new Message();
								msg.what = 1;
								mHandler.sendMessage(msg);
							}else {
								XueToast.showToast(mContext, R.string.modify_pic_fail);
							}
						}else {
							Toast.makeText(mContext, "头像上传失败，请稍后再试", Toast.LENGTH_LONG).show();
						}
					} else if (type.equals(modifyType[2])) {
						JSONObject json = new JSONObject();
						json.put("UserID", user.getUserID());
						json.put("BirthDay", birthday);
						json.put("accessToken", user.getToken());
						String url = "http://open.school.example/user/updatestudent";
						result = client.getStringByPost(url, json.toString(),
								"utf-8");

						Message msg = new Message();
						msg.what = 2;
						msg.obj = result;
						mHandler.sendMessage(msg);

					}
				} catch (Exception e) {
					e.printStackTrace();
					result = null;
				}
				return result;
			}
		});
		action.doWork(mContext, true, "");
	}

	/*
	 * 裁剪头像
	 */
	private void cropImageUri(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// Asks for a square 1:1 crop scaled to 100 by 100 pixels.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("scale", true);
		// the crop goes to a file of its own, not over the picture it crops; the crop case decodes it
		imageUri = Uri.fromFile(new File(getExternalCacheDir(), "crop.jpg"));
		intent.putExtra("output", imageUri);
		// With return-data false, the cropped picture goes only to the output file. The crop case
		// in onActivityResult decodes it from imageUri.
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, image_crop);
	}

	/*
	 * 把Uri转化为图片资源并进一步保存到SD卡中
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			// If the uri cannot be opened, this returns null and nothing is saved or uploaded.
			bitmap = BitmapFactory.decodeStream(this.getContentResolver()
					.openInputStream(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}

		try {
			// Saved under a name built from the current time in milliseconds, then uploaded. The
			// returned bitmap is not used by onActivityResult.
			String filePath = UserPicUtil
					.getInstance()
					.saveBitmap(bitmap,
							System.currentTimeMillis()
									+ ".jpg");
			uploadAndModifyUserPic(filePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/*
	 * 上传并保存头像
	 */
	private void uploadAndModifyUserPic(final String filepath) {
		// upload and post on a worker, the result back on the UI thread
		new Thread() {
			@Override
			public void run() {
				try {
					String result_updateImage = FileUtil.uploadImage("http://res.school.example/saveimages.ashx",
							new File(
									filepath));
					// For a reply like "x< file>a1.jpg< /file>", indexOf gives the marker start,
					// and adding its length of 7 skips past it. str_imageName becomes "a1.jpg".
					str_imageName = result_updateImage
							.substring(
									result_updateImage.indexOf("< file>") + "< file>".length(),
									result_updateImage.indexOf("< /file>"));
					String path = "http://resupload.school.example/"
							+ str_imageName;
					String url = "http://open.school.example/user/updatestudent";
					String update_UserImage = "{\"UserID\":"
							+ user.getUserID() + ",\"Picture\":\""
							+ path + "\",\"accessToken\":\""+XueApplication.getToken()+"\"}";
					HttpClientHelper client = new HttpClientHelper();
					String update_UserImage_result = client.getStringByPost(
							url, update_UserImage.toString(), "utf-8");

					// The outcome is posted to the main-thread handler, so the DB write, toast and
					// redraw run on the UI thread. setUserImage runs on both success and failure.
					// An exception earlier in the upload is only printed.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (!update_UserImage_result.contains("false") && !update_UserImage_result.contains("error")) {
								user.setImage(path);
								userDB.updateUserImage(user);
							}else {
								XueToast.showToast(mContext, R.string.modify_pic_fail);
							}
							setUserImage();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Last URL handed to displayImageView. It starts empty, so the first non-null picture URL is
	 * always loaded.
	 */
	private String imageUrl="";
	public void setUserImage(){
		String uri=XueApplication.user.getImage();
		// Calling again with the same URL does nothing. After a successful upload the URL changes,
		// so the new picture is loaded.
		if (uri!=null&&!imageUrl.equals(uri)) {
			DataUtil.displayImageView(XueApplication.user.getImage(), imageUserPic,this);
			imageUrl=uri;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Bitmap compressedImage = null;

		// A cancelled or empty result clears imageUri and stops.
		if (resultCode == RESULT_OK) {
			if (data == null) {
				imageUri = null;
				return;
			}
		} else {
			imageUri = null;
			return;
		}
		switch (requestCode) {
		case image_camera:
			// A content uri means a full picture is available and can be cropped. Without one,
			// only the thumbnail in the extras is saved and uploaded.
			imageUri = data.getData();
			if (imageUri == null) {
				// started with no output uri, the camera hands back only its thumbnail, uploaded as it is
				uploadAndModifyUserPic(UserPicUtil.getInstance().saveBitmap((Bitmap) data.getExtras().get("data"),
						System.currentTimeMillis() + ".jpg"));
				break;
			}
			cropImageUri(imageUri);
			break;
		case image_gallery:
			imageUri = data.getData();
			// Gallery picks always go through the square crop before upload.
			cropImageUri(imageUri);
			break;
		case image_crop:
			// imageUri here is the crop.jpg uri that cropImageUri set before starting the crop,
			// not the picture that was cropped.
			decodeUriAsBitmap(imageUri);
			break;
		}
		// Every request code this activity starts (100, 101, 102) is positive, so handling of
		// those results ends here.
		if (requestCode > 0) {
			return;
		}

		if (requestCode != 1 && requestCode != 2) {
			return;
		}

		try {
			if (requestCode == 1) {
				userPicPath = SetiingUtils.getFilePath(data, this);
				if (compressedImage == null) {
					compressedImage = (Bitmap) data.getExtras().getParcelable(
							"data");
					userPicPath = Environment.getExternalStorageDirectory().getPath() + 
						 File.separator+System.currentTimeMillis()+XueApplication.studentID+XueApplication.studentID+".jpg";

				}
				if (compressedImage == null) {
					compressedImage = UserPicUtil.getInstance()
							.getCompressImageFromFile(
									userPicPath,
									imageUserPic.getMeasuredWidth(),
									imageUserPic.getMeasuredWidth());
				}
				if (compressedImage == null) {
					XueToast.showToast(mContext, "头像上传失败");
				}else {
					try {
						userPicPath = UserPicUtil
								.getInstance()
								.saveImage(compressedImage,
										System.currentTimeMillis()
												+XueApplication.studentID+XueApplication.studentID+ ".jpg");
						UserPicUtil.getInstance().saveLastPic(compressedImage, XueApplication.user.getUserID());
					} catch (Exception e) {
						
						XueToast.showToast(mContext, "头像上传失败");
						return;
					}
					ModifyUserInfo(modifyType[1]);
				}
				
			} else {
				userPicPath = SetiingUtils.getFilePath(requestCode, data,this);
				compressedImage = UserPicUtil.getInstance()
						.getCompressImageFromFile(userPicPath,
								imageUserPic.getMeasuredWidth(),
								imageUserPic.getMeasuredWidth());
				if (compressedImage == null) {
					XueToast.showToast(mContext, "头像上传失败");
				} else {
					try {
						userPicPath = UserPicUtil
								.getInstance()
								.saveImage(compressedImage,
										System.currentTimeMillis()
												+XueApplication.studentID+ ".jpg");
						UserPicUtil.getInstance().saveLastPic(compressedImage, XueApplication.user.getUserID());
					} catch (Exception e) {
						
						XueToast.showToast(mContext, "头像上传失败");
						return;
					}
					
					ModifyUserInfo(modifyType[1]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			new Toast(mContext);
			Toast.makeText(mContext, "头像上传失败,请稍后再试！", 200).show();
		}

	}

	

}
