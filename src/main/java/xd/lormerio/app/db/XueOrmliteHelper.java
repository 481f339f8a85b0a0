/*
 * Wraps ORMLite access to the local database for notification tasks, rank entries, topic rank
 * entries, friend entries, outline attach info and user keshi info. Each method gets a DAO from
 * the XueOrmLite instance built in the constructor, runs one save, delete or query, and catches
 * every exception itself, printing the stack trace. So the write methods fail silently, and the
 * read methods signal failure by returning null. Saves use createOrUpdate, so an entity whose id
 * already exists is updated rather than inserted a second time.
 */
package xd.lormerio.app.db;

import android.content.Context;

import com.lormerio.core.library.util.CoreTimeUtil;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.ArrayList;
import java.util.List;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.entity.FriendEntry;
import xd.lormerio.app.core.entity.GetMyRankEntity;
import xd.lormerio.app.core.entity.NotificationTaskEntity;
import xd.lormerio.app.core.entity.OutlineAttachInfo;
import xd.lormerio.app.core.entity.TopicCrankEntity;
import xd.lormerio.app.core.entity.UserKeshiInfo;

/**
 * 数据库操作类OrmLite
 * 
 */
public class XueOrmliteHelper
{
	/**
	 * Created once per helper in the constructor; every method below gets its DAOs from it.
	 */
	private XueOrmLite db;
	private Context context;

	public XueOrmliteHelper(Context context)
	{
		super();
		this.context = context;
		db = new XueOrmLite(context);
	}

	/**
	 * 批量插入或者修改今日任务
	 * 
	 * @param missionTasks
	 */
	public void createOrUpdateMissionTask(List<NotificationTaskEntity> missionTasks)
	{
		// Null or empty lists are ignored. The DAO is looked up again for each item. The first
		// failing item ends the loop, and items saved before it stay saved because no transaction
		// wraps the loop.
		if (missionTasks != null && missionTasks.size() > 0)
		{
			try
			{
				for (NotificationTaskEntity missionTask : missionTasks)
				{
					Dao<NotificationTaskEntity, Integer> missionTaskDao = db.getDao(NotificationTaskEntity.class);
					missionTaskDao.createOrUpdate(missionTask);
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Single-item form. A null task is ignored, and unlike insertMissionTaskList the user id is
	 * not stamped here.
	 */
	public void insertMissionTask(NotificationTaskEntity missionTask)
	{
		if (missionTask != null)
		{
			try
			{
				Dao<NotificationTaskEntity, Integer> missionTaskDao = db.getDao(NotificationTaskEntity.class);
				missionTaskDao.createOrUpdate(missionTask);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	public void insertMissionTaskList(List<NotificationTaskEntity> missionTasks)
	{
		if (missionTasks != null && !missionTasks.isEmpty())
		{
			try
			{
				Dao<NotificationTaskEntity, Integer> missionTaskDao = db.getDao(NotificationTaskEntity.class);
				for (NotificationTaskEntity missionTask : missionTasks)
				{
					// Replaces whatever user id the task carried with the current student, so the
					// userID filter in getNotification matches these rows for that student.
					missionTask.setUserID(XueApplication.studentID);
					missionTaskDao.createOrUpdate(missionTask);
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	public void insertGetMyRankEntity(GetMyRankEntity getMyRankEntity)
	{
		if (getMyRankEntity != null)
		{
			try
			{
				Dao<GetMyRankEntity, Integer> getMyRankDao = db.getDao(GetMyRankEntity.class);
				getMyRankDao.createOrUpdate(getMyRankEntity);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Saves each entry in list order. A failure stops the loop, and entries already written stay
	 * in the table.
	 */
	public void insertGetMyRankeEntityList(List<GetMyRankEntity> getMyRankEntities)
	{
		if (getMyRankEntities != null && !getMyRankEntities.isEmpty())
		{
			try
			{
				Dao<GetMyRankEntity, Integer> getMyRankDao = db.getDao(GetMyRankEntity.class);
				for (GetMyRankEntity getMyRankEntity : getMyRankEntities)
				{
					getMyRankDao.createOrUpdate(getMyRankEntity);
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Deletes every rank row whose UserID column equals userID. When no row matches, nothing is
	 * removed and nothing is thrown.
	 */
	public void deleteGetMyRankeEntityList(int userID)
	{
		try
		{
			Dao<GetMyRankEntity, Integer> getMyRankDao = db.getDao(GetMyRankEntity.class);
			DeleteBuilder<GetMyRankEntity, Integer> deleteBuild = getMyRankDao.deleteBuilder();
			Where<GetMyRankEntity, Integer> deleteWhere = deleteBuild.where();
			deleteWhere.eq("UserID", userID);
			deleteBuild.delete();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the rank rows for userID. The result is an empty list when there are none, or null
	 * if the query throws.
	 */
	public List<GetMyRankEntity> GetMyRankeEntityList(int userID)
	{
		List<GetMyRankEntity> getMyRankEntities = null;
		try
		{
			Dao<GetMyRankEntity, Integer> getMyRankDao = db.getDao(GetMyRankEntity.class);
			QueryBuilder<GetMyRankEntity, Integer> queryBuilder = getMyRankDao.queryBuilder();
			Where<GetMyRankEntity, Integer> where = queryBuilder.where();
			where.eq("UserID", userID);
			PreparedQuery<GetMyRankEntity> preparedQuery = queryBuilder.prepare();
			getMyRankEntities = getMyRankDao.query(preparedQuery);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return getMyRankEntities;
	}

	/**
	 * 插入排名
	 */
	public void insertTopicGrankEntity(TopicCrankEntity topicCrankEntity)
	{
		if (topicCrankEntity != null)
		{
			try
			{
				Dao<TopicCrankEntity, Integer> topicCrankDao = db.getDao(TopicCrankEntity.class);
				topicCrankDao.createOrUpdate(topicCrankEntity);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	/**
	 * 插入排名
	 */
	public void insertTopicGrankEntityList(List<TopicCrankEntity> topicCrankEntities)
	{
		if (topicCrankEntities != null && !topicCrankEntities.isEmpty())
		{
			try
			{
				Dao<TopicCrankEntity, Integer> topicCrankDao = db.getDao(TopicCrankEntity.class);
				for (TopicCrankEntity topicCrankEntity : topicCrankEntities)
				{
					topicCrankDao.createOrUpdate(topicCrankEntity);
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	/**
	 * 插入好友列表
	 */
	public void insertFriendEntryList(List<FriendEntry> friendlist)
	{
		// Friend entries go through their own FriendEntry DAO. They are saved one by one, with the
		// same stop-on-first-failure behaviour as the other list inserts.
		if (friendlist != null && !friendlist.isEmpty())
		{
			try
			{
				Dao<FriendEntry, Integer> topicCrankDao = db.getDao(FriendEntry.class);
				for (FriendEntry friendentry : friendlist)
				{
					topicCrankDao.createOrUpdate(friendentry);
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	public void queryTemp()
	{
		try
		{
			Dao<TopicCrankEntity, Integer> topicCrankDao = db.getDao(TopicCrankEntity.class);
			QueryBuilder<TopicCrankEntity, Integer> queryBuilder = topicCrankDao.queryBuilder();
			topicCrankDao.query(queryBuilder.prepare());
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * 取排名
	 * 
	 * @return
	 */
	public List<TopicCrankEntity> getAllTopicCrankEntitieList()
	{
		// Unlike GetMyRankeEntityList, an empty table yields null here. Callers must treat null as
		// meaning either no rows or an error.
		try
		{
			Dao<TopicCrankEntity, Integer> topicCrankDao = db.getDao(TopicCrankEntity.class);
			List<TopicCrankEntity> topicCrankEntities = topicCrankDao.queryForAll();
			if (topicCrankEntities != null && !topicCrankEntities.isEmpty())
			{
				return topicCrankEntities;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the user's tasks whose BeginTime is before the current time and whose EndTime is
	 * after it. The current time comes from CoreTimeUtil.getCurrentTime at each call.
	 */
	public List<NotificationTaskEntity> getNotification(int userID, String limitTime)
	{
		List<NotificationTaskEntity> notifications = null;
		try
		{
			notifications = new ArrayList<NotificationTaskEntity>();
			String currentDateTime = CoreTimeUtil.getCurrentTime();

			Dao<NotificationTaskEntity, Integer> notificationDao = db.getDao(NotificationTaskEntity.class);
			QueryBuilder<NotificationTaskEntity, Integer> queryBuilder = notificationDao.queryBuilder();
			Where<NotificationTaskEntity, Integer> where = queryBuilder.where();
			where.and(where.lt("BeginTime", currentDateTime), where.gt("EndTime", currentDateTime), where.eq("userID", userID));
			// Passing false sorts descending, which puts the newest CreateTime first.
			queryBuilder.orderBy("CreateTime", false);
			notifications = notificationDao.query(queryBuilder.prepare());
			// With two or more results, only the first task titled 同学,你好 is removed. A lone
			// greeting is kept, so this step never empties the list. Breaking right after the
			// remove stops the for-each from iterating on over the modified list.
			if (notifications != null && notifications.size() > 1)
			{
				for (NotificationTaskEntity myTask : notifications)
				{
					if (myTask.getTitle().equals("同学,你好"))
					{
						notifications.remove(myTask);
						break;
					}
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			// Any failure yields null rather than a partial list.
			notifications = null;
		}
		return notifications;
	}

	/**
	 * Same as getNotification except that the upper bound is HomeEndTime instead of EndTime. A
	 * task can therefore stay visible here for a different span than in the plain list.
	 */
	public List<NotificationTaskEntity> getNotificationFromMain(int userID, String limitTime)
	{
		List<NotificationTaskEntity> notifications = null;
		try
		{
			notifications = new ArrayList<NotificationTaskEntity>();
			String currentDateTime = CoreTimeUtil.getCurrentTime();

			Dao<NotificationTaskEntity, Integer> notificationDao = db.getDao(NotificationTaskEntity.class);
			QueryBuilder<NotificationTaskEntity, Integer> queryBuilder = notificationDao.queryBuilder();
			Where<NotificationTaskEntity, Integer> where = queryBuilder.where();
			where.and(where.lt("BeginTime", currentDateTime), where.gt("HomeEndTime", currentDateTime), where.eq("userID", userID));
			queryBuilder.orderBy("CreateTime", false);
			notifications = notificationDao.query(queryBuilder.prepare());
			if (notifications != null && notifications.size() > 1)
			{
				for (NotificationTaskEntity myTask : notifications)
				{
					if (myTask.getTitle().equals("同学,你好"))
					{
						notifications.remove(myTask);
						break;
					}
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			notifications = null;
		}
		return notifications;
	}

	/**
	 * Returns every stored task regardless of user or time window, or null on failure.
	 */
	public List<NotificationTaskEntity> getAllNOtNotificationTaskEntities()
	{
		List<NotificationTaskEntity> notifications = null;
		try
		{
			Dao<NotificationTaskEntity, Integer> notificationDao = db.getDao(NotificationTaskEntity.class);
			notifications = notificationDao.queryForAll();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();

		}
		return notifications;
	}

	/**
	 * Clears the topic rank rows whose UserID equals studentid, using the same delete pattern as
	 * deleteGetMyRankeEntityList.
	 */
	public void deleteTopicCrankEntityList(int studentid)
	{
		try
		{
			Dao<TopicCrankEntity, Integer> getMyRankDao = db.getDao(TopicCrankEntity.class);
			DeleteBuilder<TopicCrankEntity, Integer> deleteBuild = getMyRankDao.deleteBuilder();
			Where<TopicCrankEntity, Integer> deleteWhere = deleteBuild.where();
			deleteWhere.eq("UserID", studentid);
			deleteBuild.delete();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public void insertOutlineAttachInfo(OutlineAttachInfo olAttachinfo)
	{
		try
		{
			Dao<OutlineAttachInfo, Integer> getMyRankDao = db.getDao(OutlineAttachInfo.class);
			getMyRankDao.createOrUpdate(olAttachinfo);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public void insertUserKeshiInfo(UserKeshiInfo userkeshiInfo)
	{
		try
		{
			Dao<UserKeshiInfo, Integer> getMyRankDao = db.getDao(UserKeshiInfo.class);
			getMyRankDao.createOrUpdate(userkeshiInfo);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Looks the row up by primary key. Returns null when no row has outlineid as its id or when
	 * the query fails.
	 */
	public OutlineAttachInfo queryOutlineOtherInfo(int outlineid)
	{
		OutlineAttachInfo olAttachinfo = null;
		try
		{
			Dao<OutlineAttachInfo, Integer> getMyRankDao = db.getDao(OutlineAttachInfo.class);
			olAttachinfo = getMyRankDao.queryForId(outlineid);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return olAttachinfo;
	}

	/**
	 * The user id is used as the primary key. The result is null when absent or on failure.
	 */
	public UserKeshiInfo queryUserKeshiInfo(int userid)
	{
		UserKeshiInfo userinfo = null;

		try
		{
			Dao<UserKeshiInfo, Integer> getMyRankDao = db.getDao(UserKeshiInfo.class);
			userinfo = getMyRankDao.queryForId(userid);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return userinfo;
	}
}
