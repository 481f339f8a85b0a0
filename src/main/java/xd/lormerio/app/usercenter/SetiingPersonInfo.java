/*
 * Shows the logged-in student's profile from the shared XueApplication.user and lets the student
 * change it. Every onResume rereads that user into the rows, so edits made in other screens show
 * on return; the area row gets its names from a GetProvinceData task that matches stored ids
 * against a JSON asset list. Sex and birthday are picked in dialogs and posted by ModifyUserInfo,
 * whose background work sends messages to mHandler, which updates the user, UserDB and the row on
 * success. A new picture comes from the camera or gallery and is cropped when a uri comes back in
 * onActivityResult; it is then saved, uploaded by uploadAndModifyUserPic and shown again by
 * setUserImage.
 */
package xd.lormerio.app.usercenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.BaseActivity;
import xd.lormerio.app.Out;
import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.data.DataUtil;
import xd.lormerio.app.db.UserDB;
import xd.lormerio.app.dialog.DialogUntil;
import xd.lormerio.app.dialog.DialogUntil.DisplayDialogListener;
import xd.lormerio.app.dialog.ToastUtil;
import xd.lormerio.app.format.DateFormat;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.net.NetWorkImpAction.NetWorkActionInterface;
import xd.lormerio.app.string.FileUtil;
import xd.lormerio.app.string.StringUntil;
import xd.lormerio.app.usercenter.UserPicUtil.ImageLoadListener;
import xd.lormerio.utils.SetiingUtils;

/**
 * One onClick dispatches every profile row by view id; the ImageLoadListener callback is left
 * empty.
 */
public class SetiingPersonInfo extends BaseActivity implements OnClickListener, ImageLoadListener {
	RelativeLayout layoutUserPic;
	ImageView imageUserPic;
	RelativeLayout layoutUserName;
	TextView txtUserName;
	RelativeLayout layoutUserEmail;
	TextView txtUserEmail;
	RelativeLayout layoutUserGender;
	TextView txtUserGender;
	RelativeLayout layoutUserBirth;
	TextView txtUserBirth;
	RelativeLayout layoutGrade;
	RelativeLayout layoutSchoolLength;
	RelativeLayout layoutWenLi;
	RelativeLayout layoutArea;

	TextView txtLimit;
	TextView txtUserGrade;
	TextView txtUserSchoolLength;
	TextView txtUserWenliType;
	TextView txtProvinceName;
	/**
	 * Kept so anonymous listeners, the AsyncTask and the handler can reach the activity as a
	 * Context.
	 */
	Context mContext = this;
	/**
	 * Replaced in initUserInfo by XueApplication.user itself, so setters called on it change the
	 * app-wide user object.
	 */
	UserEntity user = new UserEntity();
	NetWorkImpAction action;
	String birthday;
	String setiing_iamge = "";
	/**
	 * These two values are both compared with user.getSex() and sent as the Sex field, so they
	 * must match what the server stores.
	 */
	String boy = "男";
	String girl = "女";
	/**
	 * Index 0 is sex, 1 is picture and 2 is birthday; ModifyUserInfo picks its request by which of
	 * these it receives.
	 */
	String[] modifyType = { "ModifyUserGender", "ModifyUserPic", "ModifyUserBirthday" };
	/**
	 * Request codes that onActivityResult uses to route camera, gallery and crop results.
	 */
	private static final int image_camera = 100;
	private static final int image_gallery = 101;
	private static final int image_crop = 102;
	/**
	 * Holds the picked image uri, then the crop output file set by cropImageUri, which the crop
	 * result decodes; a cancelled or empty result resets it to null.
	 */
	private Uri imageUri;
	/**
	 * Image name cut out of the upload response, used to build the stored picture path.
	 */
	private String str_imageName = "";
	private String currentProvinceName = "";// 当前省名称
	private String currentCityName = "";
	/**
	 * Read from UserDB as strings and parsed; a province id of 0 means no area is set.
	 */
	private int currentProvinceId;
	private int currentCityId;
	/**
	 * Asset file that GetProvinceData reads, expected to hold the province and city JSON array.
	 */
	private String str_filename = "provincecity.txt";
	/**
	 * Local file of the new picture; the picture branch of ModifyUserInfo uploads it and handler
	 * case 1 decodes it.
	 */
	String userPicPath = "";
	/**
	 * Pending sex choice: ModifyUserInfo sends it, and the handler copies it into the user only
	 * when the server agrees.
	 */
	String sex = "";
	/**
	 * Created in initUserInfo, so the handler and upload code depend on onResume having run first.
	 */
	private UserDB userDB;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the flag is already in place while BaseActivity's onCreate
		// runs.
		requestLoadTitle = true;
		super.onCreate(savedInstanceState);

		setContentView(R.layout.user_setting);
		initTitleBar();
		// findViews must come first, since the listener setup and setUserImage both use the view
		// fields it fills.
		findViews();
		setOnClickListener();
		setUserImage();

	}

	/**
	 * 标题栏初始化
	 */
	private void initTitleBar() {
		ImageButton titlebar_left = (ImageButton) findViewById(R.id.titlebar_left);
		TextView titlebar_mid = (TextView) findViewById(R.id.titlebar_mid);
		titlebar_mid.setText("我");
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeActivity();
			}
		});
	}

	protected void onResume() {
		// Done in onResume rather than onCreate so values changed by ModifyUserName,
		// ModifyUserGrade and the other edit screens appear on return.
		initUserInfo();// 初始化用户信息
		super.onResume();
	}

	/**
	 * 关闭此界面
	 */
	private void closeActivity() {
		this.finish();
		// Called after finish so this screen leaves with the right-slide animation.
		overridePendingTransition(R.anim.push_point_right_in, R.anim.push_point_right_out);
	}

	@Override
	public void onImageLoaded(boolean loadingFlag, Bitmap bitmap) {
	}

	/**
	 * 单击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutArea:// 修改地区
			String str_provinceCity = txtProvinceName.getText().toString();
			// Splits the shown "province-city" text at its first dash, e.g. "A-B" gives dashIndex
			// 1, province "A", city "B"; both texts this class sets (" - " and the name-dash-name
			// form) contain a dash.
			int dashIndex=str_provinceCity.indexOf("-");
			currentProvinceName=str_provinceCity.substring(0, dashIndex);
			currentCityName= str_provinceCity.substring(dashIndex + 1, str_provinceCity.length());
			
			Intent intent_grade = new Intent(mContext, ModifyUserProvince.class);
			intent_grade.putExtra("currentProvinceName", currentProvinceName);
			intent_grade.putExtra("currentCityName", currentCityName);
			startActivity(intent_grade);			
			break;
		case R.id.layoutGrade:// 修改年级
			startActivity(new Intent(mContext, ModifyUserGrade.class));

			break;
		case R.id.layoutSchoolLength:// 学制
			startActivity(new Intent(mContext, XuezhiActivity.class));
			break;
		case R.id.layoutWenLi:// 文理
			startActivity(new Intent(mContext, WenLiActivity.class));
			break;

		case R.id.layoutUserPic:// 修改头像

			// With no network the dialog is not shown and the tap does nothing.
			if (Tools.isNetworkAvailable(this)) {
				showUserPicDialog();
			}

			break;
		case R.id.layoutUserName:
			startActivity(new Intent(mContext, ModifyUserName.class));
			break;
		case R.id.layoutUserEmail:
			startActivity(new Intent(mContext, ModifyUserEmail.class));
			break;
		case R.id.layoutUserGender: // 修改性别
			showGenderDialog();
			break;
		case R.id.layoutUserBirth: // 修改生日
			showBirthDialog();

			break;
		default:
			break;
		}
	}

	/**
	 * 设置单击事件
	 */
	private void setOnClickListener() {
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

	/**
	 * 更改用户头像方式选择对话框
	 * 
	 */
	private DialogUntil showUserPicDialog() {
		// The listener gets the dialog and its inflated view and wires each button inside it;
		// every button ends by dismissing the dialog.
		return new DialogUntil(mContext, R.layout.dialog_set_userpic, getString(R.string.modify_user_pic),
				new DisplayDialogListener() {
					@Override
					public void onClick(final Dialog d, View v) {
						v.findViewById(R.id.btnPhotograph).setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
							
								// Stops UserPicUtil's running picture download before a new
								// picture is chosen.
								UserPicUtil.getInstance().cancelDownload();
								d.dismiss();
								// No EXTRA_OUTPUT is given, so the camera may return only a
								// thumbnail in the "data" extra, which the image_camera case
								// handles.
								Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								startActivityForResult(intent, image_camera);

							}
						});
						v.findViewById(R.id.btnUpload).setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
							
								UserPicUtil.getInstance().cancelDownload();
								Intent intent = new Intent();
								intent.setType("image/*");
								intent.setAction(Intent.ACTION_GET_CONTENT);
								startActivityForResult(intent, image_gallery);
								d.dismiss();
							}
						});
						v.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {

								d.dismiss();
							}
						});
						v.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								d.dismiss();
							}
						});
					}
				});

	}

	/**
	 * 初始化用户信息
	 */
	private void initUserInfo() {
		userDB = new UserDB(getBaseContext());
		// From here user is the shared XueApplication.user object, not the instance created in the
		// field initializer.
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
			// Both ids are stored per studentID as strings; a non-numeric value makes parseInt
			// throw.
			currentProvinceId = Integer.parseInt(new UserDB(mContext).queryUserProvince(XueApplication.studentID));
			currentCityId = Integer.parseInt(new UserDB(mContext).queryUserCity(XueApplication.studentID));
			// The " - " placeholder still contains a dash, so the area click splits it into a
			// blank province and city.
			if (currentProvinceId == 0) {
				txtProvinceName.setText(" - ");
			} else {
				// Names are filled in later on the UI thread, and only when a city id in the asset
				// matches currentCityId.
				new GetProvinceData().execute(str_filename);
			}

			// 设置年级
			if (user.getGradeType() == 1) {
				if (XueApplication.gradeID == 6) {
					String GradeName = "初中一年级";
					txtUserGrade.setText(GradeName);
				} else if (XueApplication.gradeID == 7) {
					String GradeName = "初中二年级";
					txtUserGrade.setText(GradeName);
				} else if (XueApplication.gradeID == 8) {
					String GradeName = "初中三年级";
					txtUserGrade.setText(GradeName);
				} else if (XueApplication.gradeID == 9) {
					String GradeName = "初中四年级";
					txtUserGrade.setText(GradeName);
				} else {
					txtUserGrade.setText(user.getGradeName() == null ? "" : user.getGradeName());
				}
			}
			else {
				if (XueApplication.gradeID == 6) {//小学六年级
					String GradeName = "小学六年级";
					txtUserGrade.setText(GradeName);
				} else if (XueApplication.gradeID == 7) {
					String GradeName = "初中一年级";
					txtUserGrade.setText(GradeName);
				} else if (XueApplication.gradeID == 8) {
					String GradeName = "初中二年级";
					txtUserGrade.setText(GradeName);
				} else if (XueApplication.gradeID == 9) {
					String GradeName = "初中三年级";
					txtUserGrade.setText(GradeName);
				} else {
					txtUserGrade.setText(user.getGradeName() == null ? "" : user.getGradeName());
				}
			}

			// Both rows are hidden first, then gradeID below 10 shows the school-length row and
			// above 10 the arts/science row; exactly 10 leaves both hidden.
			layoutSchoolLength.setVisibility(View.GONE);
			layoutWenLi.setVisibility(View.GONE);
			if (XueApplication.gradeID < 10) {
				layoutSchoolLength.setVisibility(View.VISIBLE);
			}
			if (XueApplication.gradeID > 10) {
				layoutWenLi.setVisibility(View.VISIBLE);
			}

			// Grade type 0 shows the 6-3 system, any other value 5-4.
			if (user.getGradeType() == 0) {
				txtUserSchoolLength.setText("6-3学制");

			} else {

				txtUserSchoolLength.setText("5-4学制");
			}
			// 3 is all, 1 arts, 2 science; any other value leaves the row's text unchanged.
			if (user.getWenliType() == 3) {
				txtUserWenliType.setText("全部");
			} else if (user.getWenliType() == 1) {
				txtUserWenliType.setText("文科");
			} else if (user.getWenliType() == 2) {
				txtUserWenliType.setText("理科");
			}

		}

	}

	/**
	 * 获取数据--省直辖市和地区
	 * 
	 */
	public class GetProvinceData extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// params[0] is the asset file name passed to execute, str_filename.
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

		/**
		 * 解析所有省份-城市数据
		 * 
		 * @param data
		 */
		private void setConferencesMapData(String data) {
			// Null or error text from the asset read ends parsing with the area text unchanged.
			if (StringUntil.isNull(data) || StringUntil.checkError(data))
				return;
			try {
				// Expected shape is an array of provinces, each with ProvinceName, ID and a city
				// array whose entries hold CityName and ID; a missing name becomes an empty
				// string.
				JSONArray jsonArray_province = new JSONArray(data);
				for (int i = 0; i < jsonArray_province.length(); i++) {
					JSONObject jsonObject = jsonArray_province.getJSONObject(i);
					String ProvinceName;
					if (!jsonObject.isNull("ProvinceName")) {
						ProvinceName = jsonObject.getString("ProvinceName");
					} else {
						ProvinceName = "";
					}
					int ID;
					if (!jsonObject.isNull("ID")) {
						ID = jsonObject.getInt("ID");
						// The matching province name is written into both this screen and the
						// shared user.
						if (ID == (currentProvinceId)) {
							currentProvinceName = ProvinceName;
							XueApplication.user.setProvinceName(currentProvinceName);
						}

					}

					if (!jsonObject.isNull("city")) {
						// Cities of every province are scanned, not only those of the matched
						// province, so the city match rests on currentCityId alone.
						JSONArray _cityjsonArray = new JSONArray(jsonObject.getString("city"));
						for (int j = 0; j < _cityjsonArray.length(); j++) {

							JSONObject _cityjsonObject = (JSONObject) _cityjsonArray.opt(j);
							String CityName;
							if (!_cityjsonObject.isNull("CityName")) {
								CityName = _cityjsonObject.getString("CityName");
							} else {
								CityName = "";
							}
							 int  CityId;
							if (!_cityjsonObject.isNull("ID")) {
								CityId = _cityjsonObject.getInt("ID");
								if (CityId==  currentCityId) {
									// Line breaks are stripped from the city name before it is
									// stored and shown.
									CityName=CityName.replaceAll("\r\n", "");
									currentCityName= CityName;
									XueApplication.user.setCityName(currentCityName);
									// Text is set only on a city match; if no city id matches, the
									// row keeps its previous text.
									txtProvinceName.setText(currentProvinceName+"-"+currentCityName);
								}
							}					
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * 更改用户生日对话框
	 * 
	 */
	private DialogUntil showBirthDialog() {
		return new DialogUntil(this, R.layout.dialog_userbrither, getString(R.string.birthday_text),
				new DisplayDialogListener() {
					@Override
					public void onClick(final Dialog d, View v) {
						// 获取确定按钮
						Button btnOK_Birth = (Button) v.findViewById(R.id.btn_datetime_sure);
						btnOK_Birth.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Reads the date picked in the dialog into the field that the
								// birthday branch of ModifyUserInfo sends and the handler stores
								// on success.
								birthday = DialogUntil.getBirthday();
								ModifyUserInfo(modifyType[2]);
								d.dismiss();
							}
						});

						// 获取取消按钮
						v.findViewById(R.id.btnCancle).setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								d.dismiss();
							}
						});
					}
				});
	}

	/**
	 * 更改用户性别对话框
	 * 
	 */
	private DialogUntil showGenderDialog() {
		return new DialogUntil(this, R.layout.dialog_set_usersex, getString(R.string.sex_text),
				new DisplayDialogListener() {
					@Override
					public void onClick(final Dialog d, View v) {

						// 获取男单选按钮并设置监听器
						final RadioButton radioBoy = (RadioButton) v.findViewById(R.id.radioBoy);
							// Both radios are looked up first because the preselection and the OK
							// button read each of them.
							final RadioButton radioGirl = (RadioButton) v.findViewById(R.id.radioGirl);

							// A student with no sex stored gets neither radio checked. Radios are
							// preselected before their listeners are attached, so the initial check
							// sends no update.
							if (boy.equals(user.getSex())) {
								sex = boy;
								radioBoy.setChecked(true);

							} else if (girl.equals(user.getSex())) {
								sex = girl;
								radioGirl.setChecked(true);
							}

							// Checking a radio sends the change and closes the dialog at once,
							// without waiting for OK.
							radioBoy.setOnCheckedChangeListener(new OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
									if (isChecked) {

										sex = boy;
										ModifyUserInfo(modifyType[0]);
										d.dismiss();

									}

								}
							});

							// 获取女单选按钮并设置监听器
							radioGirl.setOnCheckedChangeListener(new OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

									if (isChecked) {

										sex = girl;
										ModifyUserInfo(modifyType[0]);
										d.dismiss();

									}

								}
							});
						

						// 获取确定按钮
						Button btnOK_Gender = (Button) v.findViewById(R.id.btnOK);
						// OK sends a request only when the chosen sex differs from the stored one;
						// with neither radio checked, sex keeps its last value.
						btnOK_Gender.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								if (radioBoy.isChecked()) {

									sex = boy;

								} else if (radioGirl.isChecked()) {

									sex = girl;

								}

								if (!sex.equals(user.getSex())) {

									ModifyUserInfo(modifyType[0]);

								}

								d.dismiss();

							}
						});

					}

				});

	}

	/**
	 * 找到所有项- 生日-性别-年级-名字-邮箱-头像等
	 */
	@Override
	public void findViews() {
		// Fills every view field the rest of the class uses; it must run before any listener or
		// user data is applied.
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
		layoutArea=(RelativeLayout) findViewById(R.id.layoutArea);
		txtUserGrade = (TextView) findViewById(R.id.txtUserGrade);
		txtUserSchoolLength = (TextView) findViewById(R.id.txtUserSchoolLength);
		txtUserWenliType = (TextView) findViewById(R.id.txtUserWenliType);
		txtProvinceName=(TextView ) findViewById(R.id.txtAreaName);

	}

	/**
	 * 更新用户信息
	 * 
	 * @param type
	 */
	private void ModifyUserInfo(final String type) {
		// Both validation callbacks return true and doForeground is empty, so results reach the UI
		// only through the messages doBackgroud sends to mHandler.
		action = new NetWorkImpAction(null);
		action.setNetWorkAction(new NetWorkActionInterface() {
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
			public void doForeground(Object bgObj) {
			}

			@Override
			public Object doBackgroud() {
				String result_updateImage = null;
				HttpClientHelper client = new HttpClientHelper();
				try {
					// Sex branch: posts UserID, Sex and accessToken as JSON, then hands the raw
					// reply to the handler as message 0.
					if (type == modifyType[0]) {
						JSONObject json = new JSONObject();
						json.put("UserID", user.getUserID());
						json.put("Sex", sex);
						json.put("accessToken", user.getToken());

						String url = getString(R.string.updateStudentInfo);

						result_updateImage = client.getStringByPost(url, json.toString(), "utf-8");
						Message msg = new Message();
						msg.what = 0;
						msg.obj = result_updateImage;
						mHandler.sendMessage(msg);
					} else if (type.equals(modifyType[1])) {
						// Picture branch: uploads userPicPath, then posts the returned picture
						// path to the profile.
						result_updateImage = FileUtil.uploadImage(getString(R.string.uploadPicture), new File(
								userPicPath));
						if (result_updateImage.equals("") ||result_updateImage.contains("error")) {
							Toast.makeText(mContext, "头像上传失败，请稍后再试", Toast.LENGTH_LONG).show();
						}
						else{
						// Takes the text between the "< file>" and "< /file>" markers, e.g. a
						// reply holding "< file>a.jpg< /file>" gives "a.jpg".
						str_imageName = result_updateImage.substring(
								result_updateImage.indexOf("< file>") + "< file>".length(),
								result_updateImage.indexOf("< /file>"));
						String path = getString(R.string.showPicture) + "/" + str_imageName;

						String url = getString(R.string.updateStudentInfo);

						String update_UserImage = "{\"UserID\":" + user.getUserID() + ",\"Picture\":\"" + path
								+ "\",\"accessToken\":\"" + XueApplication.token + "\"}";
						String update_UserImage_result = client.getStringByPost(url, update_UserImage.toString(),
								"utf-8");
						// Success is judged by the reply containing neither "false" nor "error";
						// the user and UserDB are updated before message 1 asks the UI to redraw.
						if (!update_UserImage_result.contains("false") && !update_UserImage_result.contains("error")) {
							user.setImage(path);
							userDB.updateUserImage(user);
							Message msg = new Message();
							msg.what = 1;
							mHandler.sendMessage(msg);
		
						} else {
							ToastUtil.toast(mContext, R.string.modify_pic_fail);
		
						}
					}

					} else if (type.equals(modifyType[2])) {

						// Birthday branch: posts UserID, BirthDay and accessToken, then hands the
						// raw reply to the handler as message 2.
						JSONObject json = new JSONObject();
						json.put("UserID", user.getUserID());
						json.put("BirthDay", birthday);
						json.put("accessToken", user.getToken());
						String url = getString(R.string.updateStudentInfo);
						result_updateImage = client.getStringByPost(url, json.toString(), "utf-8");
						Out.out("ModifyUserSex return:" + result_updateImage);
						Message msg = new Message();
						msg.what = 2;
						msg.obj = result_updateImage;
						mHandler.sendMessage(msg);
					}
				} 

				catch (Exception e) {
					e.printStackTrace();
					// Any exception returns null before a message is sent, so the handler sees
					// nothing for that request.
					return null;
				}
				return result_updateImage;
			}
		});
		action.doWork(mContext, true, "");
	}

	// handler
	private Handler mHandler = new Handler() {
		// Created on the main thread, so these cases run on it and can touch views.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 更改用户性别
				String msgStr = (String) msg.obj;
				if (StringUntil.isNull(msgStr)) {
					ToastUtil.toast(mContext, getString(R.string.modify_sex_fail));
					return;
				}
				boolean result;
				String message;
				try {
					JSONObject jobj = new JSONObject(msgStr);
					// The reply must be a JSON object with "result" and "msg"; a missing key or
					// bad JSON lands in the catch and shows the failure toast.
					result = jobj.getString("result").equalsIgnoreCase("true");
					message = jobj.getString("msg").trim();
				} catch (JSONException e) {
					ToastUtil.toast(mContext, getString(R.string.modify_sex_fail));
					return;
				}
				// A "msg" of "ok" becomes the local success text, any other text is shown as sent;
				// when result is false a second failure toast follows.
				message = message.equals("ok") ? getString(R.string.modify_sex_success) : message;
				ToastUtil.toast(mContext, message);
				if (result) {
					// On success the memory user, UserDB row and label are updated together,
					// keeping all three in step.
					user.setSex(sex);
					userDB.UpdateSex(sex, XueApplication.studentID);
					txtUserGender.setText(user.getSex());
				} else {
					ToastUtil.toast(mContext, getString(R.string.modify_sex_fail));
				}
				break;
			case 1: // 更改用户头像
				// Decodes userPicPath scaled to the view's measured size and shows it with corners
				// of radius 5; a null decode leaves the old picture.
				Bitmap bm = UserPicUtil.getInstance().getCompressImageFromFile(userPicPath,
						imageUserPic.getMeasuredWidth(), imageUserPic.getMeasuredHeight());
				if (null != bm) {
					imageUserPic.setImageBitmap(UserPicUtil.getInstance().getRoundedCornerBitmap(bm, 5));
				}
				break;
			case 2:// 更改生日
				String msgBrithday = (String) msg.obj;
				if (StringUntil.isNull(msgBrithday)) {
					ToastUtil.toast(mContext, R.string.modify_birthday_fail);
					return;
				}
				boolean flag_Birth;
				String msg_Birth;
				try {
					JSONObject jobj = new JSONObject(msgBrithday);	
					flag_Birth = jobj.getString("result").equalsIgnoreCase("true");
					msg_Birth = jobj.getString("msg").trim();
				} catch (JSONException e) {
					ToastUtil.toast(mContext, R.string.modify_birthday_fail);
					return;
				}
				msg_Birth = msg_Birth.equals("ok") ? getString(R.string.modify_birthday_success) : msg_Birth;
				ToastUtil.toast(mContext, msg_Birth);
				// On success the birthday is stored in the user and UserDB and shown formatted as
				// a date.
				if (flag_Birth) {
					user.setBirthday(birthday);
					userDB.updateBirthday(birthday, XueApplication.studentID);
					txtUserBirth.setText(new DateFormat().formatyyyyMMdd(user.getBirthday()));
				} else {
					ToastUtil.toast(mContext, R.string.modify_birthday_fail);
				}
				break;
			}
		}
	};

	private void cropImageUri(Uri uri) { // 裁剪图片// 设置宽高比例

		// Asks for a 1:1 square, 100 by 100 pixels. The result is written to a file of its own,
		// not over the picture it crops, rather than returned as data, which is why the crop case
		// decodes imageUri.
		int size = 100;
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("scale", true);

		// The crop output always goes to crop.jpg in the external cache directory, so each crop
		// overwrites the last one.
		imageUri = Uri.fromFile(new File(getExternalCacheDir(), "crop.jpg"));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, image_crop);

	}

	/**
	 * Decodes the cropped picture, saves a copy named by the current time in milliseconds plus
	 * ".jpg", and starts the upload; a missing file returns null before anything is uploaded.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) { // 解码图片

		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}

		try {
			// A save or upload-start failure is only printed; the decoded bitmap is still
			// returned.
			String filePath = UserPicUtil.getInstance().saveBitmap(bitmap, System.currentTimeMillis() + ".jpg");
			uploadAndModifyUserPic(filePath);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * Any failure in upload, marker parsing or posting is only printed, and no toast or redraw
	 * follows.
	 */
	private void uploadAndModifyUserPic(final String filepath) {
		// upload and post on a worker, the result back on the UI thread
		new Thread() {
			@Override
			public void run() {
				try {
					String result_updateImage = FileUtil.uploadImage(getString(R.string.uploadPicture), new File(filepath));
					str_imageName = result_updateImage.substring(result_updateImage.indexOf("< file>") + "< file>".length(),
							result_updateImage.indexOf("< /file>"));

					// Stored path is the showPicture address joined directly with the uploaded
					// name.
					final String path = getString(R.string.showPicture) + str_imageName;

					String url = getString(R.string.updateStudentInfo);

					String update_UserImage = "{\"UserID\":" + user.getUserID() + ",\"Picture\":\"" + path
							+ "\",\"accessToken\":\"" + XueApplication.token + "\"}";
					final String update_UserImage_result = new HttpClientHelper().getStringByPost(url, update_UserImage.toString(),
							"utf-8");
					// The reply is checked on the handler's thread so the toast, UserDB update and
					// redraw run there.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (!update_UserImage_result.contains("false") && !update_UserImage_result.contains("error")) {
								user.setImage(path);
								userDB.updateUserImage(user);
							} else {
								ToastUtil.toast(mContext, R.string.modify_pic_fail);

							}
							// Runs after either outcome; it redraws only if the user's picture
							// address changed.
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
	 * Last picture address shown; it starts empty so the first non-null address always loads.
	 */
	private String imageUrl = "";

	public void setUserImage() {
		String uri = XueApplication.user.getImage();// 图片路径
		// Skips loading when the address is null or equal to the one already shown.
		if (uri != null && !imageUrl.equals(uri)) {
			DataUtil.displayImageView(XueApplication.user.getImage(), imageUserPic, this);// 加载图片方式
			imageUrl = uri;
		}

	}

	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Only a successful result that carries an Intent is handled; anything else clears
		// imageUri.
		if (resultCode == RESULT_OK && data != null) {

			switch (requestCode) {
			case image_camera:
				// Camera and gallery both go through cropping first. Only the crop result is
				// decoded and uploaded; a camera started with no output uri hands back only its
				// thumbnail, which is uploaded as it is.
				imageUri = data.getData();
				if (imageUri == null) {
					uploadAndModifyUserPic(UserPicUtil.getInstance().saveBitmap((Bitmap) data.getExtras().get("data"),
							System.currentTimeMillis() + ".jpg"));
					break;
				}
				cropImageUri(imageUri);// 先裁剪图片
				break;
			case image_gallery:
				// The gallery uri goes straight to the crop step.
				imageUri = data.getData();
				cropImageUri(imageUri);// 先裁剪图片
				break;
			case image_crop:
				// Decodes imageUri, which cropImageUri pointed at the crop output file.
				decodeUriAsBitmap(imageUri);
				break;
			}
			if (requestCode <= 0&&( requestCode==1|| requestCode==2)) {// 上传头像
				try {

					if (requestCode == 1) {
						userPicPath = SetiingUtils.getFilePath(data, this);

						Bitmap bitmap = null;
						if (bitmap == null) {
							bitmap = data.getExtras().getParcelable("data");
							userPicPath = Environment.getExternalStorageDirectory().getPath() + File.separator
									+ System.currentTimeMillis() + XueApplication.studentID + XueApplication.studentID
									+ ".jpg";
						}
						if (bitmap == null) {
							bitmap = UserPicUtil.getInstance().getCompressImageFromFile(userPicPath,
									imageUserPic.getMeasuredWidth(), imageUserPic.getMeasuredWidth());
						}

						if (bitmap == null) {
							ToastUtil.toast(mContext, "头像上传失败");
						} else {
							try {
								userPicPath = UserPicUtil.getInstance().saveImage(
										bitmap,
										System.currentTimeMillis() + XueApplication.studentID + XueApplication.studentID
												+ ".jpg");
								UserPicUtil.getInstance().saveLastPic(bitmap, XueApplication.user.getUserID());

							} catch (Exception e) {
								ToastUtil.toast(mContext, "头像上传失败");
								return;
							}

							ModifyUserInfo(modifyType[1]);
						}

					} else {
						userPicPath = SetiingUtils.getFilePath(requestCode, data, this);
						// 调用方法调整大小温和压缩
						Bitmap bitmap = UserPicUtil.getInstance().getCompressImageFromFile(userPicPath,
								imageUserPic.getMeasuredWidth(), imageUserPic.getMeasuredWidth());
						// 在保存到本地
						if (bitmap == null) {
							ToastUtil.toast(mContext, "头像上传失败");
						} else {
							try {
								userPicPath = UserPicUtil.getInstance().saveImage(
										bitmap,
										System.currentTimeMillis() + XueApplication.studentID
												+ ".jpg");
								UserPicUtil.getInstance().saveLastPic(bitmap, XueApplication.user.getUserID());// 保存图片
							} catch (Exception e) {
								ToastUtil.toast(mContext, "头像上传失败");// 保存失败不需要上传了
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
		} else {
			imageUri = null;
		}

	}


}
