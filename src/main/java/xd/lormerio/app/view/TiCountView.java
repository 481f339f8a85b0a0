/*
 * A statistics screen that inflates ticount_view into itself, shows the student's stored question
 * counts, and pages between national, province and friends rankings. The constructor order
 * matters: prepareData inflates the layout before findWidgets searches it, and the two DB helpers
 * exist before the cache tasks that use them start. National and province rows are first filled
 * from the local cache, then replaced by the server's list, which is also written back to the
 * cache on a background task. quanguo_list and province_list stay null until the server answers,
 * so the cache readers use them to decide whether to show stale rows; the click handlers use them
 * to find the tapped user. The friends list comes only from the server.
 */
package xd.lormerio.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.lormerio.core.library.util.CoreSPUtil;
import com.lormerio.core.library.util.CoreTimeUtil;

import java.util.ArrayList;
import java.util.List;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.activity.AddFriendActivity;
import xd.lormerio.app.activity.RankDetailActivity;
import xd.lormerio.app.activity.UserSendMessageActivity;
import xd.lormerio.app.adapter.HaoYouListTiCountAdapter;
import xd.lormerio.app.adapter.ProvinceAdapter;
import xd.lormerio.app.adapter.TiCountAdapter;
import xd.lormerio.app.constant.IntentKey;
import xd.lormerio.app.constant.SPKey;
import xd.lormerio.app.core.entity.TopicCrankEntity;
import xd.lormerio.app.core.task.HaoYouListTask;
import xd.lormerio.app.core.task.ProvinceListTask;
import xd.lormerio.app.core.task.QuanGuoRrankTask;
import xd.lormerio.app.db.ProvinceDB;
import xd.lormerio.app.db.QuanGuoDB;
import xd.lormerio.app.db.XueOrmliteHelper;
import xd.lormerio.app.listener.OnTopicGrankListener;
import xd.lormerio.app.parse.ParseUserQuestionCountRank;
import xd.lormerio.app.utils.CalculateQuesitonDoneCount;
import xd.lormerio.app.utils.XueToast;

/**
 * 统计页加载
 * 
 */
public class TiCountView extends RelativeLayout {

	/**
	 * Root returned by inflate with this view as parent, so it is this layout itself and lookups
	 * through it search the same tree as findViewById on this.
	 */
	private View tiCountView;

	private LayoutInflater inflater;
	private MiaoWuTextView today_count, pro_count, country_count;// 今天完成的题数,省统计，全国统计
	private ViewFlipper ticount_flipper, VF_haoyou_list; // 统计列表flipper
	/**
	 * Parsed from the stored stats string; index 2 feeds the country count. If it is null and the
	 * national list passed to setTiCountDate is also null, the flipper shows child 1.
	 */
	private int reportUserQuestionRank[];// 用户统计数据数组
	private ImageView RankingStatus, iv_haoyou_add;// 排名情况,添加好友
	private ListView ticount_quanguo_listview, ticount_sheng_listview,
			ticount_haoyou_listview;// 各类排名
	private TiCountAdapter tiCountAdapter;// 全国排名
	private ProvinceAdapter provinceAdapter;// 省排名
	private MiaoWuTextView pai_text, paihang_quanguo_text, paihang_sheng_text,
			paihang_haoyou_text;// 排名信息
	/**
	 * Page order is fixed: index 0 national, 1 province, 2 friends. The tab clicks in initListener
	 * and onPageSelected use the same indexes.
	 */
	private List<View> paihanglist;// 排名视图
	private View quanguo_line, sheng_line, haoyou_line;
	private ViewPager VP_ticount_view;// 排名ViewPager

	/**
	 * quanguo_list and province_list stay null until the server's list arrives, which tells the
	 * cache readers not to overwrite newer rows. Click handlers index them by row position, and
	 * the cache-writing tasks store them.
	 */
	private List<TopicCrankEntity> haoyou_list, quanguo_list, province_list;// 排名对象

	private XueOrmliteHelper xHelper;

	private Context mContext;
	private QuanGuoDB quanGuoDB;
	private ProvinceDB provinceDB;

	public TiCountView(Context context) {
		super(context);
		this.mContext = context;
		// Must run first, since it inflates the layout that findWidgets searches and creates
		// xHelper.
		prepareData();
		findWidgets();
		// Created before the cache tasks below, whose doInBackground calls these helpers.
		provinceDB = new ProvinceDB(mContext);
		quanGuoDB = new QuanGuoDB(mContext);
		// 从SP中获取用户完成统计
		setSPresponse();
		/** 封装的是排名列表数据 */
		initViewPager();
		/** 取出本地缓存的全国排名列表 */
		new QuanGuoQueryTask().execute();
		/** 加载服务器全国排名信息 */
		getTopicCrankTask();
		/** 请求好友榜单列表 */
		initHaoYouTask();
		/** 取出本地省排名 */
		ProvinceLoacl provinceLocal = new ProvinceLoacl();
		// The local province read starts before the server request; whichever finishes later is
		// handled by the province_list null check in ProvinceLoacl.
		provinceLocal.execute();
		/** 请求服务器省排名并缓存到本地 */
		initProvinceList();
	}

	/**
	 * 全国数据点击事件
	 */
	private void initOnItem() {
		// Set only after a server list arrives, so rows shown from the cache alone have no click
		// listener until then.
		ticount_quanguo_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(mContext,
								RankDetailActivity.class);
						// The row position maps straight into quanguo_list because that same list
						// was given to the adapter in setTiCountDate.
						int quanguo_userID = quanguo_list.get(position)
								.getUserID();
						intent.putExtra(IntentKey.rank_userID, quanguo_userID);
						mContext.startActivity(intent);
					}
				});
	}

	/**
	 * 封装排名列表数据
	 */
	private void initViewPager() {
		// 数据加载视图
		paihanglist = new ArrayList<View>();
		// Inflated without a parent, because instantiateItem adds each page to the pager container
		// itself.
		View quanguoView = LayoutInflater.from(mContext).inflate(
				R.layout.item_quanguo, null);// 全国
		ticount_quanguo_listview = (ListView) quanguoView
				.findViewById(R.id.ticount_quanguo_listview);
		View haoyouView = LayoutInflater.from(mContext).inflate(
				R.layout.item_haoyou, null);// 好友
		ticount_haoyou_listview = (ListView) haoyouView
				.findViewById(R.id.ticount_haoyou_listview);
		VF_haoyou_list = (ViewFlipper) haoyouView
				.findViewById(R.id.VF_haoyou_list);
		iv_haoyou_add = (ImageView) haoyouView.findViewById(R.id.iv_haoyou_add);
		View sheng_listView = LayoutInflater.from(mContext).inflate(
				R.layout.item_sheng, null);// 省
		ticount_sheng_listview = (ListView) sheng_listView
				.findViewById(R.id.ticount_sheng_listview);
		// 将3个视图添加到ViewPager对象List中
		paihanglist.add(quanguoView);
		paihanglist.add(sheng_listView);
		// Add order sets the page index: national 0, province 1, friends 2.
		paihanglist.add(haoyouView);

		VP_ticount_view.setAdapter(new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// Each page's key object is its view, so the check is plain identity.
				return arg0 == arg1;
			}
			
			@Override
			public int getCount() {
				return paihanglist.size();
			}
			
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Page views are built once and kept in paihanglist; destroyItem only detaches
				// them, so they can be added again when the user swipes back.
				container.addView(paihanglist.get(position));
				return paihanglist.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView(paihanglist.get(position));
			}
		});

		iv_haoyou_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到好友添加页面
				Intent intent = new Intent(mContext, AddFriendActivity.class);
				mContext.startActivity(intent);
			}
		});

		// Keeps the underline in step with swipes, using the same index-to-line mapping as the tab
		// clicks.
		VP_ticount_view.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				if (arg0 == 0) {
					quanguo_line.setVisibility(View.VISIBLE);
					haoyou_line.setVisibility(View.INVISIBLE);
					sheng_line.setVisibility(View.INVISIBLE);
				} else if (arg0 == 1) {
					quanguo_line.setVisibility(View.INVISIBLE);
					haoyou_line.setVisibility(View.INVISIBLE);
					sheng_line.setVisibility(View.VISIBLE);
				} else if (arg0 == 2) {
					quanguo_line.setVisibility(View.INVISIBLE);
					haoyou_line.setVisibility(View.VISIBLE);
					sheng_line.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * 查找控件
	 */
	private void findWidgets() {
		// These views are found through the inflated root.
		today_count = (MiaoWuTextView) tiCountView
				.findViewById(R.id.today_count);
		pro_count = (MiaoWuTextView) tiCountView.findViewById(R.id.pro_count);
		country_count = (MiaoWuTextView) tiCountView
				.findViewById(R.id.country_count);
		ticount_flipper = (ViewFlipper) tiCountView
				.findViewById(R.id.ticount_flipper);
		RankingStatus = (ImageView) tiCountView
				.findViewById(R.id.RankingStatus);
		pai_text = (MiaoWuTextView) tiCountView.findViewById(R.id.pai_text);
		quanguo_line = tiCountView.findViewById(R.id.quanguo_line);
		// The national underline starts visible to match the pager's first page, index 0.
		quanguo_line.setVisibility(View.VISIBLE);
		haoyou_line = tiCountView.findViewById(R.id.haoyou_line);
		haoyou_line.setVisibility(View.INVISIBLE);
		sheng_line = tiCountView.findViewById(R.id.sheng_line);
		sheng_line.setVisibility(View.INVISIBLE);

		// 查找控件
		VP_ticount_view = (ViewPager) findViewById(R.id.VP_ticount_view);
		paihang_quanguo_text = (MiaoWuTextView) findViewById(R.id.paihang_quanguo_text);
		paihang_haoyou_text = (MiaoWuTextView) findViewById(R.id.paihang_haoyou_text);
		paihang_sheng_text = (MiaoWuTextView) findViewById(R.id.paihang_sheng_text);
		// Called last because the listeners need the tab texts and underline views found above.
		initListener();
	}

	/**
	 * 为点击事件初始化监听
	 */
	private void initListener() {
		paihang_quanguo_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				quanguo_line.setVisibility(View.VISIBLE);
				haoyou_line.setVisibility(View.INVISIBLE);
				sheng_line.setVisibility(View.INVISIBLE);
				// Index 0 is the national page, as added in initViewPager.
				VP_ticount_view.setCurrentItem(0);
			}
		});
		paihang_sheng_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				quanguo_line.setVisibility(View.INVISIBLE);
				haoyou_line.setVisibility(View.INVISIBLE);
				sheng_line.setVisibility(View.VISIBLE);
				VP_ticount_view.setCurrentItem(1);
			}
		});
		paihang_haoyou_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				quanguo_line.setVisibility(View.INVISIBLE);
				haoyou_line.setVisibility(View.VISIBLE);
				sheng_line.setVisibility(View.INVISIBLE);
				VP_ticount_view.setCurrentItem(2);
			}
		});
	}

	/**
	 * 准备数据
	 */
	private void prepareData() {
		inflater = LayoutInflater.from(mContext);
		// Passing this as root attaches the layout's children to this RelativeLayout.
		tiCountView = inflater.inflate(R.layout.ticount_view, this);
		xHelper = new XueOrmliteHelper(mContext);
	}

	/**
	 * 获取用户完成统计结果
	 * 
	 */
	public void setSPresponse() {

		// 获取用户完成统计
		String response = CoreSPUtil.getInstance(mContext).getString(
				"user_question_level" + XueApplication.studentID);
		// Fills the count texts, so it must run after findWidgets.
		parseResponse(response);
	}

	/**
	 * 取出本地排名
	 */
	private void getLocationTopicCrankEntitys() {
		new AsyncTask<Void, Void, List<TopicCrankEntity>>() {

			@Override
			protected List<TopicCrankEntity> doInBackground(Void... params) {
				List<TopicCrankEntity> allTopicCrankEntitieList = xHelper
						.getAllTopicCrankEntitieList();

				return allTopicCrankEntitieList;
			}

			@Override
			protected void onPostExecute(
					List<TopicCrankEntity> allTopicCrankEntitieList) {
				super.onPostExecute(allTopicCrankEntitieList);

				setTiCountDate(allTopicCrankEntitieList);
			}

		}.execute(null, null);
	}

	/**
	 * 统计列表的数据填充和适配器配置
	 * 
	 * @param crankEntities
	 */
	private void setTiCountDate(final List<TopicCrankEntity> crankEntities) {

		// A null or empty list leaves the current adapter in place, so an empty cache read does
		// not clear rows already shown.
		if (crankEntities != null && !crankEntities.isEmpty()) {
			// A new adapter each time: the adapter keeps the list it was made with, so the server's
			// list must replace the cached rows shown first (the click handler reads quanguo_list).
			tiCountAdapter = new TiCountAdapter(mContext, crankEntities);
			ticount_quanguo_listview.setAdapter(tiCountAdapter);
		}

		// An empty but non-null list does not meet this check, so the flipper changes only when
		// both the stats and the list are null.
		if (reportUserQuestionRank == null && crankEntities == null) {
			ticount_flipper.setDisplayedChild(1);
		}
	}

	/**
	 * 加载全国排名数据
	 */
	private void getTopicCrankTask() {
		QuanGuoRrankTask quanGuoRrankTask = new QuanGuoRrankTask(mContext,
				new OnTopicGrankListener() {
					@Override
					public void onSuccess(
							List<TopicCrankEntity> topicCrankEntities) {
						// A null or empty server list changes nothing, so the cached rows and the
						// cache table stay as they were.
						if (topicCrankEntities != null
								&& topicCrankEntities.size() > 0) {
							// 呈现数据
							setTiCountDate(topicCrankEntities);
							// 自定义的LIST赋值
							quanguo_list = new ArrayList<TopicCrankEntity>();
							// Assigning this marks the server answer as arrived for
							// QuanGuoQueryTask. It also supplies the rows that the click handler
							// and QuanGuoTask use.
							quanguo_list = topicCrankEntities;

							initOnItem();
							/** 服务器加载之后，清除本地表信息并将新取的排名信息入库 */
							new QuanGuoTask().execute();
						}
					}

					@Override
					public void onFailure(String msg) {
						// On failure only a message is shown; rows already loaded from the cache
						// remain.
						XueToast.showToast(mContext, msg);
					}
				});

		// The request carries the app token from XueApplication.
		quanGuoRrankTask.start(mContext, XueApplication.getToken());
	}

	/**
	 * 好友榜单列表
	 */
	private void initHaoYouTask() {
		// 请求好友排行榜数据
		HaoYouListTask haoYouListTask = new HaoYouListTask(mContext,
				new HaoYouListTask.HaoYouListener() {
					@Override
					public void onSuccess(List<TopicCrankEntity> lisCrankEntities) {
						// An empty list shows flipper child 0. A non-empty list shows child 1 and
						// gets its own adapter. A null list changes nothing.
						if (lisCrankEntities != null) {
							if (lisCrankEntities != null
									&& lisCrankEntities.size() == 0) {
								VF_haoyou_list.setDisplayedChild(0);
							}
							if (lisCrankEntities != null
									&& lisCrankEntities.size() > 0) {
								VF_haoyou_list.setDisplayedChild(1);
								HaoYouListTiCountAdapter haoYouListTiCountAdapter = new HaoYouListTiCountAdapter(
										mContext, lisCrankEntities);
								ticount_haoyou_listview
										.setAdapter(haoYouListTiCountAdapter);
								// 自定义的LIST赋值
								haoyou_list = new ArrayList<TopicCrankEntity>();
								haoyou_list = lisCrankEntities;
								// 为好友添加点击事件
								ticount_haoyou_listview
										.setOnItemClickListener(new AdapterView.OnItemClickListener() {

											@Override
											public void onItemClick(
													AdapterView<?> parent,
													View view, int position,
													long id) {
												Intent intent = new Intent(
														mContext,
														UserSendMessageActivity.class);
												// Position indexes haoyou_list, the same list given
												// to this adapter, and the user ID is passed to the
												// message screen.
												int haoyou_userID = haoyou_list
														.get(position)
														.getUserID();
												intent.putExtra(
														IntentKey.rank_userID,
														haoyou_userID);
												mContext.startActivity(intent);
											}
										});
							}
						}
					}

					@Override
					public void onFailure(String msg) {
					}
				});
		haoYouListTask.start();
	}

	/**
	 * 省排名数据加载
	 */
	private void initProvinceList() {
		ProvinceListTask provinceListTask = new ProvinceListTask(mContext,
				new ProvinceListTask.ProvinceListener() {
					@Override
					public void onSuccess(List<TopicCrankEntity> lisCrankEntities) {
						// Returning early leaves province_list null, so a late cache read may
						// still fill the list and the cache is not rewritten.
						if (lisCrankEntities == null || lisCrankEntities.isEmpty()) {
							return;
						}
						initProvinceAdapter(lisCrankEntities);
						// 自定义的LIST赋值
						province_list = new ArrayList<TopicCrankEntity>();
						// Assigned before ProvinceLocalTask starts, since that task writes this
						// list to the cache.
						province_list = lisCrankEntities;
						ProvinceLocalTask provinceLocalTask = new ProvinceLocalTask();
						provinceLocalTask.execute();

						ticount_sheng_listview
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										Intent intent = new Intent(mContext,
												RankDetailActivity.class);
										// Position maps into province_list, the list handed to
										// initProvinceAdapter above.
										int sheng_userID = province_list.get(
												position).getUserID();
										intent.putExtra(IntentKey.rank_userID,
												sheng_userID);
										mContext.startActivity(intent);

									}
								});

					}

					@Override
					public void onFailure(String msg) {

					}
				});
		provinceListTask.start();
	}

	private void initProvinceAdapter(List<TopicCrankEntity> result) {
		// Null or empty input keeps the existing adapter.
		if (result != null && result.size() > 0) {
			provinceAdapter = new ProvinceAdapter(mContext, result);
			ticount_sheng_listview.setAdapter(provinceAdapter);
		}
	}

	/**
	 * 获取用户完成题目情况
	 * 
	 * @param response
	 */
	private void parseResponse(String response) {
		// 解析用户统计数据
		reportUserQuestionRank = new ParseUserQuestionCountRank()
				.reportUserQuestionRank(response);
		// passCount[0] must be a String label, [1] an Integer drawable id and [2] an Integer added
		// to the country count; the casts below depend on these types.
		Object passCount[] = new CalculateQuesitonDoneCount(mContext)
				.passCount();
		if (passCount != null)
		{
			pai_text.setText((String) passCount[0]);
			RankingStatus.setBackgroundResource((Integer) passCount[1]);
		}
		// Today's gain is the new stored count minus the old. For example, with new 15 and old 10,
		// count is 5; today_count shows 15 and pro_count shows user_done_new + 5.
		int count = CoreSPUtil.getInstance(mContext).getInteger(
				SPKey.today_done_question_count_new + XueApplication.studentID)
				- CoreSPUtil.getInstance(mContext).getInteger(
						SPKey.today_done_question_count_old
								+ XueApplication.studentID);// 新的减去之前的
		today_count.setText(CoreSPUtil.getInstance(mContext).getInteger(
				SPKey.today_done_question_count_new + XueApplication.studentID)
				+ "");// 刷新当前显示的题数信息
		today_count.invalidate();

		pro_count
				.setText(""
						+ (CoreSPUtil.getInstance(mContext).getInteger(
								SPKey.user_done_question_count_new
										+ XueApplication.studentID) + count)); // 完成题目数
		if (reportUserQuestionRank != null) {
			// Country count is rank[2] plus passCount[2], or plus 0 when passCount is null; the
			// parsed array needs at least three entries.
			country_count
					.setText(""
							+ (reportUserQuestionRank[2] + (passCount != null ? ((Integer) passCount[2]) : 0)));
		}
	}

	/**
	 * 设置月排行
	 */
	private void setMonthPangHang() {
		String currentMonth = CoreTimeUtil.getCurrentMonth();
		if (!TextUtils.isEmpty(currentMonth)) {
		}
	}

	private class uiThread implements Runnable {
		private List<TopicCrankEntity> topicCrankEntities;

		public uiThread(List<TopicCrankEntity> topicCrankEntities) {
			this.topicCrankEntities = topicCrankEntities;
		}

		@Override
		public void run() {
			setTiCountDate(topicCrankEntities);
		}
	}

	class ProvinceLoacl extends AsyncTask<String, String, List<TopicCrankEntity>> {

		@Override
		protected List<TopicCrankEntity> doInBackground(String... params) {
			// The province cache query runs off the main thread.
			ArrayList<TopicCrankEntity> queryMyFri = provinceDB.queryMyFri();
			return queryMyFri;
		}

		@Override
		protected void onPostExecute(List<TopicCrankEntity> result) {
			super.onPostExecute(result);
			// a cache read that ends after the server's list has come would hide it
			if (province_list == null) {
				initProvinceAdapter(result);
			}
		}
	}

	class ProvinceLocalTask extends
			AsyncTask<String, String, List<TopicCrankEntity>> {

		@Override
		protected List<TopicCrankEntity> doInBackground(String... params) {
			// Delete then insert replaces the cached province rows with province_list as it stands
			// when the task runs.
			provinceDB.deleteProvinceRank();
			provinceDB.insertMsgs(province_list);
			return null;
		}
	}

	/**
	 * Shows the cached national ranking before the server answer arrives, and not after it.
	 * setTiCountDate ignores an empty cache.
	 */
	class QuanGuoQueryTask extends
			AsyncTask<String, String, List<TopicCrankEntity>> {

		@Override
		protected List<TopicCrankEntity> doInBackground(String... params) {
			ArrayList<TopicCrankEntity> queryQuanGuo = quanGuoDB.queryQuanGuo();
			return queryQuanGuo;
		}

		@Override
		protected void onPostExecute(List<TopicCrankEntity> result) {
			super.onPostExecute(result);
			// a cache read that ends after the server's list has come would hide it
			if (quanguo_list == null) {
				// A non-empty cached list fills the adapter; a null one may switch the flipper as
				// described in setTiCountDate.
				setTiCountDate(result);
			}
		}
	}

	class QuanGuoTask extends
			AsyncTask<String, String, List<TopicCrankEntity>> {

		@Override
		protected List<TopicCrankEntity> doInBackground(String... params) {
			// Clears and refills the national cache with the list just shown, off the main thread.
			quanGuoDB.deleteQuanGuoRank();
			quanGuoDB.insertMsgs(quanguo_list);
			return null;
		}
	}
}
