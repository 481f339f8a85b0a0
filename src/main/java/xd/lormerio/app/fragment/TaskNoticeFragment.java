/*
 * Shows the student's notifications in a grid, backed by XueOrmliteHelper. On the first run for
 * each student it seeds one default notification of type 3 and sets a per-student preference flag,
 * so the seed happens once. Notifications are loaded off the UI thread using a time limit derived
 * from a stored preference, then shown through NoticeAdapter. Clicking a web notice (type 2) or a
 * default notice (type 3) records its position and opens a screen with request code 1. When that
 * screen returns, the notice at the recorded position is marked read, saved, and the list is
 * reloaded.
 */
package xd.lormerio.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lormerio.core.library.util.CoreSPUtil;
import com.lormerio.core.library.util.CoreTimeUtil;

import java.util.ArrayList;
import java.util.List;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.activity.DeaultNoticeActivity;
import xd.lormerio.app.activity.NoticeWebActivity;
import xd.lormerio.app.adapter.NoticeAdapter;
import xd.lormerio.app.constant.SPKey;
import xd.lormerio.app.core.entity.NotificationTaskEntity;
import xd.lormerio.app.db.XueOrmliteHelper;
import xd.lormerio.app.utils.DateUtil;
import xd.lormerio.app.utils.XueDialog;

public class TaskNoticeFragment extends Fragment {
	/**
	 * Title given to the seeded default notification.
	 */
	public static final String defaultNotice = "同学,你好";
	private GridView notice_gridview;

	private List<NotificationTaskEntity> allNotification;

	private Context mContext;
	private XueOrmliteHelper xuedb;
	private XueDialog xueDialog;
	/**
	 * Stays -1 until a type 2 or type 3 item is clicked; onActivityResult reads the entry at this
	 * index.
	 */
	private int currentPosition = -1;
	/**
	 * A single Intent is reused for every click, so extras set by earlier clicks stay on it.
	 */
	private Intent intent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		xuedb = new XueOrmliteHelper(mContext);
		xueDialog = new XueDialog(mContext);
		intent = new Intent();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_task_notice, container,
				false);
		notice_gridview = (GridView) view.findViewById(R.id.notice_gridview);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Seeding runs before the load, so the default notice is already stored when the first
		// query runs.
		getSPNotice();
		getDataAsynTask();
		setOnItemClick();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			// Uses the position recorded at click time, which assumes the list order has not
			// changed since.
			if (allNotification != null && !allNotification.isEmpty()) {
				NotificationTaskEntity notificationTaskEntity = allNotification
						.get(currentPosition);
				boolean read = notificationTaskEntity.isRead();
				// A notice that is already read is neither written again nor reloaded.
				if (read == false) {
					notificationTaskEntity.setRead(true);
					xuedb.insertMissionTask(notificationTaskEntity);
					getDataAsynTask();
				}

			}
		}
	}

	/** SharedPreference 存储默认的通知 */
	private void getSPNotice() {
		boolean notice_default = CoreSPUtil.getInstance(mContext)
				.getBoolean(SPKey.notice_default + XueApplication.studentID);
		if (notice_default == false) {
			NotificationTaskEntity notificationTaskEntity = new NotificationTaskEntity();
			notificationTaskEntity.setTypeID(3);
			String string = getResources().getString(R.string.notice_body);
			notificationTaskEntity.setBody(string);
			notificationTaskEntity.setTitle(defaultNotice);
			notificationTaskEntity.setNote(string);
			notificationTaskEntity.setUserID(XueApplication.studentID);
			notificationTaskEntity.setBeginTime("2000-12-14 00:00:00");
			notificationTaskEntity.setEndTime("3000-12-14 00:00:00");
			notificationTaskEntity.setCreateTime(CoreTimeUtil.getCurrentTime());
			xuedb.insertMissionTask(notificationTaskEntity);
			CoreSPUtil.getInstance(mContext).putBoolean(
					SPKey.notice_default + XueApplication.studentID, true);
		}
	}

	/** AsyncTask异步加载数据 */
	public void getDataAsynTask() {
		new AsyncTask<String, Integer, Void>() {
			@Override
			protected Void doInBackground(String... params) {
				getLocationNotices();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				setNoticeData();
			}
		}.execute((String) null, null);
	}

	/** 通知 */
	private void getLocationNotices() {
		allNotification = new ArrayList<NotificationTaskEntity>();
		if (xuedb != null) {
			// Queries by student id and by a limit from DateUtil, computed from the integer stored
			// under SPKey.task_Time.
			allNotification = xuedb.getNotification(XueApplication.studentID,
					new DateUtil().getUserLimitTime(CoreSPUtil.getInstance(
							mContext)
							.getInteger_taskTime(SPKey.task_Time)));
		}
	}

	private void setNoticeData() {
		// An empty result leaves any previous adapter in place rather than clearing the grid.
		if (allNotification != null && !allNotification.isEmpty()) {
			NoticeAdapter noticeAdapter = new NoticeAdapter(mContext,
					allNotification);
			notice_gridview.setAdapter(noticeAdapter);
		}
	}

	private void setOnItemClick() {
		notice_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1,
					int position, long arg3) {
				if (allNotification != null && !allNotification.isEmpty()) {
					NotificationTaskEntity notificationTaskEntity = allNotification
							.get(position);
					if (notificationTaskEntity != null) {
						int typeID = notificationTaskEntity.getTypeID();
						switch (typeID) {

						// Type 1 does nothing and leaves currentPosition unchanged.
						case 1:

							break;
						// 网页通知
						case 2:
							currentPosition = position;
							String url = notificationTaskEntity.getUrl();
							if (!TextUtils.isEmpty(url)) {
								if (url.contains("?accessToken={param1}")) {
									url = url.substring(0,
											url.indexOf("=") + 1);
									url = url + XueApplication.getToken();
									if (!url.startsWith("http://")
											&& !url.startsWith("https://")) {
										url = "http://" + url;
									}
								}
								intent.setClass(mContext,
										NoticeWebActivity.class);
								intent.putExtra("notice_url", url);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivityForResult(intent, 1);
							}
							break;
						// 默认通知
						case 3:
							currentPosition = position;
							intent.setClass(mContext,
									DeaultNoticeActivity.class);
							// The whole entity is passed as the extra, so the default notice
							// screen gets its title, body and note in one value.
							intent.putExtra("textContent",
									notificationTaskEntity);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivityForResult(intent, 1);
							break;
						}
					}
				}
			}
		});
	}
}
