/*
 * Defines the app's local SQLite schema as CREATE TABLE IF NOT EXISTS strings and opens the
 * database file through SQLiteOpenHelper. When the file is new, the framework calls onCreate,
 * which runs every local CREATE string and then hands the same database to XueSql.execCreate. When
 * the stored version is below VERSION, onUpgrade runs onUpgradeControl, which applies steps based
 * on the old version and always finishes with XueSql.update. The exec, select, insert, delete and
 * update wrappers each fetch the helper's database on every call, while getWriteDB and getReadDB
 * cache one SQLiteDatabase in a static field that all instances share. No schema work happens
 * until a database is first requested.
 */
package xd.lormerio.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.j256.ormlite.support.ConnectionSource;

import xd.lormerio.app.core.XueSql;

public class SQLiteHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "xue_xplan.db";

	/**
	 * The framework compares this with the version stored in the file. For example, a device
	 * holding version 14 gets onUpgrade(db, 14, 27), so the XueSql create step, the status column
	 * step and XueSql.update all run in that order.
	 */
	public static final int VERSION = 27;// 去sql语句添加或者修改字断，必须需要提升版本
	/**
	 * Kept so each XueSql created in onUpgradeControl and executeCreateSql receives the same
	 * context.
	 */
	private Context mContext;
	/**
	 * 年级
	 */
	private String sql_gradeInfo = "CREATE TABLE if not exists GradeInfo(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "GradeID INTEGER, " + "GradeName VARCHAR(30), " + "Alias VARCHAR(30))";
	/**
	 * 用户
	 */
	private String sql_userInfo = "CREATE TABLE if not exists UserInfo (" + " _id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "UserID INTEGER, UserName VARCHAR(50), Password VARCHAR(50),  AccessToken VARCHAR(50), "
			+ "GradeID INTEGER, GradeName VARCHAR(50), Domain VARCHAR(50), "
			+ "RealName VARCHAR(50), ScreenName VARCHAR(50), Caption VARCHAR(50), "
			+ "Sex VARCHAR(8),  Email VARCHAR(50), " + "Birthday VARCHAR(50), School VARCHAR(50), "
			+ "Province VARCHAR(50), City VARCHAR(50), " + "Area VARCHAR(50),  Picture VARCHAR(50), "
			+ "Latitude VARCHAR(50), Longitude VARCHAR(50), LastLoginTime VARCHAR(50),"
			+ "LocalLastLoginTime VARCHAR(50), Role INTEGER, IsAdmin VARCHAR(10),  Phone VARCHAR(50), "
			+ "UserLevel INTEGER, ThirdUserName VARCHAR(50), Weibo VARCHAR(50), WenliType INTEGER, GradeType INTEGER, LocalPicture VARCHAR(200),"
			+ "Score INTEGER," + "schoolength text ," + "status INTEGER," + "tempid INTEGER)";

	/**
	 * 科目表
	 */
	private String sql_subJectInfo = "CREATE TABLE IF NOT EXISTS SubjectInfo("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "Gradeid INTEGER," + "SubjectID VARCHAR(30),"
			+ "SubjectName TEXT," + "SubjectIconName TEXT," + "Pr VARCHAR(10)," + "UserId Text)";

	/**
	 * 大纲
	 */

	private String sql_outLineInfo = "CREATE TABLE IF NOT EXISTS OutLineInfo("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "UserID INTEGER," + "GradeID INTEGER," + "SubjectID INTEGER,"
			+ "ID INTEGER," + "OutlineName TEXT," + "PR TEXT," + "OldPR TEXT)";

	/**
	 * 大纲目录
	 */
	private String sql_outLine = "CREATE TABLE IF NOT EXISTS OutLine(_id INTEGER PRIMARY  KEY AUTOINCREMENT,"
			+ "OutlineId TEXT," + "MaterialCount TEXT," + "OutlineName TEXT," + "PointCount TEXT, " + "PR TEXT,"
			+ "QuestionCount TEXT," +

			"GradeID TEXT," + "SubjectID TEXT," + "UnAudQuestionCount TEXT" + ")";
	/**
	 * 知识点
	 */
	private String sql_point = "CREATE TABLE IF NOT EXISTS  Point(" + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "OutLineID TEXT," + "PointName TEXT," + "Unaudquestioncount TEXT," + "PointID TEXT,"
			+ "QuestionCount text," + "GradeID TEXT," + "SubjectID TEXT," + "HardLevel text," + "Position text,"
			+ "Rate text," + "RequireLevel text" + ")";

	/**
	 * 科目错题数
	 */
	private String sql_correctSubject = "CREATE TABLE IF NOT EXISTS correctSubject("
			+ "id INTEGER PRIMARY KEY AUTOINCREMENT," + "GradeId INTEGER," + "SubjectID TEXT," + "UserID TEXT,"
			+ "SubjectName TEXT," +

			"WrongCount TEXT" + ")";

	/**
	 * 用户大纲
	 */
	private String sql_useroutline = "CREATE TABLE IF NOT EXISTS UserOutLine("
			+ "_id INTEGER PRIMARY  KEY AUTOINCREMENT, " + "UserID INTEGER," + "OutlineId TEXT,"
			+ "GradeID TEXT," + "SubjectID TEXT," + "oldPr TEXT)";

	/**
	 * 
	 * 试卷
	 */
	private String paper = "CREATE TABLE IF NOT EXISTS Paper("

			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "paperID INTEGER," + "userID INTEGER,"
			+ "gradeID INTEGER, " + "subjectID INTEGER," + "subjectName," + "createTime TEXT," + "continueChild TEXT,"
			+ "parentCount INTEGER," + "isCommit INTEGER," + "childCount INTEGER," + "rightCount INTEGER,"
			+ "errorCount INTEGER," + "hasAllQues INTEGER," + "submitTime TEXT," + "hasQuestion INTEGER,"
			+ "isHistory INTEGER," + "continueParent INTEGER," + "outlineID INTEGER," + "pointID INTEGER,"
			+ "insertTime TEXT," + "teacherName TEXT," + "fromType INTEGER," + "paperType INTEGER,"
			+ "reviewPecent TEXT" + ")";

	/**
	 * 试题
	 */
	private String question = "CREATE TABLE IF NOT EXISTS Question("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,questionID INTEGER,"
			+ "paperID INTEGER,subjectID INTEGER,subjectName TEXT,"
			+ "outlineName TEXT,answer TEXT,questionBody TEXT,urls TEXT,"
			+ "parentTopic INTEGER, userResult TEXT,parentID INTEGER,questionType INTEGER,"
			+ "questionStatus INTEGER,questionTypeName TEXT,comment TEXT,"
			+ "isCommit INTEGER,outlineID INTEGER,pointID INTEGER," + "badCount INTEGER,"
			+ "goodCount INTEGER,isGoodBad INTEGER," + "userID INTEGER,isright TEXT" + ")";

	/**
	 * 选项
	 */
	private String questionItem = "CREATE TABLE IF NOT EXISTS QuestionItem("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,itemID INTEGER,questionID INTEGER,"
			+ "itemValue TEXT,itemContent TEXT," + "userID INTEGER " + ")";

	/**
	 * Same columns as QuestionItem, kept in a separate table so wrong-question options are stored
	 * apart from the ordinary question options.
	 */
	private String wrongquestionItem = "CREATE TABLE IF NOT EXISTS WrongQuestionItem("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,itemID INTEGER,questionID INTEGER,"
			+ "itemValue TEXT,itemContent TEXT," + "userID INTEGER " + ")";

	// 当前大纲目录
	private String currentOutLine = "CREATE TABLE IF NOT EXISTS CurrentOutLineData("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "ID INTEGER," + "SubjectID INTEGER,"
			+ "Name VARCHAR(60)," + "ParentID INTEGER," + "GradeID TEXT)";
	/**
	 * 错题本
	 */
	private String wrong = "CREATE TABLE IF NOT EXISTS Wrong("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,userID INTEGER," + "questionID INTEGER," + "paperID INTEGER,"
			+ "subjectID INTEGER," + "subjectName TEXT," + "answer TEXT," + "questionBody TEXT," + "urls TEXT,"
			+ "parentTopic INTEGER, userResult TEXT," + "parentID INTEGER," + "questionType INTEGER,"
			+ "questionTypeName TEXT," + "comment TEXT," + "isCommit INTEGER," + "outlineID INTEGER,"
			+ "outlineName TEXT," + "pointID INTEGER," + "pointName TEXT," + "badCount INTEGER,"
			+ "goodCount INTEGER," + "isGoodBad INTEGER," + "isright TEXT" + ")";

	/**
	 * 账户
	 */
	private String account = "CREATE TABLE IF NOT EXISTS Account(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "userID INTEGER," + "level INTEGER," + "totalLevel INTEGER," + "score INTEGER," + "titleName TEXT" + ")";

	/**
	 * 签到日志
	 */
	private String sign = "CREATE TABLE IF NOT EXISTS  sign(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "userID INTEGER," + "signTime TEXT " + ")";

	// 测试报告 Subject_test_report
	private String subject_test_report = "CREATE TABLE IF NOT EXISTS Subject_test_report("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,subjectID INTEGER," + "subjectName TEXT,gradeID INTEGER,"
			+ "userID INTEGER," + "LastPr Text," + "LastMonth Text," + "LastYear Text," + "CurrentPr Text,"
			+ "CurrentMonth Text," + "CurrentYear TEXT)";

	private String outline_test_report = "CREATE TABLE IF NOT EXISTS Outline_test_report("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "subjectID TEXT," + "outlineID TEXT," + "outlineName TEXT,"
			+ "gradeID TEXT," + "userID TEXT," + "Year Text," + "lastMonth TEXT," + "currentMonth TEXT,"
			+ "lastMonthPr TEXT," + "currentMonthPr TEXT" + ")";

	private String imageList = "CREATE TABLE IF NOT EXISTS  Images(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "url TEXT," + "isdownload INTEGER" + ")";

	private String videoList = "CREATE TABLE IF NOT EXISTS  Videos(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "videoID INTEGER," + "videoUrl TEXT," + "videoIsDownload INTEGER," + "pointID INTEGER,"
			+ "pointName TEXT," + "videoTitle TEXT," + "videoContentData TEXT," + "videoDoc TEXT,"
			+ "questionID INTEGER)";

	private String messageList = "CREATE TABLE IF NOT EXISTS  MsgItem (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "msgID TEXT," + "parentID TEXT," + "createTime TEXT," + "fromUser TEXT," + "isPublic TEXT,"
			+ "isRead TEXT," + "msgContent TEXT," + "msgType TEXT," + "toUser TEXT," + "realName TEXT,"
			+ "otherPic TEXT," + "userID TEXT," + "userPic TEXT," + "expandInfo TEXT," + "isReply TEXT)";

	/**
	 * Unlike the private schema strings, these three are public static and can be read without an
	 * instance.
	 */
	public static String my_fri = "CREATE TABLE IF NOT EXISTS  MyFriend ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT ,GradeID TEXT,"
			+ "GradeName TEXT,ID TEXT,Picture TEXT,RealName TEXT,"
			+ "SchoolID TEXT,SchoolName TEXT ,Sex TEXT,UserID TEXT,sortLetters TEXT)";

	public static String province_rank = "CREATE TABLE IF NOT EXISTS  ProvinceRank (_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
			+ "RealName TEXT,LocationName TEXT,QuestionCount TEXT)";

	public static String quanguo_rank = "CREATE TABLE IF NOT EXISTS  QuanguoRank (_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
			+ "RealName TEXT,LocationName TEXT,QuestionCount TEXT)";

	/**
	 * The Question and Wrong CREATE strings already declare isright, so these ALTERs apply only to
	 * tables that lack the column. SQLite rejects adding a column whose name already exists.
	 */
	private String addIsRightQuestion = "alter table Question add column isright TEXT";
	private String addIsRightWrong = "alter table Wrong add column isright TEXT";

	/**
	 * Assigned only by the five-argument constructor and null after the one-argument constructor.
	 */
	String initSql;
	String upgradeSql;

	/**
	 * 
	 * 获取 SQLite helper 对象
	 */
	public SQLiteHelper(Context context) {
		// A null cursor factory gives default cursors. The file is not opened here; opening waits
		// for the first getWritableDatabase or getReadableDatabase call.
		super(context, DB_NAME, null, VERSION);
		mContext = context;
	}

	public SQLiteHelper(Context context, String dbName, int dbVersion, String initSql, String upgradeSql) {
		// Opens DB_NAME at VERSION, the same as the other constructor, whatever dbName and
		// dbVersion are passed.
		super(context, DB_NAME, null, VERSION);
		mContext = context;
		this.initSql = initSql;
		this.upgradeSql = upgradeSql;
	}

	public void setContext(Context context) {
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the file has no stored version. An exception here leaves the framework's
		// transaction uncommitted, so the version is not recorded and creation is retried on the
		// next open.
		executeCreateSql(db);
	}

	/**
	 * 
	 * 如果表里添加或修改字段，必须提升VERSION来调用OnUpgrade更新表
	 */

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The framework runs onUpgrade in a transaction and stores the new version once it
		// returns. Catching SQLiteException here lets that transaction commit: steps before the
		// failing statement stay applied, later steps are skipped, and the database is still
		// marked as VERSION. The status column step catches its own failure, so it skips nothing.
		try {
			onUpgradeControl(db, oldVersion, newVersion);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
	}

	public void exec(String sql) {
		// SQLiteOpenHelper keeps the opened database, so repeated calls reuse one connection
		// instead of reopening the file. Nothing here closes it.
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL(sql);
	}

	public Cursor select(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy) {
		// The returned cursor holds resources until the caller closes it. The database stays open
		// after this method returns.
		SQLiteDatabase db = getReadableDatabase();
		return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	public long insert(String table, String nullColumnHack, ContentValues values) {
		SQLiteDatabase db = getWritableDatabase();
		// Returns the new row id, or -1 when the insert fails.
		return db.insert(table, nullColumnHack, values);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		SQLiteDatabase db = getWritableDatabase();
		// Returns the number of rows removed. A null whereClause removes every row in the table.
		return db.delete(table, whereClause, whereArgs);
	}

	/**
	 * table 表名 cv 键值对 where 条件 whereValue 条件值
	 */

	public int update(String table, ContentValues cv, String where, String[] whereValue) {
		SQLiteDatabase db = getWritableDatabase();
		// Returns the number of rows changed.
		return db.update(table, cv, where, whereValue);
	}

	/**
	 * Shared by every instance, so the first getWriteDB or getReadDB call from any helper fixes
	 * the database that all later callers receive. Methods that take a db parameter use that
	 * parameter, not this field.
	 */
	public static SQLiteDatabase db;

	public SQLiteDatabase getWriteDB() {
		if (db == null) {
			db = getWritableDatabase();
		}
		return db;
	}

	public SQLiteDatabase getReadDB() {
		// Calls getWritableDatabase as getWriteDB does, so both getters return the same cached
		// object.
		if (db == null) {
			db = getWritableDatabase();
		}
		return db;
	}

	/**
	 * 数据升级库的修复
	 * 
	 * @param db
	 * @param oldVersion
	 * @param newVersion
	 */
	public void onUpgradeControl(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Passes a null ConnectionSource through to XueSql.
		onUpgradeControl(db, oldVersion, newVersion, null);
	}

	/**
	 * 按旧版本号补建表和字段，再交由 XueSql 升级。
	 * 
	 * @param db
	 * @param oldVersion
	 * @param newVersion
	 * @param connectionSource
	 */
	public void onUpgradeControl(SQLiteDatabase db, int oldVersion, int newVersion,
			ConnectionSource connectionSource) {

		// For example, an old version of 14 creates the XueSql tables before the status column is
		// added. Old versions of 15 or 16 skip this step.
		if (oldVersion < 15) {
			XueSql xue = new XueSql(mContext);
			xue.execCreate(db, connectionSource);
		}

		// Only databases stored below version 17 get this column. ALTER ADD COLUMN throws if
		// status already exists; that is caught here so the XueSql step below still runs.
		if (oldVersion < 17) {
			String user_add_status = "alter table UserInfo add COLUMN status INTEGER";
			try {
				db.execSQL(user_add_status);
			} catch (SQLiteException e) {
				e.printStackTrace();
			}
		}

		// Runs on every upgrade, whatever the old version, and receives oldVersion so XueSql can
		// choose its own steps.
		new XueSql(mContext).update(db, oldVersion, connectionSource);
	}

	/**
	 * 定义所有表结构
	 */
	public void executeCreateSql(SQLiteDatabase db) {
		// Used by onCreate with a null ConnectionSource.
		executeCreateSql(db, null);
	}

	/**
	 * 定义所有表结构，执行 create SQL语句
	 * 
	 * @param db
	 * @param connectionSource
	 */
	public void executeCreateSql(SQLiteDatabase db, ConnectionSource connectionSource) {
		// IF NOT EXISTS lets this sequence run on a database that already holds some of these
		// tables without failing on them. A statement that throws stops the tables after it from
		// being created, because nothing in this method catches the exception.
		db.execSQL(sql_gradeInfo);// 年级表
		db.execSQL(sql_userInfo);// 用户表
		db.execSQL(sql_subJectInfo);
		db.execSQL(sql_outLineInfo);
		db.execSQL(sql_outLine);
		db.execSQL(sql_useroutline);
		db.execSQL(paper);
		db.execSQL(question);
		db.execSQL(questionItem);
		db.execSQL(currentOutLine);
		db.execSQL(wrong);
		db.execSQL(account);
		db.execSQL(sql_point);
		db.execSQL(sql_correctSubject);
		db.execSQL(sign);
		db.execSQL(subject_test_report);
		db.execSQL(outline_test_report);
		db.execSQL(wrongquestionItem);
		db.execSQL(imageList);
		db.execSQL(videoList);
		db.execSQL(messageList);
		db.execSQL(my_fri);
		db.execSQL(province_rank);
		db.execSQL(quanguo_rank);

		// Runs only after all the local tables exist, on the same database and inside the caller's
		// transaction.
		XueSql xue = new XueSql(mContext);
		xue.execCreate(db, connectionSource);
	}

}
