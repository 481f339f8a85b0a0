/*
 * Drives the daily sign-in state around the right-hand TextView. isCheck first trusts a locally
 * saved sign time from today and then asks the server through asynCheckSign. setOnclick posts a
 * sign request when the user is not yet signed; on success it plays an icon animation over
 * all_view, marks the user signed, swaps the button background and records the time.
 * showCalendarHistory fetches six months of sign days, and parseDataToShowCalendar caches them in
 * preferences and shows them in a CalendarPickerView popup anchored under the button. All network
 * actions share one NetWorkImpAction, which gets a new interface through setNetWorkAction before
 * each doWork.
 */
package xd.lormerio.app.operation;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.activity.MainActivity;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.utils.DateFormat;
import xd.lormerio.app.utils.DateUtil;
import xd.lormerio.app.utils.FormatUtils;
import xd.lormerio.app.utils.XueToast;
import xd.lormerio.app.view.CalendarPickerView;

/**
 * 签到监听
 * 
 */
public class CalendarControl {
	/**
	 * Cast to MainActivity in showCalendar and showAnimationCalendar, so it must be that activity.
	 */
	private Context context;
	private TextView mRight;
	/**
	 * The popup is dismissed by onDestroy.
	 */
	PopupWindow p ;
	View v ;
	private SharedPreferences sp;
	/**
	 * Holds the last parsed sign dates and is replaced each time parseDataToShowCalendar receives
	 * usable data.
	 */
	ArrayList<Date> parseCalenderHistoryData=new ArrayList<Date>();
	/**
	 * @param context
	 * @param mRight 右边的按钮
	 */
	public CalendarControl(Context context,TextView mRight){
		this.context=context;
		this.mRight=mRight;
		sp=context.getSharedPreferences("xd_xplan", 0);
		// Created with null; each caller installs its own action interface before calling doWork.
		action = new NetWorkImpAction(null);
	}
	
	/**
	 * Expects a JSON array of objects that each carry a "day" string, converted through
	 * DateFormat.getHMDToDate. The try wraps the whole loop, so a bad entry stops parsing but
	 * keeps earlier dates: if the third object lacks "day", the list holds the first two. An empty
	 * string yields an empty list.
	 */
	private ArrayList<Date> parseCalenderHistoryData(String json){
		ArrayList<Date> dates=new ArrayList<Date>();
		if(!json.equals("")){
			try {
				JSONArray ja=new JSONArray(json);
				int length=ja.length();
				if(length>0){
					for (int i = 0; i < length; i++) {
						String dateStr=ja.getJSONObject(i).getString("day");
						Date d=new DateFormat().getHMDToDate(dateStr);
						dates.add(d);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return dates;
	}

	private void parseDataToShowCalendar(String calenderData){
		// The data is cached per student, under a key ending in studentID, only when it passes
		// FormatUtils.isNull and contains no "error".
		if(!FormatUtils.isNull(calenderData)&&!calenderData.contains("error")){
			sp.edit().putString("sign_history_data"+XueApplication.studentID, calenderData).commit();
			parseCalenderHistoryData = parseCalenderHistoryData(calenderData);
			// The popup and the button swap happen only when at least one date was parsed.
			if(parseCalenderHistoryData != null && ! parseCalenderHistoryData.isEmpty()){
				showCalendar(parseCalenderHistoryData);
				mRight.setBackgroundResource(R.drawable.n_l_yqd);
				mRight.setText("");
			}
		}
	}
	/**
	 * Set true only after showAsDropDown succeeds, and back to false when the popup content is
	 * touched.
	 */
	boolean isShowing=false;
	boolean isCheckingCalendar=false;//是否正在查询日历控件信息。
	/**
	 * Starts true and is cleared by isCheck when the local sign time is today, or when the server
	 * answer arrives.
	 */
	boolean isCheckingSign=true;
	/**
	 * @param main 主界面布局父控件
	 */
	public void setOnclick(final View main) {
			//如果是未签到，则点击签到
			if(!XueApplication.user.isSign()){
				action.setNetWorkAction(showAnimationAction(main));
				action.doWork(context, false, "");
			}
	}
	
	/**
	 * 显示日历控件
	 * @param dds
	 */
	private void showCalendar(ArrayList<Date> dds ){
		if(dds !=null && !dds.isEmpty()){//如果合法，才能显示签到
			if(p==null)
				p=new PopupWindow(context);
			LayoutInflater inflate = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
			Animation calendarShow = AnimationUtils.loadAnimation(context, R.anim.calendar_show);    
			v = inflate.inflate(R.layout.calendar_view_dialog, null);   
			
			CalendarPickerView calendar = (CalendarPickerView) v.findViewById(R.id.calendar_view);  
			
			calendar.setDescription(new int[]{12,23});//显示签到上面红色的圆
			//显示到下个月的第一天
			Calendar nextYear = Calendar.getInstance();
			nextYear.add(Calendar.MONTH, 1);
			nextYear.set(nextYear.get(Calendar.YEAR), nextYear.get(Calendar.MONTH), 1);
			Calendar lastYear = Calendar.getInstance();
			lastYear.add(Calendar.MONTH, -7);
			// The first entry becomes the start of the range, so the order of the server's list
			// decides where the calendar begins.
			Date d = dds.get(0);
			Date lastDate = new Date();
			lastDate.setYear(d.getYear());
			lastDate.setMonth(d.getMonth());
			lastDate.setDate(1);
			calendar.init(d,nextYear.getTime())//从第一个签到日期显示到下个月
					.inMode(CalendarPickerView.SelectionMode.MULTIPLE)//多选模式
					.withSelectedDates(dds);//显示选中的日期
			calendar.setCurrentItem(dds.size()+1);
			 // Replaces the popup created above with a 400 by 500 popup holding the inflated
			 // calendar view.
			 p=new PopupWindow(v,400,500);
			 p.setOutsideTouchable(true);
			 p.setFocusable(true);
			 // Any touch on the content dismisses the popup; returning false lets the event
			 // continue.
			 v.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					p.dismiss();
					isShowing=false;
					return false;
				}
			});
			 p.setAnimationStyle(R.style.calendar_show_anim);
			 // The popup is shown only while the activity is not finishing. If showAsDropDown
			 // throws, isShowing stays false.
			 if(!((MainActivity)context).isFinishing()){
				 try { 
					 p.showAsDropDown(mRight);
					 isShowing=true;
				 } catch (Exception e) {
						e.printStackTrace();
				 }
			 }
		}
	}
	
	public void onDestroy(){
		if(p!=null){
			p.dismiss();
		}
	}
	private NetWorkImpAction action ;
	
	/**
	 * 承上启下：用于链接 网络请求，和显示动画。
	 * @param main
	 * @return
	 */
	private NetWorkImpAction.NetWorkActionInterface showAnimationAction(final View main){
		// doBackgroud returns true only for a non-null reply that contains neither "false" nor the
		// localized signed string. Those two strings instead mark the user signed and return
		// false, which leads doForeground into its already-signed branch.
		return  new NetWorkImpAction.NetWorkActionInterface(){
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
			public void doForeground(Object object) {
				// The cast is safe because doBackgroud only returns Booleans.
				boolean show = (Boolean) object;
				if(show){
					//完成点击签到后，对签到图变化的动画演示、和XueApplication.user.isSign的标记。 
					showAnimationCalendar(main);
					XueApplication.user.setSign(true);
					mRight.setBackgroundResource(R.drawable.n_l_yqd);
					mRight.setText("");
					sp.edit().putLong("signTime"+XueApplication.studentID, System.currentTimeMillis()).commit();
				}else if(XueApplication.user.isSign()){
					mRight.setBackgroundResource(R.drawable.n_l_yqd);
					mRight.setText("");
					sp.edit().putLong("signTime"+XueApplication.studentID, System.currentTimeMillis()).commit();
					mRight.performClick();
				}else{//轻提示中显示连接服务器出错
					XueToast.showToast(context, context.getString(R.string.net_error_toast));
					XueApplication.user.setSign(false);
				}
			}

			@Override
			public Object doBackgroud() {
				try {
					String url ="http://api.learnhub.example/user/daysign?accessToken="+XueApplication.user.getToken();
					HttpClientHelper helper = new HttpClientHelper();
					String result = helper.getStringByPost(url, "", "utf-8");
					if(result == null){
						return false;
					}
					if(result.contains("false") || result.contains(context.getString(R.string.signed))){//如果已经签到
						XueApplication.user.setSign(true);
						return false;
					}
					return  true;
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return false;
			}
		};
	}
	/**
	 * 得到签到历史记录
	 */
	private NetWorkImpAction.NetWorkActionInterface showCalendarHistory(){
		// isCheckingCalendar is set true when the action is built and false once the background
		// fetch ends, whether it succeeded or failed.
		NetWorkImpAction.NetWorkActionInterface action = new NetWorkImpAction.NetWorkActionInterface(){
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
			public void doForeground(Object object) {
				String calenderData = (String) object;
				// The fetch time is recorded even when the data turns out empty or an error.
				sp.edit().putLong("sign_history"+XueApplication.studentID, System.currentTimeMillis()).commit();
				parseDataToShowCalendar(calenderData);
			}

			@Override
			public Object doBackgroud() {
				String result ;
				try {	
					DateUtil du = new DateUtil();
					// The range runs from DateUtil.getTimeBeforeMonth(6) to the current date.
					String url ="http://api.learnhub.example/user/getsignlist"+
							"?beginDate="+du.getTimeBeforeMonth(6)
							+"&accessToken="
							+XueApplication.getToken()+
							"&endDate="+du.getCurrentTimeYMD();
					HttpClientHelper helper = new HttpClientHelper();
					result = helper.getStringByGet(url, "utf-8");
					isCheckingCalendar = false;
				} catch (Exception e) {
					// An empty result parses to no dates, so no popup appears.
					result = "";
					e.printStackTrace();
					isCheckingCalendar = false;
				}
				return result;
			}
		};
		isCheckingCalendar = true;
		return action;
	}
	
	/**
	 * @param main
	 */
	private void showAnimationCalendar(final View main){
		final ImageButton ib = new ImageButton(context);
		ib.setBackgroundResource(R.drawable.qiandao_pic_1);
		ib.setScaleType(ImageView.ScaleType.FIT_XY);
		//---->配置动画：，限制时间1S完成
		AnimationSet set = new AnimationSet(false);  
		// The pivots at 0.5 relative to the button make it shrink toward its own centre.
		ScaleAnimation scale = new ScaleAnimation(scaleX, 1.0F, scaleY, 1.0F, Animation.RELATIVE_TO_SELF,0.5F, Animation.RELATIVE_TO_SELF,0.5F);    
		scale.setDuration(scaleTime);   
		scale.setInterpolator(context, android.R.anim.accelerate_decelerate_interpolator);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		Rect rect= new Rect(); 
		((MainActivity)context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect); 
		int tx =( width-mRight.getWidth())/2;
		int ty = (height -rect.top-mRight.getHeight())/2;
		TranslateAnimation translate = new TranslateAnimation(0, tx, 0, -ty);   
		translate.setDuration(translateTime);  
		translate.setStartOffset(scaleTime);	
		set.addAnimation(scale);  
		AlphaAnimation alpha = new AlphaAnimation(0, 1);   
		alpha.setDuration(scaleTime);   
		alpha.setInterpolator(context, android.R.anim.accelerate_decelerate_interpolator);
		set.addAnimation(alpha);  
		final RelativeLayout v = (RelativeLayout) main.findViewById(R.id.all_view);
		AlphaAnimation alpha2 = new AlphaAnimation(1, 0);//消失动画
		alpha2.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Removing the button keeps the finished overlay from staying in the layout.
				v.removeView(ib);
			}
		});
		alpha2.setDuration(scaleTime);
		// With scaleTime at 1000 ms the fade-out runs from 1000 to 2000 ms. fillAfter keeps it
		// transparent until it is removed.
		alpha2.setStartOffset(scaleTime);   
		alpha2.setInterpolator(context, android.R.anim.accelerate_decelerate_interpolator);  
		set.addAnimation(alpha2); 
		//<-----
		set.setFillAfter(true);
		
		// -1 is MATCH_PARENT here, and as the addRule value it is RelativeLayout.TRUE.
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(-1, -1);
		v.setGravity(Gravity.CENTER);
		rp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		v.addView(ib,rp);
		
		ib.startAnimation(set);
	}
	/**
	 * Start factors for the scale animation, which always ends at 1.0.
	 */
	private float scaleX = 2;
	private float scaleY= 2;
	/**
	 * Durations in milliseconds.
	 */
	private int scaleTime = 1000;
	private int translateTime = 3000;
	
	/**
	 * 校验是否已签到
	 */
	public void isCheck(){
		// 0 is the default when no sign time has been stored for this student.
		long signTime = sp.getLong("signTime"+XueApplication.studentID,0);//得到上次点击签到的时间。
		if(signTime == 0){//如果为0，不表示可能性，仅仅起到一个阀门的作用
			
		}else{
			// A local match marks the user signed at once. The server check below still runs
			// afterwards.
			if(DateUtil.getInstance().isToday(signTime)){//如果签到时间在当前登录日期上，则认为已签到。
				XueApplication.user.setSign(true);
				mRight.setBackgroundResource(R.drawable.n_l_yqd);
				mRight.setText("");
				isCheckingSign = false; 
			}
		}
		//从网络校验签到状态
		action.setNetWorkAction(asynCheckSign());
		action.doWork(context, false, "");
	}
	
	/**
	 * 从网络请求判断是否已经签到
	 * @return
	 */
	private NetWorkImpAction.NetWorkActionInterface asynCheckSign(){
		// doBackgroud returns the raw reply, or an empty string on an exception. doForeground
		// expects a JSON object with a boolean "result": true marks the user signed, while false
		// leaves the state unchanged. An empty or malformed reply throws inside the try and is
		// only printed.
		return new NetWorkImpAction.NetWorkActionInterface(){
			@Override
			public boolean requestValidateNet() {
				return false;
			}

			@Override
			public boolean requestValedateUser() {
				return true;
			}

			@Override
			public void doNothing() {

			}

			@Override
			public void doForeground(Object object) {
				// Cleared before parsing, so a failed parse also ends the check.
				isCheckingSign = false;
				try {
					JSONObject object2 = new JSONObject((String.valueOf(object)));
					Boolean isSign = object2.getBoolean("result");
					if(isSign){
						XueApplication.user.setSign(true);
						mRight.setBackgroundResource(R.drawable.n_l_yqd);
						mRight.setText("");
						sp.edit().putLong("signTime"+XueApplication.studentID, System.currentTimeMillis())
						.commit();
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public Object doBackgroud() {
				String result = "";
				try {
					String url ="http://api.learnhub.example/user/getsign?accessToken="+XueApplication.getToken();
					HttpClientHelper helper = new HttpClientHelper();
					result = helper.getStringByGet(url, "utf-8");
				} catch (Exception e) {
					e.printStackTrace();
				} 
				return result;
			}
			
		};
	}
}
