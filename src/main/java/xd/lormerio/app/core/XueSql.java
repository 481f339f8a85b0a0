/*
 * Creates the app's SQLite schema: raw SQL for the core_* tables, then ORMLite tables for the
 * listed entity classes. Every step is create-if-missing, so creating and upgrading run the same
 * code. Callers pass the open database and, when they have one, an ORMLite connection source for
 * it.
 */
package xd.lormerio.app.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import xd.lormerio.app.core.entity.FriendEntry;
import xd.lormerio.app.core.entity.GetMyRankEntity;
import xd.lormerio.app.core.entity.NotificationTaskEntity;
import xd.lormerio.app.core.entity.OutlineAttachInfo;
import xd.lormerio.app.core.entity.TopicCrankEntity;
import xd.lormerio.app.core.entity.UserKeshiInfo;

/**
 * core_* 表（XueDB 使用，年级/科目/大纲/知识点由 res/raw/sqlnew 预置）和 ORMLite 实体表（XueOrmliteHelper 使用）的建表语句。
 */
public class XueSql {

	/**
	 * Keys shape the inserts made elsewhere. core_paper keeps one row per (paperID, userID), and
	 * core_question_option keeps one per (itemID, questionID). core_question and core_video are
	 * keyed by their own IDs. core_outline_pr is keyed by outlineID alone, so all users share one
	 * row per outline. core_question_attr and core_wrong_attr have only an autoincrement key, so
	 * the same question can be stored more than once.
	 */
	private static final String[] CREATE = {
			"CREATE TABLE IF NOT EXISTS core_grade(_id INTEGER PRIMARY KEY AUTOINCREMENT, gradeID INTEGER, gradeName TEXT)",
			"CREATE TABLE IF NOT EXISTS core_subject(_id INTEGER PRIMARY KEY AUTOINCREMENT, subjectID INTEGER, subjectName TEXT,"
					+ " gradeID INTEGER, gradeName TEXT, questionCount INTEGER DEFAULT 0)",
			"CREATE TABLE IF NOT EXISTS core_outline(_id INTEGER PRIMARY KEY AUTOINCREMENT, gradeID INTEGER, gradeName TEXT,"
					+ " subjectID INTEGER, subjectName TEXT, outlineID INTEGER, outlineName TEXT, questionCount INTEGER DEFAULT 0)",
			"CREATE TABLE IF NOT EXISTS core_point(_id INTEGER PRIMARY KEY AUTOINCREMENT, gradeID INTEGER, gradeName TEXT,"
					+ " subjectID INTEGER, subjectName TEXT, outlineID INTEGER, outlineName TEXT, pointID INTEGER, pointName TEXT,"
					+ " questionCount INTEGER DEFAULT 0)",
			"CREATE TABLE IF NOT EXISTS core_outline_pr(outlineID INTEGER PRIMARY KEY, pr TEXT, subjectID INTEGER, userID INTEGER)",
			"CREATE TABLE IF NOT EXISTS core_paper(_id INTEGER PRIMARY KEY AUTOINCREMENT, paperID INTEGER, paperName TEXT,"
					+ " userID INTEGER, gradeID INTEGER, subjectID INTEGER, subjectName TEXT, outlineIDs TEXT, pointIDs TEXT,"
					+ " createTime TEXT, createUser TEXT, createUserName TEXT, examType INTEGER, status INTEGER, finishTime TEXT,"
					+ " appID TEXT, allQuestionCount INTEGER, totalCount INTEGER, templateIDs TEXT, userPercent TEXT,"
					+ " questionIDs TEXT, rightCount INTEGER, wrongCount INTEGER, doneCount INTEGER, hasAllQuestionIDs INTEGER,"
					+ " isLoadAnswer INTEGER, hasAllQuestion INTEGER, isDelete INTEGER, UNIQUE(paperID, userID))",
			"CREATE TABLE IF NOT EXISTS core_question(questionID INTEGER PRIMARY KEY, subjectID INTEGER, subjectName TEXT,"
					+ " pointIDs TEXT, pointNames TEXT, answer TEXT, comment TEXT, questionBody TEXT, badCount INTEGER,"
					+ " goodCount INTEGER, parentID INTEGER, questionType INTEGER, questionTypeName TEXT, questionVersion TEXT,"
					+ " videoIDs TEXT, questionOptionIDs TEXT, isDownload INTEGER, outlineID INTEGER, outlineName TEXT,"
					+ " mTidifficultType INTEGER)",
			"CREATE TABLE IF NOT EXISTS core_question_option(itemID INTEGER, itemValue TEXT, itemContent TEXT,"
					+ " questionID INTEGER, UNIQUE(itemID, questionID))",
			"CREATE TABLE IF NOT EXISTS core_question_attr(_id INTEGER PRIMARY KEY AUTOINCREMENT, questionID INTEGER,"
					+ " paperID INTEGER, userID INTEGER, parentID INTEGER, answerDone TEXT, isGoodBad INTEGER,"
					+ " questionDoneTime TEXT, status INTEGER, isUpload INTEGER, confirm INTEGER, jiucuo INTEGER,"
					+ " longanswer TEXT, longAnswerIsUpload INTEGER, score INTEGER, pizhu TEXT, createTime TEXT)",
			"CREATE TABLE IF NOT EXISTS core_wrong_attr(_id INTEGER PRIMARY KEY AUTOINCREMENT, questionID INTEGER,"
					+ " parentID INTEGER, userID INTEGER, answerDone TEXT, isGoodBad INTEGER, questionDoneTime TEXT,"
					+ " status INTEGER, subjectID INTEGER, outlineID INTEGER, pointID INTEGER)",
			"CREATE TABLE IF NOT EXISTS core_video(videoID INTEGER PRIMARY KEY, videoUrl TEXT, isDownload INTEGER,"
					+ " downloadPath TEXT, playCount INTEGER, pointIDs TEXT, subjectID INTEGER, lastPlayTime TEXT,"
					+ " playInterruptTime TEXT, videoTime TEXT, videoTitle TEXT, doc TEXT, image TEXT, outlineID INTEGER,"
					+ " outlineName TEXT)",
			"CREATE TABLE IF NOT EXISTS core_image(_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, isDownload INTEGER)" };

	/**
	 * Each class here needs ORMLite table and field annotations; adding one creates its table on
	 * the next create or upgrade.
	 */
	private static final Class<?>[] ENTITIES = { NotificationTaskEntity.class, FriendEntry.class,
			GetMyRankEntity.class, TopicCrankEntity.class, OutlineAttachInfo.class, UserKeshiInfo.class };

	private Context context;

	public XueSql(Context context) {
		this.context = context;
	}

	/**
	 * connectionSource 为 null 时（SQLiteHelper 建库）在同一个 db 上建 ORMLite 表。
	 */
	public void execCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		// A failing statement throws android.database.SQLException and ends the method, so the
		// later tables and the ORMLite tables are not created.
		for (String sql : CREATE) {
			db.execSQL(sql);
		}
		// Wrapping the given db keeps the ORMLite tables on the same database handle as the raw
		// tables.
		ConnectionSource cs = connectionSource != null ? connectionSource : new AndroidConnectionSource(db);
		try {
			for (Class<?> entity : ENTITIES) {
				TableUtils.createTableIfNotExists(cs, entity);
			}
		} catch (java.sql.SQLException e) {
			// ORMLite reports failures as the checked java.sql.SQLException. Rethrowing it as the
			// unchecked Android SQLException keeps this method's signature plain and makes the
			// failure propagate like an execSQL error.
			throw new android.database.SQLException(e.getMessage(), e);
		}
	}

	/**
	 * 全部语句都是 IF NOT EXISTS，升级时补建旧库缺少的表。
	 */
	public void update(SQLiteDatabase db, int oldVersion, ConnectionSource connectionSource) {
		// oldVersion is not consulted. IF NOT EXISTS only adds missing tables, so a column added
		// to an existing table's statement never reaches an old database.
		execCreate(db, connectionSource);
	}
}
